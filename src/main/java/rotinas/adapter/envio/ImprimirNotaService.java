/*
 * Renders fiscal notes as PDF files with JasperReports and emails them per client, and builds the
 * note DTOs used by a unified invoice print. enviarNF walks a list of notes and renders each
 * through imprimirNF. It joins runs of consecutive notes with the same client id into one email
 * and pauses after every 20 emails. Both paths build a NotaFiscalDto through
 * geraDadosNotaCompletaDto, which loads client and company data and then calls montaDadosDtoNota
 * for items and ICMS totals. The field cliente is written on each DTO build and read by enviarNF
 * right after a group is rendered, so each email uses the client found for the last note rendered
 * in that group.
 */
package rotinas.adapter.envio;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.Stateless;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import rotinas.adapter.financeiro.ClienteDto;
import rotinas.adapter.financeiro.Fatura;
import rotinas.adapter.financeiro.FaturamentoMes;
import rotinas.adapter.financeiro.ItemNota;
import rotinas.adapter.financeiro.Nota;
import rotinas.adapter.financeiro.NotaFiscalDto;

@Stateless
public class ImprimirNotaService {

	//Variaveis de instancia
	private ClienteDto cliente;
	//FIM Variaveis de instancia
	
	
	public void enviarNF(List<Nota> notas, FinanceiroDao financeiroDao, ComercialDao comercialDao, TerceirosDao terceirosDao,Long idModeloMsg) throws JRException {
		EmailNotaFiscalService emailNota = new EmailNotaFiscalService();
		List<String> anexos = new ArrayList<String>();
		List<Nota> notasCliente = new ArrayList<Nota>();
		
		// The user id, message template, sender address and layout directory are read once before
		// the loop and reused for every email.
		Long idUsuario = getIDUsuarioLog(financeiroDao); 
	
		Map<String, Object> modeloEmail = comercialDao.findMensagemEmail(idModeloMsg);

		String remetente = getEmailRemetente(financeiroDao);
		
		String pathLayoutNota = getPathModeloNota(financeiroDao);

		int envios = 0;
		
		// Grouping needs the notes sorted by client id: only consecutive notes with the same id
		// share an email, and the same client further down the list gets another email.
		for (int i=0; i < notas.size(); i++) {
			try {
				// cont counts the notes taken into the current group, starting with note i itself.
				int cont = 1;
				anexos = new ArrayList<String>();
				notasCliente = new ArrayList<Nota>();
				File anexo = this.imprimirNF(notas.get(i), pathLayoutNota, financeiroDao, comercialDao, terceirosDao);
				// If the first note of a run cannot be rendered, nothing is sent for it, and each
				// of its followers starts its own group in later iterations.
				if(anexo != null){
					anexos.add(anexo.getPath());
					notasCliente.add(notas.get(i));
					
					// A follower that fails to render is still stepped over (cont grows) but adds
					// no attachment and is not listed in the email.
					while ((i+cont < notas.size()) && (notas.get(i+cont).getIdCliente().equals(notas.get(i).getIdCliente()))) {
						if (notas.get(i+cont).getIdCliente().equals(notas.get(i).getIdCliente())) {
							File arquivo2 = this.imprimirNF(notas.get(i+cont), pathLayoutNota, financeiroDao, comercialDao, terceirosDao);
							String anexo2 = arquivo2 != null ? arquivo2.getPath() : null;
							if(anexo2 != null){
								anexos.add(anexo2);
								notasCliente.add(notas.get(i+cont));
							}
							cont++;
						} 
					}
					// Moves i to the last note of the group so the loop's i++ lands on the next
					// client; e.g. i=3 with two followers gives cont=3, i becomes 5, and the next
					// group starts at 6.
					i = i + cont - 1;
					// cliente is whatever the last imprimirNF call in this group stored.
					emailNota.enviar(notasCliente,cliente,anexos,idUsuario,idModeloMsg,modeloEmail,remetente,financeiroDao);
					envios++;
				}
				
				//Aguarda 60 segundos a cada 20 envios
				if(envios==20){
					envios = 0;
					try {
						// An interrupt only cuts the pause short; the loop carries on.
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				// A failure is printed and the loop goes on; if it happens before i is moved past
				// the group, the followers are handled again as new groups.
				e.printStackTrace();
			}
			
		}
		
	}
	
	
	/**
	 * Returns the PDF file written to the temporary directory, or null when no client is found or
	 * any step throws.
	 */
	private File imprimirNF(Nota nota, String pathJasper, FinanceiroDao financeiroDao, ComercialDao comercialDao, TerceirosDao terceirosDao) throws JRException {
		try {
			NotaFiscalDto dto = this.geraDadosNotaCompletaDto(nota, null, false,false, comercialDao, terceirosDao, financeiroDao);
			if(dto == null)
				return null;
			
			// Example: "NF_123_<model>_<client name, at most 30 chars, "/" turned into "_">".
			String nomeArquivo = "NF_" + nota.getNumeroNF() + "_" + nota.getModeloNotaFiscal().getDescricao() + "_" + this.trataTamanhoString(dto.getNomeCliente(),30).replaceAll("[\\\\/]", "_");
			
			Map<String, Object> parametros = new HashMap<String, Object>();
			
			// SUBREPORT_DIR gets the directory before the layout file name is appended, so
			// subreports are looked up beside the main layout.
			parametros.put("SUBREPORT_DIR", pathJasper);
			
			pathJasper+= nota.getModeloNotaFiscal().getNomeArquivoJasper();
			
			// The same note number, model and client name give the same path, so a later render
			// overwrites the earlier file.
			String pathArquivoPdf = this.getPDFTempName(nomeArquivo);
			
			List<NotaFiscalDto> lista = new ArrayList<NotaFiscalDto>();
			lista.add(dto);
			
			// A one-element bean collection makes each PDF hold exactly this note.
			JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(lista);
			
			JasperPrint jp = JasperFillManager.fillReport(pathJasper, parametros, source);
			
			JasperExportManager.exportReportToPdfFile(jp, pathArquivoPdf);
			
			return new File(pathArquivoPdf);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Builds one DTO per distinct note reached through the invoice's billing entries, using the
	 * unified layout and the company data passed in.
	 */
	public List<NotaFiscalDto> buscaNotasParaImpressaoUnificada(Fatura fatura, Boolean isSVAIncluso, Map<String, Object> empresa, String cfop, ComercialDao comercialDao, FinanceiroDao financeiroDao, TerceirosDao terceirosDao) throws Exception {
		
		// The set collapses notes shared by several entries, as decided by Nota's equals and
		// hashCode; HashSet order means the result does not follow the entry order.
		Set<Nota> notas = new HashSet<Nota>();
		List<NotaFiscalDto> dtos = new ArrayList<NotaFiscalDto>();
		
		for(FaturamentoMes faturamento: fatura.getFaturamentos()){
			if (faturamento.getItemNota() != null)
				notas.add(faturamento.getItemNota().getNota());
		}
		
		for(Nota nota: notas){
			NotaFiscalDto dto = this.geraDadosNotaCompletaDto(nota, empresa, isSVAIncluso, true, comercialDao, terceirosDao, financeiroDao);
			// A note whose client is not found is left out, as when it is printed alone.
			if(dto == null)
				continue;
			// Replaces the CFOP that geraDadosNotaCompletaDto copied from the client.
			dto.setCfop(cfop);
			dtos.add(dto);
		}
		
		return dtos;
	}
	
	
	/**
	 * Copies the note's header data, items and ICMS totals into a new DTO; the caller adds client
	 * and company fields.
	 */
	private NotaFiscalDto montaDadosDtoNota(Nota nota, Boolean isSVAIncluso, Boolean isModeloUnificado, FinanceiroDao financeiroDao, ComercialDao comercialDao) throws Exception {
				
		Map<Long, String> dadosContratos = null;
		
		String config = financeiroDao.findValorConfiguracoesByChave("EXIBE_INFORMACAO_CONTRATO_NO_ITEM_NOTA");
		
		// Contract texts are loaded only for the non-unified layout and only when the setting is
		// exactly "1"; each distinct contract is queried once and later written over the
		// descriptions of its items.
		if(!isModeloUnificado && (config != null && config.equals("1"))){
			Set<Long> idsContratos = new HashSet<Long>();
			
			for(ItemNota item: nota.getItensNota()){
				idsContratos.add(item.getFaturamento().getIdContrato());
			}
			dadosContratos = new HashMap<Long, String>();
			for(Long idContrato: idsContratos)
				dadosContratos.put(idContrato, comercialDao.findDadosContratoByID(idContrato));
		}
		
		NotaFiscalDto dto = new NotaFiscalDto();
		dto.setVencimento(nota.getVencimento());
		dto.setEmissao(nota.getDataEmissao());
		dto.setNumeroNota(nota.getNumeroNF());
		dto.setTextoAliquota("");
		dto.setDescricaoModeloNotaFiscal(nota.getModeloNotaFiscal().getDescriacaoComercial());	
		dto.setCodigoModeloNota(nota.getModeloNotaFiscal().getCodigoModelo());
		// Plan names are shown only when SVA is not included.
		if (!isSVAIncluso)
			dto.setContratoCliente(this.getPlanosContratoNota(nota,comercialDao));
		
		
		//Totalizadores do ICMS
		Double baseICMS = 0.0d;
		Double valorIsentoICMS = 0.0d;
		Double valorICMS = 0.0d;
		Double valorOutrosICMS = 0.0d;
		Double aliquotaICMSTotal = 0.0d;

		// Null values count as 0. aliquotaICMSTotal keeps the last positive rate seen: rates 12,
		// null, 0 give 12; rates 12 then 18 give 18.
		for (ItemNota item: nota.getItensNota()) {
			
			// These setters change the note's own items before they are summed and grouped, so
			// grouping compares the ISS rates taken from the composition.
			if (isSVAIncluso) {
				item.setCodigoModeloNota(nota.getModeloNotaFiscal().getCodigoModelo());
				item.setAliquotaISS(new Double(item.getFaturamento().getComposicao().getIss()));
			}
				
			baseICMS += (item.getBaseICMS()!=null)?item.getBaseICMS():0;
			valorIsentoICMS += (item.getValorIsentoICMS()!=null)?item.getValorIsentoICMS():0;
			valorICMS += (item.getValorICMS()!=null)?item.getValorICMS():0;
			valorOutrosICMS += (item.getValorOutrosICMS()!=null)?item.getValorOutrosICMS():0;
			aliquotaICMSTotal = item.getAliquotaICMS()!=null && item.getAliquotaICMS()> 0? item.getAliquotaICMS():aliquotaICMSTotal;
			
			// dadosContratos is non-null only when it was loaded above.
			if(!isModeloUnificado && dadosContratos != null)
				item.setDescricao(dadosContratos.get(item.getFaturamento().getIdContrato()));
			
		}
		
		if(isModeloUnificado && isSVAIncluso){
			// Grouping adds into copies of the items, so the items set on the DTO below keep
			// their own values.
			dto.setItensAgrupados(this.montaItensAgrupadosPorAliquota(nota));
		}
				
		// The DTO holds the note's item objects themselves, with the changes made in the loop.
		dto.setItens(nota.getItensNota());
		dto.setValorICMSTotal(valorICMS);
		dto.setBaseICMSTotal(baseICMS);
		dto.setValorIsentoICMSTotal(valorIsentoICMS);
		dto.setValorOutrosICMSTotal(valorOutrosICMS);
		dto.setAliquotaICMSTotal(aliquotaICMSTotal);
		// The total is the note's stored value, not a sum of the items.
		dto.setValorTotalItensNota(nota.getValor());
		
		// Only model codes 21 and 22 get the formatted key; for them the key must be non-null and
		// at least 32 characters long.
		if(nota.getModeloNotaFiscal().getCodigoModelo() !=null && (nota.getModeloNotaFiscal().getCodigoModelo().equals(21)|| nota.getModeloNotaFiscal().getCodigoModelo().equals(22)))
			dto.setChaveCodificacaoDigital(this.formataChave(nota.getChaveCodificacaoDigital().toUpperCase()));
		
		return dto;
	}
	
	
	/**
	 * Items with equal COFINS, ISS, ICMS and PIS rates are merged into a copy of the first such
	 * item; only positive values are added.
	 */
	private List<ItemNota> montaItensAgrupadosPorAliquota(Nota nota) throws CloneNotSupportedException {
		
		List<ItemNota> itensAgrupados = new ArrayList<ItemNota>();
		
		// Each item is compared with the groups made so far, in order, and joins the first group
		// whose four rates all match.
		for(ItemNota item: nota.getItensNota()){
			Boolean agrupou = false;
			if (itensAgrupados.size()==0){
				itensAgrupados.add(item.clone());
				continue;
			}
			
			// Two items with equal rates and ICMS 10 and 5 give one group with ICMS 15; a later
			// one with ICMS -2 leaves it at 15, while the first item's own values are copied as
			// they are.
			for(ItemNota itemAg: itensAgrupados){
				if (itemAg.getAliquotaCOFINS().equals(item.getAliquotaCOFINS()) &&
						itemAg.getAliquotaISS().equals(item.getAliquotaISS()) &&
							itemAg.getAliquotaICMS().equals(item.getAliquotaICMS()) &&
								itemAg.getAliquotaPIS().equals(item.getAliquotaPIS())){
					if (item.getValorCOFINS()>0)itemAg.setValorCOFINS(itemAg.getValorCOFINS() + item.getValorCOFINS());
					if (item.getBaseCOFINS()>0)itemAg.setBaseCOFINS(itemAg.getBaseCOFINS() + item.getBaseCOFINS());
					if (item.getValorICMS()>0)itemAg.setValorICMS(itemAg.getValorICMS() + item.getValorICMS());
					if (item.getBaseICMS()>0)itemAg.setBaseICMS(itemAg.getBaseICMS() + item.getBaseICMS());
					if (item.getValorISS()>0)itemAg.setValorISS(itemAg.getValorISS() + item.getValorISS());
					if (item.getBaseISS()>0) itemAg.setBaseISS(itemAg.getBaseISS() + item.getBaseISS());
					if (item.getValorPIS()>0) itemAg.setValorPIS(itemAg.getValorPIS() + item.getValorPIS());
					if (item.getBasePIS()>0) itemAg.setBasePIS(itemAg.getBasePIS() + item.getBasePIS());
					agrupou = true;
					break;
				}
			}
			if(!agrupou)
				itensAgrupados.add(item.clone());
		}
		
		return itensAgrupados;
		
	}
	
	
	/**
	 * Looks up the client from the contract of the note's first item and stores it in cliente;
	 * returns null when no client is found, otherwise returns the full DTO.
	 */
	private NotaFiscalDto geraDadosNotaCompletaDto(Nota nota, Map<String, Object> empresa, Boolean isSVAIncluso, Boolean isModeloUnificado, ComercialDao comercialDao, TerceirosDao terceirosDao, FinanceiroDao financeiroDao) throws Exception {		

		cliente = this.getDadosCliente(nota.getItensNota().get(0).getFaturamento().getIdContrato(), isModeloUnificado, comercialDao, terceirosDao);
		
		if(this.cliente != null){
			
			// The unified print passes the company in; otherwise it is loaded by the note's
			// company id.
			if(empresa == null)
				empresa = terceirosDao.findDadosDetalhadosEmpresaByID(nota.getIdEmpresa());
			
			NotaFiscalDto dto = this.montaDadosDtoNota(nota, isSVAIncluso, isModeloUnificado, financeiroDao, comercialDao);

			dto.setNomeCliente(cliente.getNome().trim());
			dto.setBairroCliente(cliente.getBairro().trim());
			dto.setCepCliente(cliente.getCep());
			dto.setCidadeCliente(cliente.getCidade().trim());
			
			dto.setObservacaoFiscal(cliente.getObservacaoFiscal());
			
			// A CPF marks a natural person, shown with RG; otherwise CNPJ is used with the state
			// registration, or ISENTO when there is none.
			if (cliente.getCpf() != null) {
				dto.setCnpjcpfCliente(cliente.getCpf());
				dto.setIeRgCliente(cliente.getRg());
				dto.setTipoCliente("(PESSOA FÍSICA)");
			} else {
				dto.setCnpjcpfCliente(cliente.getCnpj());
				dto.setTipoCliente("(PESSOA JURÍDICA)");
				if(cliente.getInscricaoEstadual() != null)
					dto.setIeRgCliente(cliente.getInscricaoEstadual());
				else
					dto.setIeRgCliente("ISENTO");
			}
			
			// Only the first address of the ';'-separated list goes on the note.
			if (cliente.getEmailsCobranca()!=null && !cliente.getEmailsCobranca().trim().equals("")) {
				dto.setEmailCliente(cliente.getEmailsCobranca().split(";")[0]);
			}	
			
			dto.setEnderecoCliente(cliente.getEndereco().trim() + ", " + cliente.getNumero());
			
					
			// A leading 55 is dropped from the trimmed number: "551133334444" becomes
			// "1133334444"; other numbers are kept as stored, untrimmed.
			if (cliente.getTelefone() !=null && cliente.getTelefone().trim().startsWith("55"))
				dto.setTelefoneCliente(cliente.getTelefone().trim().substring(2));
			else
				dto.setTelefoneCliente(cliente.getTelefone());
			
			dto.setUfCliente(cliente.getEstado());
	
			// buscaNotasParaImpressaoUnificada overwrites this CFOP afterwards.
			dto.setCfop(cliente.getCfop());
			
			//Empresa
			dto.setBairroEmpresa(empresa.get("bairro").toString());
			dto.setCepEmpresa(empresa.get("cep").toString());
			dto.setCidadeEmpresa(empresa.get("cidade").toString());
			dto.setCnpjEmpresa(empresa.get("cnpj").toString());
			dto.setEnderecoEmpresa(empresa.get("logradouro") + ", " + empresa.get("numero"));
			dto.setIeEmpresa(empresa.get("inscricaoEstadual").toString());
			dto.setNomeEmpresa(empresa.get("razao").toString());
			dto.setUfEmpresa(empresa.get("estado").toString());
			if (empresa.get("telefone")!=null && empresa.get("telefone").toString().trim().startsWith("55"))
				dto.setTelefoneEmpresa(empresa.get("telefone").toString().trim().substring(2));
			else
			
				dto.setTelefoneEmpresa(empresa.get("telefone") != null ? empresa.get("telefone").toString() : null);
			
			return dto;
		}
		return null;
	}


	/**
	 * Trims the text; if it is longer than the limit it is cut and keeps its case, otherwise it is
	 * uppercased: "  Ana " gives "ANA", while a 35-character name gives its first 30 characters as
	 * typed.
	 */
	private String trataTamanhoString(String texto, int tamanhoMax){
		if (texto.trim().length() > tamanhoMax) {
			return texto.trim().substring(0, tamanhoMax);
		} else {
			return texto.trim().toUpperCase();
		}
	}
	
	
	private String getPDFTempName(String nome) {
		// The name is used as given, so a separator left in it would point into a subdirectory.
		return System.getProperty("java.io.tmpdir") + File.separator + nome + ".pdf";
	}
	
	
	/**
	 * Returns the text of the first threshold not below the yearly total of the note's model and
	 * company: 200000 gives the 1,86% text, exactly 180000 gives 1,25%, and anything above 3600000
	 * gives "".
	 */
	private String getTextoAliquota(Nota nota,FinanceiroDao financeiroDao){
			
		Double total = financeiroDao.findSomaNotasByAnoEmissao(nota.getDataEmissao(), nota.getModeloNotaFiscal(), nota.getIdEmpresa());
		
		if(total <= 180000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 1,25%.";
		if(total <= 360000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 1,86%";
		if(total <= 540000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 2,33%";
		if(total <= 720000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 2,56%";
		if(total <= 900000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 2,58%";
		if(total <= 1080000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 2,82%";
		if(total <= 1260000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 2,84%";
		if(total <= 1440000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 2,87%";
		if(total <= 1620000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,07%";
		if(total <= 1800000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,10%";
		if(total <= 1980000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,38%";
		if(total <= 2160000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,41%";
		if(total <= 2340000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,45%";
		if(total <= 2520000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,48%";
		if(total <= 2700000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,51%";
		if(total <= 2880000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,82%";
		if(total <= 3060000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,85%";
		if(total <= 3240000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,88%";
		if(total <= 3420000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,91%";
		if(total <= 3600000)
			return "Empresa optante pelo Simples Nacional, permite o aproveitamento de crédito de ICMS sob alíquota 3,95%";
		
		return "";
		
	}
	
	/**
	 * Collects the contract id of every item, repeats included, and returns the plan names from
	 * the DAO with surrounding spaces trimmed.
	 */
	private String getPlanosContratoNota(Nota nota, ComercialDao comercialDao) {
		
		List<Long> ids = new ArrayList<Long>();
		
		for(ItemNota item: nota.getItensNota()){
			ids.add(item.getFaturamento().getIdContrato());
		}
		
		String planos = comercialDao.findNomePlanoByContratos(ids);
		
		return planos.trim();
		
	}
	
	/**
	 * Needs at least 32 characters: the first 32 are split into eight groups of four joined by
	 * dots, giving 39 characters, and anything after position 32 is dropped.
	 */
	private String formataChave(String chave) {
		String texto = "";
		
		for (int i=1; i<=7; i++) 
			texto += chave.substring((i-1)*4, 4*i) + ".";
		
		texto += chave.substring(28, 32);
		
		return texto;
	}
	
	/**
	 * Tries the FISCAL data first and falls back to COBRANCA when that has no address id; returns
	 * null when the result still lacks a name or an address id.
	 */
	private ClienteDto getDadosCliente(Long idContrato, Boolean isModeloUnificado, ComercialDao comercialDao, TerceirosDao terceirosDao) {
		
		ClienteDto cliente = new ClienteDto();
		Map<String, Object> dadosCliente = comercialDao.findDadosCliente(idContrato, "FISCAL", true, isModeloUnificado);
		
		if (dadosCliente == null || dadosCliente.get("idEndereco") == null)
			dadosCliente = comercialDao.findDadosCliente(idContrato, "COBRANCA", true, isModeloUnificado);
		
		if (dadosCliente == null || dadosCliente.get("nome") == null || dadosCliente.get("idEndereco") == null)
			return null;
		
		//Preparar a montagem do email de cobrança da nota
		String emailsCobranca = ""; 		
		// One leading ';' is removed; a single-character value is treated as empty.
		if(dadosCliente.get("emailsCobranca") != null && !dadosCliente.get("emailsCobranca").toString().isEmpty() && ((String)dadosCliente.get("emailsCobranca")).length() > 1){
			if (dadosCliente.get("emailsCobranca").toString().startsWith(";")) 
				emailsCobranca = ((String)dadosCliente.get("emailsCobranca")).substring(1,((String)dadosCliente.get("emailsCobranca")).length());
			else
				emailsCobranca = (String)dadosCliente.get("emailsCobranca");
		}				
		// emailCliente is appended unless it already occurs as a substring: ";a" and "b" give
		// "a;b", and an empty list with "b" gives "b".
		if(dadosCliente.get("emailCliente") != null && !emailsCobranca.contains((String)dadosCliente.get("emailCliente"))){
			emailsCobranca+= (!emailsCobranca.equals("")?";":"") + dadosCliente.get("emailCliente");
		}
				
		// Written back so the setter below reads the joined list.
		dadosCliente.put("emailsCobranca",emailsCobranca );
		
		
		cliente.setNome((String) dadosCliente.get("nome"));
		if (dadosCliente.get("cpf") != null) {
			cliente.setCpf((String) dadosCliente.get("cpf"));
			cliente.setRg((String) dadosCliente.get("rg"));
		} else {
			cliente.setCnpj((String) dadosCliente.get("cnpj"));
			cliente.setInscricaoEstadual((String) dadosCliente.get("ie"));
		}
		
		cliente.setEmailsCobranca((String) dadosCliente.get("emailsCobranca"));
		
		cliente.setTelefone((String) dadosCliente.get("telefone"));
		// cfop must be present in the client data, since toString is called on it.
		cliente.setCfop(dadosCliente.get("cfop").toString());
		cliente.setNumero((BigInteger) dadosCliente.get("numero"));

		// The address id comes back as a BigInteger and is used to load the address separately.
		BigInteger idEnd = (BigInteger) dadosCliente.get("idEndereco");
		cliente.setIdEndereco(idEnd.longValue());

		Map<String, Object> dadosEndereco = terceirosDao.findEnderecoByID(cliente.getIdEndereco());
		
		cliente.setEndereco((String) dadosEndereco.get("endereco"));
		cliente.setBairro((String) dadosEndereco.get("bairro"));
		cliente.setCidade((String) dadosEndereco.get("cidade"));
		cliente.setEstado((String) dadosEndereco.get("estado"));
		cliente.setCep((String) dadosEndereco.get("cep"));
						
		// A missing observation becomes an empty string, so the DTO never gets null here.
		if(dadosCliente.get("observacaoFiscal") != null)
			cliente.setObservacaoFiscal(dadosCliente.get("observacaoFiscal").toString());
		else
			cliente.setObservacaoFiscal("");
		
		return cliente;
	}
	
	
	private Long getIDUsuarioLog(FinanceiroDao financeiroDao){
		
		// The setting must hold integer text; anything else throws NumberFormatException.
		return new Long(financeiroDao.findValorConfiguracoesByChave("ID_USUARIO_ENVIO_AUTOMATICO_ROTINAS"));
		
	}

	
	private String getEmailRemetente(FinanceiroDao financeiroDao){
		return financeiroDao.findValorConfiguracoesByChave("REMETENTE_EMAILS_FINANCEIRO");
	}
	
	
	private String getPathModeloNota(FinanceiroDao financeiroDao){
		// The trailing separator lets imprimirNF append the layout file name directly.
		return financeiroDao.findValorConfiguracoesByChave("PATH_LAYOUT_ARQUIVOS_NF") + File.separator;
	}
}
