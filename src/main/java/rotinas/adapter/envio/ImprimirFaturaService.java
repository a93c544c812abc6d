/*
 * Builds a printable bank slip (boleto) PDF for a fatura and can also return just its linha
 * digitável. The PDF comes either from the boleto library's template viewer or from a unified
 * fatura-and-nota Jasper report. Each of the three print entry points looks up the issuing company
 * and resolves the client from the contrato of the fatura's first faturamento, or else its first
 * parcelamento. It then builds the library's ContaBancaria, Titulo and Boleto, choosing a
 * CampoLivre by bank code. The template path layers extra texts on the Boleto in a fixed order:
 * sacado and nosso número, company header, service lines, then instructions, fines and discounts;
 * the unified path copies the same data into a FaturaNotaUnificadaDto with the notas to print. The
 * client found by the latest call stays in an instance field that several helpers read, and small
 * getters read named configuration values through FinanceiroDao.
 */
package rotinas.adapter.envio;

import adapter.exceptions.AdapterErrorException;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.lang.StringUtils;
import org.jrimum.bopepo.BancosSuportados;
import org.jrimum.bopepo.Boleto;
import org.jrimum.bopepo.campolivre.CampoLivre;
import org.jrimum.bopepo.parametro.ParametroBancoSicredi;
import org.jrimum.bopepo.view.BoletoViewer;
import org.jrimum.domkee.pessoa.CNPJ;
import org.jrimum.domkee.banco.Agencia;
import org.jrimum.domkee.banco.Banco;
import org.jrimum.domkee.banco.Carteira;
import org.jrimum.domkee.banco.Cedente;
import org.jrimum.domkee.banco.CodigoDeCompensacaoBACEN;
import org.jrimum.domkee.banco.ContaBancaria;
import org.jrimum.domkee.banco.NumeroDaConta;
import org.jrimum.domkee.banco.ParametrosBancariosMap;
import org.jrimum.domkee.banco.Sacado;
import org.jrimum.domkee.banco.TipoDeCobranca;
import org.jrimum.domkee.banco.TipoDeTitulo;
import org.jrimum.domkee.banco.Titulo;

import rotinas.adapter.config.LoggerConfiguration;
import rotinas.adapter.financeiro.CLBancoABC;
import rotinas.adapter.financeiro.CLCaixaCarteira14E11;
import rotinas.adapter.financeiro.CLSantanderCarteira104E101;
import rotinas.adapter.financeiro.ClienteDto;
import rotinas.adapter.financeiro.Fatura;
import rotinas.adapter.financeiro.FaturaNotaUnificadaDto;
import rotinas.adapter.financeiro.FaturaParcelamento;
import rotinas.adapter.financeiro.FaturamentoMes;
import rotinas.adapter.financeiro.FormaCobranca;
import rotinas.adapter.financeiro.GrupoComposicaoNota;
import rotinas.adapter.financeiro.InstrucaoBancaria;
import rotinas.adapter.financeiro.eTipoInstrucao;

/**
 * Keeps only clienteDto between calls; the fatura and the three DAOs arrive as parameters on every
 * call, so one instance can serve successive faturas one after another.
 */
public class ImprimirFaturaService
{
    /**
     * Shared logger, used to report a contrato with no client data and a discount instruction
     * whose text could not be built.
     */
    public static final LoggerConfiguration log = LoggerConfiguration.getInstance();
    
    /**
     * Client resolved by the latest call to imprimirFatura, geraLinhaDigitavel or
     * montaDadosFaturaNotaUnificada. geraDadosBoleto, geraNomeDocumentoCliente and getClienteDto
     * read it, so each print call overwrites what the previous one left and getClienteDto reflects
     * only the most recent call.
     */
    private ClienteDto clienteDto = null;
    
    /**
     * Copies everything the unified report needs into one FaturaNotaUnificadaDto: company and
     * client maps, beneficiary code, service lines, overdue faturas, amounts, bank data, barcode
     * or debit notice, reference month, first-fatura text and the notas. The boleto must already
     * be fully built, because its Titulo, codigo de barras and linha digitável are read here.
     */
    private FaturaNotaUnificadaDto montaDtoImpressao(Map<String, Object> empresa, ClienteDto cliente, Boleto boleto, Boolean isSVAIncluso, Fatura fatura,
            ComercialDao comercialDao, FinanceiroDao financeiroDao, TerceirosDao terceirosDao) throws Exception
    {
        ImprimirNotaService imprimirNotaService = new ImprimirNotaService();
        FaturaNotaUnificadaDto dto = new FaturaNotaUnificadaDto();
        dto.setDadosEmpresaDto(empresa);
        dto.setDadosClienteDto(cliente);
        // Beneficiary code is agency padded to four digits, then account code and its digit;
        // agency 123, account 45678, digit 9 gives "0123 / 45678 - 9".
        dto.setCodigoBeneficiario(StringUtils.leftPad(boleto.getTitulo().getContaBancaria().getAgencia().getCodigo().toString(), 4, "0") + " / " +
                boleto.getTitulo().getContaBancaria().getNumeroDaConta().getCodigoDaConta() + " - " +  boleto.getTitulo().getContaBancaria().getNumeroDaConta().getDigitoDaConta());
        
        Map<String, String> mapDadosServicosFatura = new HashMap<String, String>();
        Map<String, String> mapInformacoesComplementares = new HashMap<String, String>();
        // isSVAIncluso is unboxed here, so a null flag throws NullPointerException, which
        // montaDadosFaturaNotaUnificada wraps.
        if (isSVAIncluso)
        {
            // Only the SVA layout carries period dates, complementary-information groups and the
            // marked composições; the common layout leaves those DTO fields unset.
            Map<String, String> mapComposicoes = geraDadosValoresComposicoesMarcadas(fatura);
            mapDadosServicosFatura = geraDadosServicosSVAIncluso(boleto, fatura, comercialDao);
            mapInformacoesComplementares = geraTextoInformacoesComplementaresNota(fatura, financeiroDao);
            dto.setTextoDataInicioPeriodo(mapDadosServicosFatura.get("textoDataInicio"));
            dto.setTextoDataFimPeriodo(mapDadosServicosFatura.get("textoDataFim"));
            dto.setTextoDescricaoInformacoesComplementares(mapInformacoesComplementares.get("textoDescricao"));
            dto.setTextoValorInformacoesComplementares(mapInformacoesComplementares.get("textoValor"));
            // geraDadosValoresComposicoesMarcadas returns null when no composição is marked to
            // show its value, so both DTO fields stay null in that case.
            dto.setTextoValoresComposicoes(mapComposicoes != null ? mapComposicoes.get("valor"):null);
            dto.setTextoDescricaoComposicoes(mapComposicoes != null ? mapComposicoes.get("descricao"):null);
        }
        else
        {
            // geraDadosServicosComum also writes a header text into the boleto, which this path
            // does not render; only the returned map is used here.
            mapDadosServicosFatura = geraDadosServicosComum(boleto, fatura, comercialDao);
        }
        // Both builders add "obsFatura" only when they collected contrato ids, so an absent or
        // null observation becomes an empty string rather than null.
        dto.setObservacaoFatura(mapDadosServicosFatura.containsKey("obsFatura") && mapDadosServicosFatura.get("obsFatura") != null ? mapDadosServicosFatura.get("obsFatura"):"");
        // Null when the client has no overdue unpaid fatura other than this one.
        dto.setTextoFaturasAnterioresEmAberto(geraTextoDebitosAnteriores(fatura.getIdCliente(), fatura.getId(), financeiroDao));
        dto.setTextoServicosFatura(mapDadosServicosFatura.get("textoDescricao"));
        dto.setValorServicosFatura(mapDadosServicosFatura.get("textoValor"));
        dto.setVencimentoFatura(fatura.getDataVencimento());
        dto.setValorTotalFatura(fatura.getValor());
        // Automatic-debit forms show the convênio code; all others, including a null flag, show
        // the transmission code. imprimirFatura's geraDadosBoleto makes the same choice for the
        // template path.
        dto.setCodigoTransmissao(fatura.getFormaCobranca().getDebitoAutomatico() != null && fatura.getFormaCobranca().getDebitoAutomatico() ? fatura.getFormaCobranca().getCodigoConvenio() : fatura.getFormaCobranca().getCodigoTransmissao());
        // Account text is agency, then account, then "-" and its digit only when a digit exists;
        // agency 1234, account 5678, no digit gives "1234 / 5678".
        dto.setAgenciaConta(fatura.getFormaCobranca().getContaFinanceira().getAgencia() + " / " +
                fatura.getFormaCobranca().getContaFinanceira().getContaCorrente() + (fatura.getFormaCobranca().getContaFinanceira().getDvContaCorrente() != null ? ("-" + fatura.getFormaCobranca().getContaFinanceira().getDvContaCorrente()):""));
        dto.setNumeroBoleto(fatura.getNumeroBoleto());
        dto.setNomeBanco(fatura.getFormaCobranca().getContaFinanceira().getBanco().getNome());
        // A null debit flag counts as not automatic debit, so the slip gets a real codigo de
        // barras and linha digitável from the Boleto.
        if (fatura.getFormaCobranca().getDebitoAutomatico() == null || !fatura.getFormaCobranca().getDebitoAutomatico())
        {
            dto.setNomeBanco(fatura.getFormaCobranca().getContaFinanceira().getBanco().getNome());
            dto.setCodigoBarras(boleto.getCodigoDeBarras().write());
            dto.setLinhaDigitavel(boleto.getLinhaDigitavel().write());
        }
        else
        {
            // For automatic debit no barcode is set and the linha digitável field carries the
            // notice text that imprimirFaturaNotaUnificada also returns as "CodigoBarras".
            dto.setNomeBanco("");
            dto.setLinhaDigitavel("Demonstrativo de conta em debito automatico");
        }
        // Reference month is the month before the due date: a due date in month 03 gives "02/<same
        // year>", one in month 01 gives "12/<previous year>".
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(fatura.getDataVencimento());
        gc.add(GregorianCalendar.MONTH, -1);
        dto.setMesReferencia(new SimpleDateFormat("MM/yyyy").format(gc.getTime()));
        // The first PRIMEIRA_FATURA instruction is used only when the DAO counts no earlier fatura
        // for the client before this one's launch date. Once its text is set the loop stops; if
        // there are earlier faturas it moves on to the next instruction.
        for (InstrucaoBancaria instrucao : fatura.getFormaCobranca().getContaFinanceira().getInstrucoes())
        {
            if (instrucao.getTipo().equals(eTipoInstrucao.PRIMEIRA_FATURA))
            {
                if (financeiroDao.countFaturasAnterioresByCliente(fatura.getIdCliente(),fatura.getDataLancamento()) <= 0L)
                {
                    dto.setTextoPrimeiraFatura(instrucao.getTexto());
                    break;
                }
                continue;
            }
        }
        // The notas list is built by ImprimirNotaService from the same fatura, flag, company map
        // and DAOs, with whatever CFOP the DTO reports at this point.
        dto.setNotas(imprimirNotaService.buscaNotasParaImpressaoUnificada(fatura, isSVAIncluso, empresa, dto.getCfop(), comercialDao, financeiroDao, terceirosDao));
        return dto;
    }
    
    /**
     * Collects, for each faturamento whose composição is flagged to show its value, one
     * description line and one value line in matching order. The result holds "descricao" and
     * "valor", or is null when no faturamento qualifies.
     */
    private Map<String, String> geraDadosValoresComposicoesMarcadas(Fatura fatura)
    {
        String texto = "";
        String textoValor = "";
        DecimalFormat df = new DecimalFormat("0.00");
        Map<String, String> dados = new HashMap<String, String>();
        for (FaturamentoMes fm: fatura.getFaturamentos())
        {
            // A null flag counts as not marked.
            if (fm.getComposicao().getExibeValorFatura() != null
                    && fm.getComposicao().getExibeValorFatura())
            {
                // Keeps only the text before the first "(": "Item X (period)" becomes "Item X ". A
                // description with no "(" is kept whole.
                texto += fm.getDescricao().split("\\(")[0] + " \n ";
                // Values use the gross faturamento value, not reduced by its discount; 49.9 gives
                // "R$ 49.90".
                textoValor += "R$ " + df.format(fm.getValor())+" \n";
            }
        }
        if (!texto.isEmpty())
        {
            dados.put("descricao", texto);
            dados.put("valor", textoValor);
            return dados;
        }
        return null;
    }
    
    /**
     * Builds the company, client and boleto objects for the unified fatura-and-nota report, then
     * hands them to montaDtoImpressao. Unlike imprimirFatura it does not load faturamentos from
     * the DAO, so the fatura must already carry its faturamentos or, failing those, a non-empty
     * parcelamentos list.
     */
    private FaturaNotaUnificadaDto montaDadosFaturaNotaUnificada(Fatura fatura, Boolean isSVAIncluso, 
            FinanceiroDao financeiroDao, TerceirosDao terceirosDao, ComercialDao comercialDao) throws ParseException
    {
        try
        {
            Long idContrato = null;
            Map<String, Object> mapEmpresa = terceirosDao.findDadosDetalhadosEmpresaByID(fatura.getIdEmpresa());
            // The client comes from the contrato of the first faturamento; with no faturamentos
            // the first parcelamento is used, and a null or empty parcelamentos list makes this
            // fail inside the try and surface as AdapterErrorException.
            if (fatura.getFaturamentos() != null && fatura.getFaturamentos().size() > 0)
            {
                List<FaturamentoMes> faturamentos = fatura.getFaturamentos();
                idContrato = faturamentos.get(0).getIdContrato();
            }
            else
            {
                idContrato = fatura.getParcelamentos().get(0).getIdContrato();
            }
            // getDadosCliente returns null when the contrato has no client data; the getNome call
            // below then fails and the catch wraps it.
            clienteDto = getDadosCliente(idContrato, comercialDao, terceirosDao);
            Cedente cedente = new Cedente(mapEmpresa.get("razao").toString(), mapEmpresa.get("cnpj").toString());
            // The sacado document is the CPF when present, otherwise the CNPJ, as in
            // geraDadosSacado.
            Sacado sacado = new Sacado(clienteDto.getNome(), clienteDto.getCpf() != null ? clienteDto.getCpf() : clienteDto.getCnpj());
            ContaBancaria conta = geraDadosContaBancaria(fatura.getFormaCobranca());
            Titulo titulo = geraDadosTitulo(conta, sacado, cedente, fatura);
            Boleto boleto = null;
            // CampoLivre choice by bank code: "033" and "246" always get their own builders, "104"
            // only for carteiras 11 and 14, and every other case lets the library derive the campo
            // livre from the Titulo. imprimirFatura and geraLinhaDigitavel repeat this chain, so a
            // change here must be made there too or the linha digitável will differ between paths.
            if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("033"))
            {
                CampoLivre campoLivreSantander104 = new CLSantanderCarteira104E101(titulo, fatura.getFormaCobranca().getCodigoCarteiraFatura());
                boleto = new Boleto(titulo,campoLivreSantander104);
            }
            else if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("246"))
            {
                CampoLivre campoLivre = new CLBancoABC(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), String.valueOf(fatura.getFormaCobranca().getCodigoCarteiraFatura()), fatura.getNumeroBoleto(), fatura.getFormaCobranca().getOperacao());
                boleto = new Boleto(titulo, campoLivre);
            }
            else if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("104") && 
                    (fatura.getFormaCobranca().getCodigoCarteiraFatura() == 11 || fatura.getFormaCobranca().getCodigoCarteiraFatura() == 14))
            {
                CampoLivre campoLivreCaixa = new CLCaixaCarteira14E11(titulo, fatura.getFormaCobranca().getCodigoCarteiraFatura(), fatura.getNumeroBoleto());
                boleto = new Boleto(titulo, campoLivreCaixa);
            }
            else
            {
                // Banks with no custom builder rely on the library's own campo livre for the
                // Titulo's bank.
                boleto = new Boleto(titulo);
            }
            return montaDtoImpressao(mapEmpresa, clienteDto, boleto, isSVAIncluso, fatura, comercialDao, financeiroDao, terceirosDao);
        }
        catch(Exception e)
        {
            // Any failure, whether in lookups, parsing or boleto construction, is printed and
            // rethrown as AdapterErrorException with the original as cause, so callers see one
            // exception type.
            e.printStackTrace();
            throw new AdapterErrorException("Erro ao gerar fatura/Nota unificada", e);
        }
    }
    
    /**
     * Writes the company block into the boleto template: name, a two-line address with phone, and
     * the logo. For bank code "104" it also writes beneficiary address fields. Missing company
     * values become empty strings in the general block.
     */
    private Boleto geraCabecalho(Boleto boleto, Map<String, Object> empresa, FormaCobranca formaCobranca, String pathLayoutFatura)
    {
        String telFormat = "";
        if (empresa.get("telefone") != null)
        {
            // The phone is formatted as "(" plus two digits, ")" plus four digits, "-" plus the
            // rest: "1122223333" gives "(11)2222-3333". It needs at least six digits or substring
            // throws.
            telFormat = "(" + empresa.get("telefone").toString();
            telFormat = telFormat.substring(0, 3) + ")" + telFormat.substring(3, 7) + "-" + telFormat.substring(7, telFormat.length());
        }
        boleto.addTextosExtras("txtRsNomeEmpresa", empresa.get("razao") != null ? empresa.get("razao").toString():"");
        String endereco = (empresa.get("logradouro") != null ? empresa.get("logradouro").toString():"") + ", " + 
                (empresa.get("numero") != null ? empresa.get("numero").toString():"") + " - " + (empresa.get("bairro") != null ? empresa.get("bairro").toString():"");
        endereco += "\n" + (empresa.get("cidade") != null ? empresa.get("cidade").toString():"") + " (" + (empresa.get("estado") != null ? empresa.get("estado").toString():"") + ")" +
                " - CEP: " + (empresa.get("cep") != null ? empresa.get("cep").toString():"");
        endereco += "\nTELEFONE: " + telFormat;
        boleto.addTextosExtras("txtRsEnderecoEmpresa", endereco);
        // The logo is read from logo_empresa.png in the layout directory; getPathLayoutFatura
        // already ends with a separator, so none is added here.
        boleto.addImagensExtras("txtLogoEmpresa", new ImageIcon(pathLayoutFatura+"logo_empresa.png").getImage());
        
        // In this branch estado and cep are read without null checks, so a company missing either
        // makes toString throw; razão and CNPJ print "null" when absent.
        if (formaCobranca != null && formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("104"))
        {
            boleto.addTextosExtras("txtRsEnderecoBeneficiario", (empresa.get("logradouro") != null ? empresa.get("logradouro").toString():"") + ", " + 
                    (empresa.get("numero") != null ? empresa.get("numero").toString():"") + " - " + (empresa.get("bairro") != null ? empresa.get("bairro").toString():"") + 
                    " - " + (empresa.get("cidade") != null ? empresa.get("cidade").toString():""));
            boleto.addTextosExtras("txtRsUFBeneficiario", empresa.get("estado").toString());
            boleto.addTextosExtras("txtRsCepBeneficiario", empresa.get("cep").toString());
            boleto.addTextosExtras("txtFcCedente", empresa.get("razao")+", CNPJ: " +empresa.get("cnpj"));
            boleto.addTextosExtras("txtFcEnderecoCedente", (empresa.get("logradouro") != null ? empresa.get("logradouro").toString():"") + ", " + 
                    (empresa.get("numero") != null ? empresa.get("numero").toString():"") + " - " + (empresa.get("bairro") != null ? empresa.get("bairro").toString():"") + 
                    " - " + (empresa.get("cidade") != null ? empresa.get("cidade").toString():"") + "(" + empresa.get("estado").toString() +")");
        }
        return boleto;
    }
    
    /**
     * Fills the boleto's service history fields from one of the two text builders chosen by the
     * layout flag. Both keys always exist in either builder's map, possibly as empty strings.
     */
    private Boleto geraDadosServicos(Boleto boleto, Fatura fatura, Boolean isModeloSVAIncluso, ComercialDao comercialDao) throws Exception
    {
        Map<String, String> textos = new HashMap<String, String>();
        if (isModeloSVAIncluso)
        {
            textos = geraDadosServicosSVAIncluso(boleto, fatura, comercialDao);
        }
        else
        {
            textos = geraDadosServicosComum(boleto, fatura, comercialDao);
        }
        boleto.addTextosExtras("txtRsHistoricoDespesaDescricao", textos.get("textoDescricao"));
        boleto.addTextosExtras("txtRsHistoricoDespesaValor", textos.get("textoValor"));
        return boleto;
    }
    
    /**
     * Builds the service lines for the layout where value-added services are shown as included in
     * a plan or package. Plan or package faturamentos (those whose composição has no servico) are
     * grouped by package name, or plan name when there is no package, and their net values summed
     * per name. Faturamentos with a servico are summed per service description. Returns
     * "textoDescricao", "textoValor", "textoDataInicio", "textoDataFim" and sometimes "obsFatura",
     * each a newline-separated column.
     */
    private Map<String, String> geraDadosServicosSVAIncluso(Boleto boleto, Fatura fatura, ComercialDao comercialDao) throws Exception
    {
        String textoDescricao = "";
        String textoValor = "";
        String textoDataInicio = "";
        String textoDataFim = "";
        DecimalFormat df = new DecimalFormat("0.00");
        Map<String, Set<Long>> nomePlanoPacoteContrato = new HashMap<String, Set<Long>>();
        Map<String, Double> valorPlanoPacoteContrato = new HashMap<String, Double>();
        Map<String, Double> servicosAdicionais = new HashMap<String, Double>();
        Map<String, Object> respostaCom = new HashMap<String, Object>();
        Set<Long> idsContratos = new HashSet<Long>();
        Double valor = 0D;
        if (fatura.getFaturamentos() != null && fatura.getFaturamentos().size() > 0)
        {
            for (FaturamentoMes fat: fatura.getFaturamentos())
            {
                // One DAO lookup per faturamento, even when several share the same contrato.
                respostaCom = comercialDao.findDadosPlanoPacoteForFaturaByContrato(fat.getIdContrato());
                // A composição with no servico is a plan or package item; anything with a servico
                // is an additional service summed separately below.
                if (fat.getComposicao().getServico() == null)
                {
                    String nomeChave;
                    // A fresh set is made for every plan or package item, so idsContratos ends up
                    // pointing at the set of the last such item handled.
                    idsContratos = new HashSet<Long>();
                    // Package name takes precedence: a contrato with a package is grouped by
                    // package even if it also has a plan. The first time a name is seen its
                    // contrato set and a zero total are created.
                    if (respostaCom.get("nomePacote") != null && !nomePlanoPacoteContrato.containsKey(respostaCom.get("nomePacote").toString()))
                    {
                        idsContratos.add(fat.getIdContrato());
                        nomePlanoPacoteContrato.put(respostaCom.get("nomePacote").toString(), idsContratos);
                        valorPlanoPacoteContrato.put(respostaCom.get("nomePacote").toString(), 0D);
                        nomeChave = "nomePacote";
                    }
                    else if (respostaCom.get("nomePacote") != null && nomePlanoPacoteContrato.containsKey(respostaCom.get("nomePacote").toString()))
                    {
                        idsContratos = nomePlanoPacoteContrato.get(respostaCom.get("nomePacote").toString());
                        idsContratos.add(fat.getIdContrato());
                        nomePlanoPacoteContrato.put(respostaCom.get("nomePacote").toString(), idsContratos);
                        nomeChave = "nomePacote";
                    }
                    else if (respostaCom.get("nomePlano") != null && !nomePlanoPacoteContrato.containsKey(respostaCom.get("nomePlano").toString()))
                    {
                        idsContratos.add(fat.getIdContrato());
                        nomePlanoPacoteContrato.put(respostaCom.get("nomePlano").toString(), idsContratos);
                        valorPlanoPacoteContrato.put(respostaCom.get("nomePlano").toString(), 0D);
                        nomeChave = "nomePlano";
                    }
                    else
                    {
                        idsContratos = nomePlanoPacoteContrato.get(respostaCom.get("nomePlano").toString());
                        idsContratos.add(fat.getIdContrato());
                        nomePlanoPacoteContrato.put(respostaCom.get("nomePlano").toString(), idsContratos);
                        nomeChave = "nomePlano";
                    }
                    // Net value is the faturamento value minus its discount, with a null discount
                    // counted as zero: 100.00 with 15.00 off adds 85.00 to the group total.
                    valor = fat.getValor() - (fat.getDesconto() != null ? fat.getDesconto().doubleValue() : 0D);
                    // nomeChave records which name, package or plan, the group was filed under, so
                    // the total is added to the same key chosen above.
                    valorPlanoPacoteContrato.put(respostaCom.get(nomeChave).toString(), 
                            valorPlanoPacoteContrato.get(respostaCom.get(nomeChave).toString()) + valor);
                }
                else
                {
                    // Services with the same description are merged into one line: two items of
                    // 10.00 and 5.00 give one "R$ 15.00" line.
                    if (servicosAdicionais.containsKey(fat.getComposicao().getServico().getDescricao()))
                    {
                        servicosAdicionais.put(fat.getComposicao().getServico().getDescricao(), 
                                servicosAdicionais.get(fat.getComposicao().getServico().getDescricao()) + 
                                (fat.getValor() - (fat.getDesconto() != null ? fat.getDesconto().doubleValue() : 0D)));
                    }
                    else
                    {
                        servicosAdicionais.put(fat.getComposicao().getServico().getDescricao(), 
                                (fat.getValor() - (fat.getDesconto() != null ? fat.getDesconto().doubleValue() : 0D)));
                    }
                }
            }
            String periodo = null;
            // The groups come from a HashMap, so the order of plans and packages in the output is
            // not fixed.
            for (Map.Entry<String, Set<Long>> planoPacoteMap : nomePlanoPacoteContrato.entrySet())
            {
                // The group name must contain " - "; only the part after the first one is shown:
                // "A - Plano X" gives "Plano X". A name without " - " throws
                // ArrayIndexOutOfBoundsException.
                textoDescricao += planoPacoteMap.getKey().split(" - ")[1]+"\n";
                // The group total is written once, before its included items.
                textoValor += "R$ " +df.format(valorPlanoPacoteContrato.get(planoPacoteMap.getKey()))+"\n";
                periodo = null;
                // Lists every plan or package faturamento of a contrato in this group. The first
                // one found also supplies the period text and the start and end dates.
                for (FaturamentoMes fat : fatura.getFaturamentos())
                {
                    if (planoPacoteMap.getValue().contains(fat.getIdContrato()) && fat.getComposicao().getServico() == null)
                    {
                        if (periodo == null)
                        {
                            // The description must contain "(". The period is everything after the
                            // first "(", so "Plano X (D1 a D2)" gives " (D1 a D2)", start "D1" and
                            // end "D2" once ")" is removed. A period without " a " throws on the
                            // end-date split.
                            periodo = " ("+fat.getDescricao().split("\\(")[1];
                            textoDescricao += periodo + "\n";
                            textoDataInicio += fat.getDescricao().split("\\(")[1].split(" a ")[0];
                            textoDataFim += fat.getDescricao().split("\\(")[1].split(" a ")[1].replace(")", "");
                        }
                        // Each included item shows its description before "(" with value
                        // "incluso", and blank date lines are added for it.
                        textoDescricao += "   - " + fat.getDescricao().split("\\(")[0]+"\n";
                        textoValor += "incluso\n";
                        textoDataInicio += "\n";
                        textoDataFim += "\n";
                    }
                }
            }
        }
        
        // Parcelamentos are listed after the plans, each as its own line with its net value; a
        // null discount leaves the full value. They add no date lines.
        if (fatura.getParcelamentos() != null)
        {
            for(FaturaParcelamento fat: fatura.getParcelamentos())
            {
                valor = fat.getValor();
                if (fat.getValorDesconto() != null)
                {
                    valor -= fat.getValorDesconto();
                }
                textoDescricao += fat.getDescricao()+"\n";
                textoValor += "R$ " + df.format(valor)+"\n";
            }
        }
        
        // Additional services come last, in HashMap order, each adding blank date lines.
        if (servicosAdicionais.size() > 0)
        {
            for (Map.Entry<String, Double> mapServicos: servicosAdicionais.entrySet())
            {
                textoDescricao += mapServicos.getKey()+"\n";
                textoValor += "R$ " + df.format(mapServicos.getValue())+"\n";
                textoDataInicio += "\n";
                textoDataFim += "\n";
            }
        }
        
        Map<String, String> map = new HashMap<String, String>();
        map.put("textoDescricao", textoDescricao);
        map.put("textoValor", textoValor);
        map.put("textoDataInicio", textoDataInicio);
        map.put("textoDataFim", textoDataFim);
        
        // The observation is looked up only when idsContratos holds ids, which needs at least one
        // plan or package item; with only parcelamentos or only services the key is absent and
        // montaDtoImpressao falls back to "".
        if (idsContratos != null && idsContratos.size() > 0)
        {
            map.put("obsFatura", comercialDao.findObsFaturaByIDContrato(new ArrayList<Long>(idsContratos)));
        }
        return map;
    }
    
    /**
     * Builds the service lines for the common layout: one line per faturamento, then one per
     * parcelamento, each with its description and net value. It collects every distinct contrato
     * id for the observation lookup. It also sets the "SERVIÇOS" header on the boleto as a side
     * effect.
     */
    private Map<String, String> geraDadosServicosComum(Boleto boleto, Fatura fatura, ComercialDao comercialDao) throws Exception
    {
        boleto.addTextosExtras("txtRsHistoricoDespesaCabecalho", "SERVIÇOS");
        String textoDescricao = "";
        String textoValor = "";
        DecimalFormat df = new DecimalFormat("0.00");
        Set<Long> idsContratos = new HashSet<Long>();
        if (fatura.getFaturamentos() != null && fatura.getFaturamentos().size() > 0)
        {
            for (FaturamentoMes fat: fatura.getFaturamentos())
            {
                idsContratos.add(fat.getIdContrato());
                // Net value is value minus discount when a discount exists: 100.00 with 10.00 off
                // gives "R$ 90.00".
                Double valor = fat.getValor();
                if (fat.getDesconto() != null)
                {
                    valor -= fat.getDesconto();
                }
                textoDescricao += fat.getDescricao()+"\n";
                textoValor += "R$ " + df.format(valor)+"\n";
            }
        }
        if (fatura.getParcelamentos() != null)
        {
            for(FaturaParcelamento fat: fatura.getParcelamentos())
            {
                idsContratos.add(fat.getIdContrato());
                Double valor = fat.getValor();
                if (fat.getValorDesconto() != null)
                {
                    valor -= fat.getValorDesconto();
                }
                textoDescricao += fat.getDescricao()+"\n";
                textoValor += "R$ " + df.format(valor)+"\n";
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("textoDescricao", textoDescricao);
        map.put("textoValor", textoValor);
        // idsContratos is never null here; the lookup runs only when at least one faturamento or
        // parcelamento was found, otherwise "obsFatura" is absent.
        if (idsContratos != null && idsContratos.size() > 0)
        {
            map.put("obsFatura", comercialDao.findObsFaturaByIDContrato(new ArrayList<Long>(idsContratos)));
        }
        
        return map;
    }
    
    /**
     * Creates the Boleto and fills the template fields that depend on the client and the bank:
     * sacado lines, client code and name, transmission code, agency and account, bank-specific
     * nosso número and cedente texts, carteira, issue date and masked client document. It reads
     * the clienteDto field, so a print call must set it before calling this.
     */
    private Boleto geraDadosBoleto(Titulo titulo, Fatura fatura, FormaCobranca formaCobranca, CampoLivre campoLivre, String carteira, String pathLayoutFatura)
    {
        Boleto boleto;
        // A null campoLivre lets the library derive the campo livre from the Titulo, matching the
        // last case of the bank chain in imprimirFatura.
        if (campoLivre != null)
        {
            boleto = new Boleto(titulo, campoLivre);
        }
        else
        {
            boleto = new Boleto(titulo);
        }
        
        String enderecoSacadoL2 = getEnderecoSacado(clienteDto, 2);
        String enderecoSacadoL3 = getEnderecoSacado(clienteDto, 3);
        boleto.addTextosExtras("txtFcSacadoL2", enderecoSacadoL2);
        boleto.addTextosExtras("txtFcSacadoL3", enderecoSacadoL3);
        
        boleto.addTextosExtras("txtFcSacadoL4", clienteDto.getNome());
        boleto.addTextosExtras("txtFcSacadoL5", enderecoSacadoL2);
        boleto.addTextosExtras("txtFcSacadoL6", enderecoSacadoL3);
        
        boleto.addTextosExtras("txtRsSacadoL2", enderecoSacadoL2 + "\n" + enderecoSacadoL3);
        
        boleto.addTextosExtras("txtCodigoNomeCliente1", fatura.getIdCliente() + " - " + clienteDto.getNome());
        boleto.addTextosExtras("txtCodigoNomeCliente2", fatura.getIdCliente() + " - " + clienteDto.getNome());
        boleto.addTextosExtras("txtCodigoNomeCliente3", fatura.getIdCliente() + " - " + clienteDto.getNome());
        
        // Same choice as in montaDtoImpressao: convênio code for automatic debit, transmission
        // code otherwise.
        boleto.addTextosExtras("txtCodigoTransmissao", fatura.getFormaCobranca().getDebitoAutomatico() != null && fatura.getFormaCobranca().getDebitoAutomatico() ? fatura.getFormaCobranca().getCodigoConvenio() : fatura.getFormaCobranca().getCodigoTransmissao());
        
        boleto.addTextosExtras("txtAgenciaConta", fatura.getFormaCobranca().getContaFinanceira().getAgencia() + " / " +
                fatura.getFormaCobranca().getContaFinanceira().getContaCorrente() + (fatura.getFormaCobranca().getContaFinanceira().getDvContaCorrente() != null ? ("-" + fatura.getFormaCobranca().getContaFinanceira().getDvContaCorrente()):""));
        String nn = "";
        String agcedente = "";
        // Bank-specific texts. Codes not listed here, such as "033" and "422", get no nosso número
        // or cedente override from this method, and the template shows whatever the library fills.
        switch (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo())
        {
            case "001": // Banco do Brasil
                // Agency and account with their digits joined by "-"; a missing digit is printed
                // as "null" by string concatenation.
                String agenciaCedente = fatura.getFormaCobranca().getContaFinanceira().getAgencia() + "-" + 
                        fatura.getFormaCobranca().getContaFinanceira().getDvAgencia() + " / " +
                        fatura.getFormaCobranca().getContaFinanceira().getContaCorrente() + "-" + 
                        fatura.getFormaCobranca().getContaFinanceira().getDvContaCorrente();
                boleto.addTextosExtras("txtFcAgenciaCodigoCedente", agenciaCedente);
                boleto.addTextosExtras("txtRsAgenciaCodigoCedente", agenciaCedente);
                break;
            case "004": // Banco do Nordeste
                // Agency padded to four digits, then the cedente code with its digit from
                // obterCodigoCedenteComDV.
                String texto = StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), 4, "0") + " / " +
                fatura.getFormaCobranca().getContaFinanceira().obterCodigoCedenteComDV();
                // Nosso número and its digit as set on the Titulo by geraDadosTitulo, then eight
                // spaces and the carteira code.
                nn = boleto.getTitulo().getNossoNumero() + "-" + boleto.getTitulo().getDigitoDoNossoNumero() + "        " + 
                            formaCobranca.getCodigoCarteiraFatura();
                boleto.addTextosExtras("txtFcAgenciaCodigoCedente", texto);
                boleto.addTextosExtras("txtRsAgenciaCodigoCedente", texto);
                boleto.addTextosExtras("txtRsNossoNumero", nn);
                boleto.addTextosExtras("txtFcNossoNumero", nn);
                break;
            case "104": // Caixa Econômica Federal
                texto = StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), 4, "0") + " / " +
                fatura.getFormaCobranca().getContaFinanceira().obterCodigoCedenteComDV();
                // getNossoNumero for "104" returns carteira plus the padded number without its
                // last digit, so this adds the last character of numeroBoleto as digit: carteira
                // 14 and "12345" give "14000000000001234-5".
                nn = getNossoNumero(fatura, false) + "-" + fatura.getNumeroBoleto().substring(fatura.getNumeroBoleto().length()-1);
                boleto.addTextosExtras("txtFcAgenciaCodigoCedente", texto);
                boleto.addTextosExtras("txtRsAgenciaCodigoCedente", texto);
                boleto.addTextosExtras("txtRsNossoNumero", nn);
                boleto.addTextosExtras("txtFcNossoNumero", nn);
                // Document date is the Titulo's date, the fatura's launch date; processing date is
                // the moment of printing.
                boleto.addTextosExtras("txtRsDataDocumento", new SimpleDateFormat("dd/MM/yyyy").format(boleto.getTitulo().getDataDoDocumento()));
                boleto.addTextosExtras("txtRsDataProcessamento", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
                break;
            case "237": // Bradesco
                // Carteira padded to two digits: 9 gives "09".
                String cart = StringUtils.leftPad(String.valueOf(fatura.getFormaCobranca().getCodigoCarteiraFatura()), 2, "0");
                boleto.addTextosExtras("txtFcValor", fatura.getValor().toString());
                agcedente = StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), 4, "0") + "-" + 
                            fatura.getFormaCobranca().getContaFinanceira().getDvAgencia() + " / " +
                            StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getContaCorrente(), 7, "0") + "-" + 
                            fatura.getFormaCobranca().getContaFinanceira().getDvContaCorrente();
                boleto.addTextosExtras("txtFcAgenciaCodigoCedente", agcedente);
                boleto.addTextosExtras("txtRsAgenciaCodigoCedente", agcedente);
                boleto.addTextosExtras("txtFcEspecie", "R$");
                boleto.addTextosExtras("txtFcCarteira", cart);
                // Number without its last digit padded to 11, then "-" and that digit: carteira 9
                // and "12345" show as "09/00000001234-5".
                nn = StringUtils.leftPad(fatura.getNumeroBoleto().substring(0, fatura.getNumeroBoleto().length()-1), 11, "0") +"-"+
                fatura.getNumeroBoleto().substring(fatura.getNumeroBoleto().length()-1);
                boleto.addTextosExtras("txtRsNossoNumero", cart + "/" +nn);
                boleto.addTextosExtras("txtFcNossoNumero", cart + "/" +nn);
                break;
            case "246": //Banco ABC
                // The bank logo is loaded from logo_abc.png in the layout directory and placed on
                // both the receipt and the payment slip.
                String pathLogo = pathLayoutFatura+File.separator+"logo_abc.png";
                boleto.addImagensExtras("txtRsLogoBanco",new ImageIcon(pathLogo).getImage());
                boleto.addImagensExtras("txtFcLogoBanco",new ImageIcon(pathLogo).getImage());
                boleto.addTextosExtras("txtRsLogoBanco","");
                boleto.addTextosExtras("txtFcLogoBanco","");
                // Agency plus its digit, or "0" when there is none, then "/", the carteira, the
                // number without its last digit padded to 10, and "-" plus that digit. Agency
                // "1234" with no digit, carteira 110 and "12345" give "12340/1100000001234-5".
                nn = fatura.getFormaCobranca().getContaFinanceira().getAgencia()+(fatura.getFormaCobranca().getContaFinanceira().getDvAgencia() != null ? fatura.getFormaCobranca().getContaFinanceira().getDvAgencia() :"0") +
                        "/"+
                        fatura.getFormaCobranca().getCodigoCarteiraFatura()+
                        StringUtils.leftPad(fatura.getNumeroBoleto().substring(0, fatura.getNumeroBoleto().length()-1), 10, "0") +
                        "-"+
                       fatura.getNumeroBoleto().substring(fatura.getNumeroBoleto().length()-1);
                boleto.addTextosExtras("txtRsNossoNumero", nn);
                boleto.addTextosExtras("txtFcNossoNumero", nn);
                texto = StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), 4, "0") + fatura.getFormaCobranca().getContaFinanceira().getDvAgencia() + "/" +
                fatura.getFormaCobranca().getContaFinanceira().obterCodigoCedenteComDV();
                boleto.addTextosExtras("txtFcAgenciaCodigoCedente", texto);
                boleto.addTextosExtras("txtRsAgenciaCodigoCedente", texto);
                break;
            case "341":
                // Carteira, then getNossoNumero's body and digit: carteira 109 and "12345" are
                // padded to "00012345" and shown as "109/0001234-5".
                nn = fatura.getFormaCobranca().getCodigoCarteiraFatura()+"/"+getNossoNumero(fatura, false)+"-"+getNossoNumero(fatura, true);
                boleto.addTextosExtras("txtRsNossoNumero", nn);
                boleto.addTextosExtras("txtFcNossoNumero", nn);
                break;
            case "748": // SICREDI
                // Agency padded to 4, operação to 2 and cedente to 5, joined by dots: "123", "5",
                // "678" give "0123.05.00678".
                agcedente = StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), 4, "0") + "." + 
                            StringUtils.leftPad(fatura.getFormaCobranca().getOperacao(), 2, "0") + "." +
                            StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getCodigoCedente(), 5, "0");
                boleto.addTextosExtras("txtFcAgenciaCodigoCedente", agcedente);
                boleto.addTextosExtras("txtRsAgenciaCodigoCedente", agcedente);
                // The number is shown as its first two characters, the middle and the last
                // character: "241234567" gives "24/123456-7". It needs at least three characters.
                nn = fatura.getNumeroBoleto().substring(0,2) + "/" +
                        fatura.getNumeroBoleto().substring(2,fatura.getNumeroBoleto().length()-1)+"-"+
                        fatura.getNumeroBoleto().substring(fatura.getNumeroBoleto().length()-1);
                boleto.addTextosExtras("txtRsNossoNumero", nn);
                boleto.addTextosExtras("txtFcNossoNumero", nn);
                break;
            case "756": // SICOOB
                pathLogo = pathLayoutFatura+File.separator+"logo_sicoob.png";
                boleto.addImagensExtras("txtRsLogoBanco",new ImageIcon(pathLogo).getImage());
                boleto.addImagensExtras("txtFcLogoBanco",new ImageIcon(pathLogo).getImage());
                // Everything but the last character, then "-" and the last: "12345" gives
                // "1234-5".
                nn = fatura.getNumeroBoleto().substring(0, fatura.getNumeroBoleto().length()-1) +"-"+
                        fatura.getNumeroBoleto().substring(fatura.getNumeroBoleto().length()-1);
                boleto.addTextosExtras("txtRsNossoNumero", nn);
                boleto.addTextosExtras("txtFcNossoNumero", nn);
            	break;
        }
        // The carteira text is written last, so it replaces the one set for "237". Callers pass it
        // only for "033", "246" and the "104" carteiras with their own CampoLivre.
        if (carteira != null)
        {
            boleto.addTextosExtras("txtFcCarteira", carteira);
        }
        // Issue date is the fatura's launch date, not the day of printing.
        boleto.addTextosExtras("txtDataEmissao", new SimpleDateFormat("dd/MM/yyyy").format(fatura.getDataLancamento()));
        boleto.addTextosExtras("txtNomeDocumentoCliente", geraNomeDocumentoCliente());
        return boleto;
    }
    
    private String geraNomeDocumentoCliente()
    {
        String identificacaoCliente = "";
        if (clienteDto.getCpf() != null)
        {
            identificacaoCliente = "CPF: " + clienteDto.getCpf().substring(0, 3) + StringUtils.repeat(".***", 2) +"-**";
        }
        else if(clienteDto.getCnpj() != null)
        {
            identificacaoCliente = "CNPJ: " + clienteDto.getCnpj().substring(0, 3) + StringUtils.repeat(".***", 2) + "/****-**";
        }
        return String.format("%s, %s", clienteDto.getNome(), identificacaoCliente);
    }
    
    private String getEnderecoSacado(ClienteDto cliente, int linha)
    {
        if (linha == 2)
        {
           return cliente.getEndereco().trim() + ", Nº: " +cliente.getNumero() +(cliente.getComplemento() != null && !cliente.getComplemento().isEmpty() ? 
                           (", "+cliente.getComplemento()) : "")+" - " +
                           "CEP: " + formataCep(cliente.getCep());
        }
        return "B. " + cliente.getBairro().trim() + " - "+cliente.getCidade().trim() + " / " + cliente.getEstado();
    }
    
    /**
     * Walks the account's bank instructions in list order and places their texts on the boleto. It
     * then writes the fine and interest line into the next free instruction slot and, when a
     * DESCONTO instruction exists and the fatura has faturamentos, fills the slots after it with
     * discount lines. Order matters: INSTRUCAO_SACADO replaces the sacado text, ATRASO_MENSALIDADE
     * appends to it, and for MULTA and DESCONTO the last instruction of each type wins.
     */
    private Boleto geraInstrucoes(Fatura fatura, Boleto boleto, FormaCobranca formaCobranca, FinanceiroDao financeiroDao, ComercialDao comercialDao)
            throws Exception
    {
        DecimalFormat df = new DecimalFormat("0.00");
        // Fine is the fatura value times the percentage: 200.00 at 2 percent gives 4.00.
        Double valorMulta = fatura.getValor() * (new Double(formaCobranca.getPercentualMulta()) / 100);
        // Daily interest spreads the monthly percentage over 30 days: 300.00 at 1 percent gives
        // 10.00 / 100 = 0.10 per day.
        Double valorJurosAoDia = (fatura.getValor()/30) * (new Double(formaCobranca.getPercentualJuros())/100);
        String textoMulta = "";
        String textoDesconto = null;
        // cont starts at 1 and grows by one for each PADRAO instruction and each advance-payment
        // instruction actually written. The fine line goes to slot cont, so two such instructions
        // put it in slot 3, and discount lines start at slot cont + 1.
        int cont = 1;
        for (InstrucaoBancaria instrucao : formaCobranca.getContaFinanceira().getInstrucoes())
        {
            Double valorDescontoAdiantado;
            if (instrucao.getTipo().equals(eTipoInstrucao.INSTRUCAO_SACADO))
            {
                boleto.setInstrucaoAoSacado(instrucao.getTexto());
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.LOCAL_PAGAMENTO))
            {
                boleto.setLocalPagamento(instrucao.getTexto());
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.PADRAO))
            {
                // PADRAO texts are placed by their own ordem field, not by cont; cont only tracks
                // how many slots are taken.
                cont++;
                boleto = setTextoInstrucao(instrucao, instrucao.getTexto(), boleto);
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.PAGAMENTO_ADIANTADO) 
                    && (fatura.getFaturamentos() != null && fatura.getFaturamentos().size() > 0))
            {
                // Only applies when the fatura has faturamentos; the discount comes from one DAO
                // query over their distinct contrato ids.
                valorDescontoAdiantado = getDescontoPagamentoAdiantado(fatura.getFaturamentos(),comercialDao);
                if (valorDescontoAdiantado != null && valorDescontoAdiantado > 0)
                {
                    cont++;
                    // A null or zero discount writes nothing and does not advance cont. Otherwise
                    // "[VALOR_TOTAL]" is replaced by the two-decimal amount, so 12.5 gives
                    // "12.50".
                    String texto = instrucao.getTexto().replaceAll("\\[VALOR_TOTAL\\]", df.format(valorDescontoAdiantado));
                    boleto = setTextoInstrucao(instrucao, texto, boleto);
                }
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.INSTRUCAO_MULTA))
            {
                textoMulta = instrucao.getTexto();
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.DESCONTO))
            {
                textoDesconto = instrucao.getTexto();
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.ATRASO_MENSALIDADE))
            {
                // Appended only when the client has at least one overdue unpaid fatura other than
                // this one, after a newline if the sacado text already has content.
                if (financeiroDao.findFaturasVencidasSemPagamento(fatura.getIdCliente(),fatura.getId()).size() > 0 )
                {
                    if (boleto.getInstrucaoAoSacado().isEmpty())
                    {
                        boleto.setInstrucaoAoSacado(instrucao.getTexto());
                    }
                    else
                    {
                        boleto.setInstrucaoAoSacado(boleto.getInstrucaoAoSacado() + "\n" + instrucao.getTexto());
                    }
                }
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.PRIMEIRA_FATURA))
            {
                // Same first-fatura rule as montaDtoImpressao: the text is shown only when no
                // earlier fatura is counted for the client.
                if (financeiroDao.countFaturasAnterioresByCliente(fatura.getIdCliente(),fatura.getDataLancamento()) <= 0L)
                {
                    boleto.addTextosExtras("txtRsTextoPrimeiraFatura",instrucao.getTexto());
                }
            }
            else if (instrucao.getTipo().equals(eTipoInstrucao.ALTERACAO))
            {
                // Each recorded change repeats the instruction text with "[OCORRENCIA]" replaced,
                // joined by "; ", and the whole string is placed at the instruction's ordem. It
                // does not advance cont.
                List<Map<String,Object>> alteracoes = financeiroDao.findAlteracoesFatura(fatura.getId());
                if (alteracoes != null && alteracoes.size() > 0)
                {
                    String texto = "";
                    for (Map<String, Object> map: alteracoes)
                    {
                        texto += instrucao.getTexto().replaceAll("\\[OCORRENCIA\\]",map.get("ocorrencia").toString()) + "; ";
                    }
                    boleto = setTextoInstrucao(instrucao, texto, boleto);
                }
            }
                
        }
        // Placeholders are filled with two-decimal numbers: "[MULTA%]" and "[JUROS%]" take the
        // percentages, "[MULTARS]" and "[JUROSRS]" the amounts computed above. With no
        // INSTRUCAO_MULTA the text stays empty and an empty string is written to slot cont.
        textoMulta = textoMulta.replaceAll("\\[MULTA%\\]", df.format(formaCobranca.getPercentualMulta()));
        textoMulta = textoMulta.replaceAll("\\[MULTARS\\]", df.format(valorMulta));
        textoMulta = textoMulta.replaceAll("\\[JUROS%\\]", df.format(formaCobranca.getPercentualJuros()));
        textoMulta = textoMulta.replaceAll("\\[JUROSRS\\]", df.format(valorJurosAoDia));
        
        boleto = setaInstrucaoMulta(boleto, cont, textoMulta);
        // Discount lines need both a DESCONTO instruction and faturamentos, since the discounts
        // are looked up by their contratos.
        if (textoDesconto != null && (fatura.getFaturamentos() != null && fatura.getFaturamentos().size() > 0) )
        {
            return getTextoDescontos(fatura, textoDesconto, boleto, cont, financeiroDao);
        }
        return boleto;
    }
    
    /**
     * Gathers the distinct contrato ids of the faturamentos and asks the DAO for their combined
     * advance-payment discount in one query; the result may be null.
     */
    private Double getDescontoPagamentoAdiantado(List<FaturamentoMes> faturamentos, ComercialDao comercialDao)
    {
        Set<Long> idsContratos = new HashSet<Long>();
        for (FaturamentoMes faturamento : faturamentos)
        {
            idsContratos.add(faturamento.getIdContrato());
        }
        return comercialDao.findValorDescontoPagamentoAdiantado(idsContratos);
    }
    
    /**
     * Maps the fine line's slot number to the boleto's instruction setter. Values 1 to 6 pick that
     * slot, and anything else, 7 or higher or below 1, goes to slot 7.
     */
    private Boleto setaInstrucaoMulta(Boleto boleto, int cont, String textoMulta)
    {
        switch(cont)
        {
            case 1:
               boleto.setInstrucao1(textoMulta);
                break;
            case 2:
               boleto.setInstrucao2(textoMulta);
                break;
            case 3:
               boleto.setInstrucao3(textoMulta);
                break;
            case 4:
               boleto.setInstrucao4(textoMulta);
                break;
            case 5:
               boleto.setInstrucao5(textoMulta);
                break;
            case 6:
               boleto.setInstrucao6(textoMulta);
                break;
            default:
               boleto.setInstrucao7(textoMulta);
                break;
        }
        return boleto;
    }
    
    /**
     * Places an instruction text by the instruction's ordem: 1 to 6 use that slot, any other ordem
     * lands in slot 7, where several such instructions overwrite each other.
     */
    private Boleto setTextoInstrucao(InstrucaoBancaria instrucao, String texto, Boleto boleto)
    {
        switch(instrucao.getOrdem())
        {
            case 1:
               boleto.setInstrucao1(texto);
                break;
            case 2:
               boleto.setInstrucao2(texto);
                break;
            case 3:
               boleto.setInstrucao3(texto);
                break;
            case 4:
               boleto.setInstrucao4(texto);
                break;
            case 5:
               boleto.setInstrucao5(texto);
                break;
            case 6:
               boleto.setInstrucao6(texto);
                break;
            default:
               boleto.setInstrucao7(texto);
                break;
        }
        return boleto;

    }

    /**
     * Writes one formatted discount per instruction slot, starting right after the fine line at
     * slot cont + 1 and ending at slot 8. Discounts are taken in DAO order; cont 3 fills slots 4
     * to 8 with up to five discounts, and extra discounts beyond slot 8 are not shown.
     */
    private Boleto getTextoDescontos(Fatura fatura, String textoInstrucao, Boleto boleto, int cont, FinanceiroDao financeiroDao)
    {
        Set<Long> idsContratos = new HashSet<Long>();
        for (FaturamentoMes faturamento : fatura.getFaturamentos())
        {
            idsContratos.add(faturamento.getIdContrato());
        }
        // The set is non-empty whenever the fatura has faturamentos, which geraInstrucoes already
        // requires, and discounts are looked up for the fatura's due date.
        if (idsContratos.size() > 0)
        {
            List<Map<String,Object>> descontos = financeiroDao.findDescontosByImprimirFatura(new ArrayList<Long>(idsContratos), fatura.getDataVencimento());
            if (descontos.size() > 0)
            {
                int contItem = 0;
                try
                {
                    // Each case starts one slot after the fine line; a cont above 6 leaves only
                    // slot 8.
                    switch(cont)
                    {
                        case 1:
                            contItem = 0;
                            boleto.setInstrucao2(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao3(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao4(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao5(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao6(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao7(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao8(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            break;
                        case 2:
                            contItem = 0;
                            boleto.setInstrucao3(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao4(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao5(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao6(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao7(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao8(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            break;
                        case 3:
                            contItem = 0;
                            boleto.setInstrucao4(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao5(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao6(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao7(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao8(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            break;
                        case 4:
                            contItem = 0;
                            boleto.setInstrucao5(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao6(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao7(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao8(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            break;
                        case 5:
                            contItem = 0;
                            boleto.setInstrucao6(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao7(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao8(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            break;
                        case 6:
                            contItem = 0;
                            boleto.setInstrucao7(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            boleto.setInstrucao8(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            break;
                        default:
                            contItem = 0;
                            boleto.setInstrucao8(formataTextoDesconto(textoInstrucao, descontos.get(contItem++)));
                            break;
                    }
                }
                // menos descontos do que linhas de instrução livres: mantém as já preenchidas
                catch(Exception e){}
            }
        }
        return boleto;
    }
    
    /**
     * Fills one discount row into the instruction template. "[PARCELA_CORRENTE]" takes the
     * installments already billed, "[PARCELA_TOTAL]" the discount's installment count,
     * "[VALOR_PARCELA]" the total divided by that count, "[VALOR_TOTAL]" the total, and
     * "[DESCRICAO]" the observation. Value 120.0 over 12 installments, 3 billed, gives "3", "12",
     * "10.00" and "120.00".
     */
    private String formataTextoDesconto(String textoInstrucao, Map<String, Object> desc)
    {
        try
        {
            DecimalFormat df = new DecimalFormat("0.00");
            // The row must hold an Integer installment count and a Double value. Another type, a
            // null observation or a missing key throws, and the catch logs the discount id and
            // returns "".
            int totalParc = (Integer) desc.get("ParcelasDesconto");
            textoInstrucao = textoInstrucao.replaceAll("\\[PARCELA_CORRENTE\\]",String.valueOf(desc.get("ParcelasFaturadas")));
            textoInstrucao = textoInstrucao.replaceAll("\\[PARCELA_TOTAL\\]",String.valueOf(desc.get("ParcelasDesconto")));
            // A zero installment count makes the Double division give infinity, which
            // DecimalFormat prints as its infinity symbol rather than throwing.
            textoInstrucao = textoInstrucao.replaceAll("\\[VALOR_PARCELA\\]",df.format((Double)desc.get("Valor")/ totalParc));
            textoInstrucao = textoInstrucao.replaceAll("\\[VALOR_TOTAL\\]",df.format(desc.get("Valor")));
            textoInstrucao = textoInstrucao.replaceAll("\\[DESCRICAO\\]", desc.get("Observacao").toString());
            // Lines are trimmed, cut to 85 characters and uppercased.
            return trataTamanhoString(textoInstrucao, 85);
        }
        catch(Exception e)
        {
            log.logger.info("Erro ao gerar texto da instrução de desconto. ID do faturamento desconto: "+desc.get("IDDesconto"));
            e.printStackTrace();
            return "";
        }
    }
    
    /**
     * Trims the text, cuts it to at most tamanhoMax characters and uppercases it; a 90-character
     * text with tamanhoMax 85 keeps its first 85.
     */
    private String trataTamanhoString(String texto, int tamanhoMax)
    {
        if (texto.trim().length() > tamanhoMax)
        {
            return texto.trim().substring(0, tamanhoMax).toUpperCase();
        }
        return texto.trim().toUpperCase();
    }
    
    
    /**
     * Builds the library Titulo from the account, sacado, cedente and fatura: document number,
     * nosso número and its digit from getNossoNumero, value, launch and due dates, document type
     * and aceite. Bank-specific parameters and zeroed amounts depend on the bank code.
     */
    private Titulo geraDadosTitulo(ContaBancaria conta, Sacado sacado, Cedente cedente, Fatura fatura) throws ParseException
    {
        Titulo titulo = new Titulo(conta, sacado, cedente);
        titulo.setNumeroDoDocumento(fatura.getNumeroDocumento());
        titulo.setNossoNumero(getNossoNumero(fatura, false));
        // Sicredi slips carry the agency's posto, the operacao of the form of payment.
        if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("748"))
        {
            // The operação must parse as an integer, or Integer.valueOf throws
            // NumberFormatException.
            titulo.setParametrosBancarios(new ParametrosBancariosMap(ParametroBancoSicredi.POSTO_DA_AGENCIA, Integer.valueOf(fatura.getFormaCobranca().getOperacao())));
        }
        // The digit is set for every bank except "001" with a cedente code of 1000000 or less; for
        // "001" above that limit it comes from calculaDVBB. The cedente code must parse as a Long
        // for "001".
        if (!fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("001") || 
                (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("001") && 
                new Long(fatura.getFormaCobranca().getContaFinanceira().getCodigoCedente()) > 1000000L))
        {
            titulo.setDigitoDoNossoNumero(getNossoNumero(fatura, true));
        }
        // The Double value is copied through doubleValue, so a null fatura value throws here.
        titulo.setValor(BigDecimal.valueOf(fatura.getValor().doubleValue()));
        
        titulo.setDataDoDocumento(fatura.getDataLancamento());
        titulo.setDataDoVencimento(fatura.getDataVencimento());
        titulo.setTipoDeDocumento(TipoDeTitulo.DM_DUPLICATA_MERCANTIL);
        titulo.setAceite(Titulo.Aceite.N);
        // For every bank except "004" and "104" the discount, deduction, interest, surcharge and
        // charged-value fields are set to zero; those two banks keep whatever the library leaves
        // in them.
        if (!fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("004") &&
                !fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("104"))
        {
            titulo.setDesconto(BigDecimal.ZERO);
            titulo.setDeducao(BigDecimal.ZERO);
            titulo.setMora(BigDecimal.ZERO);
            titulo.setAcrecimo(BigDecimal.ZERO);
            titulo.setValorCobrado(BigDecimal.ZERO);
        }
        return titulo;
    }
    
    /**
     * Same CPF-first, CNPJ-otherwise rule as the inline Sacado in montaDadosFaturaNotaUnificada.
     */
    private Sacado geraDadosSacado(ClienteDto cliente) throws Exception
    {   
        return new Sacado(cliente.getNome(), cliente.getCpf() != null ? cliente.getCpf() : cliente.getCnpj());
    }
    
    /**
     * Builds the library ContaBancaria for the form of payment. Generic carteira, agency and
     * account are built first from the stored values, then replaced per bank code where that bank
     * needs different carteira, digit or account layout. Agency and cedente code must be numeric
     * strings, since they go through Integer.parseInt before any branch.
     */
    private ContaBancaria geraDadosContaBancaria(FormaCobranca formaCobranca)
    {
        // Bank codes the library knows map to its enum; code "246" is built by hand just below
        // since it is not in that mapping.
        BancosSuportados banco = getBancoSuportado(formaCobranca.getContaFinanceira().getBanco());
        ContaBancaria contaBancaria = null;
        if (banco != null)
        {
            contaBancaria = new ContaBancaria(banco.create());
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("246"))
        {
            CodigoDeCompensacaoBACEN codigo = new CodigoDeCompensacaoBACEN(246);
            Banco bc = new Banco(codigo,"ABC BRASIL S.A.");
            bc.setSegmento("Banco Múltiplo");
            CNPJ c = new CNPJ(28195667000106L);
            bc.setCNPJ(c);
            contaBancaria = new ContaBancaria(bc);
        }
        // dvAgencia may be null; branches "033", "001", "237" and "422" replace null with "0"
        // before building their agency.
        String dvAgencia = formaCobranca.getContaFinanceira().getDvAgencia();
        Carteira carteira = new Carteira(formaCobranca.getCodigoCarteiraFatura(), TipoDeCobranca.COM_REGISTRO);
        Agencia agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()), dvAgencia);
        NumeroDaConta numeroConta = new NumeroDaConta(Integer.parseInt(formaCobranca.getContaFinanceira().getCodigoCedente()), formaCobranca.getContaFinanceira().getDvContaCorrente());
        // Fixed carteira 101, and the cedente code split by getNumeroConta: "12345" becomes
        // account 1234 with digit "5".
        if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("033"))
        {
            carteira = new Carteira(101);
            if (dvAgencia == null) dvAgencia = "0";
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()), dvAgencia);
            numeroConta = new NumeroDaConta(Integer.parseInt(getNumeroConta(formaCobranca.getContaFinanceira().getCodigoCedente(),false,
                    formaCobranca.getContaFinanceira().getBanco().getCodigo())),
                    getNumeroConta(formaCobranca.getContaFinanceira().getCodigoCedente(), true, 
                            formaCobranca.getContaFinanceira().getBanco().getCodigo()));
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("001"))
        {
            carteira = new Carteira(17);
            if (dvAgencia == null) dvAgencia = "0";
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()), dvAgencia);
            numeroConta = new NumeroDaConta(Integer.parseInt(formaCobranca.getContaFinanceira().getCodigoCedente()));
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("341"))
        {
            carteira = new Carteira(formaCobranca.getCodigoCarteiraFatura());
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()));
            numeroConta = new NumeroDaConta(Integer.parseInt(formaCobranca.getContaFinanceira().getCodigoCedente()), formaCobranca.getContaFinanceira().getDvContaCorrente());
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("756"))
        {
            carteira = new Carteira(1);
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()));
            numeroConta = new NumeroDaConta(Integer.parseInt(formaCobranca.getContaFinanceira().getCodigoCedente()), formaCobranca.getContaFinanceira().getDvContaCorrente());
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("104") ||
                formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("004"))
        {
            carteira = new Carteira(formaCobranca.getCodigoCarteiraFatura());
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()));
            String dvConta = formaCobranca.getContaFinanceira().getDvContaCorrente();
            if (formaCobranca.getContaFinanceira().obterCodigoCedenteComDV().contains("-"))
            {
                dvConta = formaCobranca.getContaFinanceira().obterCodigoCedenteComDV().split("-")[1];
            }
            numeroConta = new NumeroDaConta(Integer.parseInt(formaCobranca.getContaFinanceira().getCodigoCedente()),dvConta);
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("237"))
        {
            carteira = new Carteira(formaCobranca.getCodigoCarteiraFatura());
            if (dvAgencia == null) dvAgencia = "0";
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()), dvAgencia);
            numeroConta = new NumeroDaConta(Integer.parseInt(getNumeroConta(formaCobranca.getContaFinanceira().getCodigoCedente(),false, 
                    formaCobranca.getContaFinanceira().getBanco().getCodigo())), getNumeroConta(formaCobranca.getContaFinanceira().getCodigoCedente(), true, 
                    formaCobranca.getContaFinanceira().getBanco().getCodigo()));
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("422"))
        {
            carteira = new Carteira(formaCobranca.getCodigoCarteiraFatura(), TipoDeCobranca.COM_REGISTRO);
            if (dvAgencia == null) dvAgencia = "0";
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()), dvAgencia);
            numeroConta = new NumeroDaConta(Integer.parseInt(formaCobranca.getContaFinanceira().getContaCorrente()), formaCobranca.getContaFinanceira().getDvContaCorrente());
        }
        else if (formaCobranca.getContaFinanceira().getBanco().getCodigo().equals("246"))
        {
            carteira = new Carteira(formaCobranca.getCodigoCarteiraFatura());
            agencia = new Agencia(Integer.parseInt(formaCobranca.getContaFinanceira().getAgencia()), dvAgencia);
            numeroConta = new NumeroDaConta(Integer.parseInt(formaCobranca.getContaFinanceira().getCodigoCedente()), formaCobranca.getContaFinanceira().getDvContaCorrente());
        }
        
        // contaBancaria is null for a bank code that neither getBancoSuportado nor the "246"
        // branch handles, and these setters then throw NullPointerException.
        contaBancaria.setAgencia(agencia);
        contaBancaria.setCarteira(carteira);
        contaBancaria.setNumeroDaConta(numeroConta);
        return contaBancaria;
    }
    
    /**
     * Pads the cedente code to seven digits and splits off its last one. "12345" becomes
     * "0012345"; dv false gives "001234" and dv true gives "5". For "756" the whole padded code is
     * returned whatever the flag.
     */
    private String getNumeroConta(String codCedente, Boolean dv, String codBanco)
    {
        String ced = StringUtils.leftPad(codCedente, 7,"0");
        if (codBanco.equals("756"))
        {
            return ced;
        }
        if (dv)
        {
            return ced.substring(ced.length()-1, ced.length());
        }
        return ced.substring(0, ced.length()-1);
    }
    
    /**
     * Loads the client of a contrato with its billing address. It merges the billing email list
     * with the client's own email and then reads the address row by its id. It returns null, after
     * logging, when the contrato has no client data; the other fields are read assuming they are
     * present.
     */
    private ClienteDto getDadosCliente(Long idContrato, ComercialDao comercialDao, TerceirosDao terceirosDao)
    {
        ClienteDto cliente = new ClienteDto();
        // Asks for the "COBRANCA" address; the log text below suggests a default address can also
        // satisfy this lookup.
        Map<String, Object> dadosCliente = comercialDao.findDadosCliente(idContrato, "COBRANCA", false, false);
        if (dadosCliente == null)
        {
            log.logger.info("Não foi possível encontrar os dados do cliente a partir do contrato "+idContrato+". "+
                    "Verificar se o mesmo possui um endereço de COBRANCA ou PADRÃO.");
            return null;
        }
        String emailsCobranca = "";
        // A list of one character or less is ignored; a leading ";" is dropped, so ";A;B" becomes
        // "A;B".
        if (dadosCliente.get("emailsCobranca") != null && !dadosCliente.get("emailsCobranca").toString().isEmpty() && ((String)dadosCliente.get("emailsCobranca")).length() > 1)
        {
            if (dadosCliente.get("emailsCobranca").toString().startsWith(";"))
            {
                emailsCobranca = ((String)dadosCliente.get("emailsCobranca")).substring(1);
            }
            else
            {
                emailsCobranca = (String)dadosCliente.get("emailsCobranca");
            }
        }
        //EMAIL PADRAO DO CLIENTE
        if (dadosCliente.get("emailCliente") != null && !emailsCobranca.contains((String)dadosCliente.get("emailCliente")))
        {
            emailsCobranca += (!emailsCobranca.equals("") ? ";" : "")+dadosCliente.get("emailCliente");
        }
        dadosCliente.put("emailsCobranca", emailsCobranca);
        cliente.setNome((String)dadosCliente.get("nome"));
        // A client with a CPF gets CPF and RG; any other gets CNPJ and state registration, even if
        // those are null.
        if (dadosCliente.get("cpf") != null)
        {
            cliente.setCpf((String)dadosCliente.get("cpf"));
            cliente.setRg((String)dadosCliente.get("rg"));
        }
        else
        {
            cliente.setCnpj((String)dadosCliente.get("cnpj"));
            cliente.setInscricaoEstadual((String)dadosCliente.get("ie"));
        }
        if (dadosCliente.get("observacaoFiscal") != null)
        {
            cliente.setObservacaoFiscal(dadosCliente.get("observacaoFiscal").toString());
        }
        // CFOP is required: a missing value makes toString throw NullPointerException.
        cliente.setCfop(dadosCliente.get("cfop").toString());
        cliente.setEmailsCobranca((String)dadosCliente.get("emailsCobranca"));
        cliente.setTelefone((String)dadosCliente.get("telefone"));
        cliente.setNumero((BigInteger)dadosCliente.get("numero"));
        cliente.setComplemento((String)dadosCliente.get("complemento"));
        // Number and address id are expected as BigInteger; another numeric type throws
        // ClassCastException, and a null id throws on longValue.
        BigInteger idEndereco = (BigInteger)dadosCliente.get("idEndereco");
        cliente.setIdEndereco(idEndereco.longValue());
        // A second DAO lookup fills street, district, city, state and CEP from the address id.
        Map<String, Object> dadosEndereco = terceirosDao.findEnderecoByID(cliente.getIdEndereco());
        cliente.setEndereco((String)dadosEndereco.get("endereco"));
        cliente.setBairro((String)dadosEndereco.get("bairro"));
        cliente.setCidade((String)dadosEndereco.get("cidade"));
        cliente.setEstado((String)dadosEndereco.get("estado"));
        cliente.setCep((String)dadosEndereco.get("cep"));
        return cliente;
    }
    
    /**
     * Inserts "-" after the fifth character when the CEP has none: "12345678" gives "12345-678".
     * The CEP must be non-null and at least five characters long.
     */
    private String formataCep(String cep)
    {
        if (!cep.contains("-"))
        {
            return cep.substring(0, 5) +"-"+ cep.substring(5, cep.length());
        }
        return cep;
    }
    
    /**
     * Maps the stored bank code to the library's supported-bank enum; any other code, including
     * "246", returns null so geraDadosContaBancaria can handle it separately.
     */
    private BancosSuportados getBancoSuportado(rotinas.adapter.financeiro.Banco banco)
    {
        switch(banco.getCodigo())
        {
            case "001":
                return BancosSuportados.BANCO_DO_BRASIL;
            case "004":
            	return BancosSuportados.BANCO_DO_NORDESTE_DO_BRASIL;
            case "033":
                return BancosSuportados.BANCO_SANTANDER;
            case "104":
                return BancosSuportados.CAIXA_ECONOMICA_FEDERAL;
            case "237":
                return BancosSuportados.BANCO_BRADESCO;
            case "341":
                return BancosSuportados.BANCO_ITAU;
            case "422":
                return BancosSuportados.BANCO_SAFRA;
            case "748":
                return BancosSuportados.BANCO_SICREDI;
            case "756":
            	return BancosSuportados.BANCOOB;
        }
        return null;
    }
    
    /**
     * Builds the nosso número for the bank in use. With dv false it returns the number without its
     * last character; with dv true it returns only that last character. For the padded cases,
     * numeroBoleto is expected to end with its own check digit. For "237" and "12345": the padded
     * value is "000000012345", dv false gives "00000001234" and dv true gives "5". Cases "104"
     * and "422" return before this split, so for them the dv flag does not strip a character.
     */
    private String getNossoNumero(Fatura fatura, Boolean dv)
    {
        String nn;
        switch(fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo())
        {
            case "001": // Banco do Brasil
                // A cedente code above 1000000 gives a 17-character body: the code padded to 7
                // plus numeroBoleto padded to 10. dv false returns it whole, and dv true returns
                // calculaDVBB rather than a character of it.
                if (new Long(fatura.getFormaCobranca().getContaFinanceira().getCodigoCedente()) > 1000000L)
                {
                    String codCedente = StringUtils.leftPad(fatura.getFormaCobranca().getContaFinanceira().getCodigoCedente(),7,"0");
                    String nn1 = codCedente+ StringUtils.leftPad(fatura.getNumeroBoleto(),10,"0");
                    if (!dv)
                    {
                        return nn1;
                    }
                    return calculaDVBB(fatura);
                    
                }
                else if(new Long(fatura.getFormaCobranca().getContaFinanceira().getCodigoCedente()) > 9999L)
                {
                    nn  = StringUtils.leftPad(fatura.getNumeroBoleto(), 17,"0");
                }
                else
                {
                    String codCedente = StringUtils.leftPad(StringUtils.stripStart(fatura.getFormaCobranca().getContaFinanceira().getCodigoCedente(),"0"),4,"0");
                    nn = codCedente+StringUtils.leftPad(fatura.getNumeroBoleto(), 8,"0");
                }
                break;
            case "004":
            	nn  = StringUtils.leftPad(fatura.getNumeroBoleto(), 8,"0");
            	break;
            case "341":
                nn = StringUtils.leftPad(fatura.getNumeroBoleto(), 8,"0");
                break;
            case "104":
                // numeroBoleto without its last character, padded to 15 and prefixed with the
                // carteira: carteira 14 and "12345" give "14000000000001234".
                String nn1 = fatura.getNumeroBoleto().substring(0, fatura.getNumeroBoleto().length()-1);
                return String.valueOf(fatura.getFormaCobranca().getCodigoCarteiraFatura())+StringUtils.leftPad(nn1, 15,"0");
            case "756": // Sicoob
                // dv false gives the boleto without its last digit padded to 7, the size the
                // library checks: "12345" gives "0001234". dv true takes only the last character.
                if (!dv)
                {
                    return StringUtils.leftPad(fatura.getNumeroBoleto().substring(0, fatura.getNumeroBoleto().length()-1), 7,"0");
                }
                return fatura.getNumeroBoleto().substring(fatura.getNumeroBoleto().length()-1);
            case "237": // Bradesco
                nn = StringUtils.leftPad(fatura.getNumeroBoleto(), 12,"0");
                break;
            case "246": //ABC BRASIL
                nn = StringUtils.leftPad(fatura.getNumeroBoleto(), 11,"0");
                break;
            case "422": //Banco Safra
                // Padded to nine characters and returned whole whatever the flag.
                return StringUtils.leftPad(fatura.getNumeroBoleto(), 9,"0");
            case "748": //SICREDI
                // Used as stored, so its own last character becomes the digit: "241234567" gives
                // "24123456" and "7".
                nn = fatura.getNumeroBoleto();
                break;
            default:
                // Any other bank pads to 13 characters before the split.
                nn  = StringUtils.leftPad(fatura.getNumeroBoleto(), 13,"0");
        }
        if (dv)
        {
            return nn.substring(nn.length()-1);
        }
        return nn.substring(0, nn.length()-1);
    }
    
    /**
     * Computes the digit over numeroBoleto alone. Starting from the rightmost digit, weights go 9,
     * 8, 7 down to 2 and then restart at 9; the weighted sum modulo 11 is returned, or "X" when it
     * is 10. For "123": 3×9 + 2×8 + 1×7 = 50, 50 mod 11 = 6, so "6". A non-digit character makes
     * parseInt throw.
     */
    private String calculaDVBB(Fatura fatura)
    {
        String[] nossoNumero = fatura.getNumeroBoleto().split("");
        int total = 0;
        int multiplicador = 9;
        for (int i = nossoNumero.length-1; i >= 0; i--)
        {
            int valor = Integer.parseInt(nossoNumero[i]) * multiplicador--;
            total += valor;
            if (multiplicador < 2)
            {
                multiplicador = 9;
            }
        }
        int resto = total % 11;
        if (resto < 10)
        {
            return String.valueOf(resto);
        }
        return "X";
    }
    
    /**
     * The file name uses the first two words of the name, or its only word, with a path separator
     * turned into "_". Fatura 42 for "NOME SOBRENOME" gives "42_NOME SOBRENOME_<dd-MM-yy>.pdf" in
     * the temp dir. A later print of the same fatura and due date reuses that path.
     */
    private String getPDFTempName(Date vencimento, String nomeCliente, Long idFatura)
    {
        DateFormat df = new SimpleDateFormat("dd-MM-yy");
        String[] nome = nomeCliente.trim().split(" ");
        return System.getProperty("java.io.tmpdir")+File.separator+idFatura+"_"+(nome[0]+(nome.length > 1 ? " "+nome[1] : "")).replaceAll("[\\\\/]", "_")+"_"+df.format(vencimento)+".pdf";
    }
    
    /**
     * Lists the client's overdue unpaid faturas, excluding this one, one line each with due date
     * and two-decimal value, such as "FATURA VENCIMENTO <dd/MM/yyyy> - R$150.00". It returns null
     * rather than an empty string when there are none.
     */
    private String geraTextoDebitosAnteriores(Long idCliente, Long idFatura, FinanceiroDao financeiroDao)
    {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        DecimalFormat df = new DecimalFormat ("0.00");
        List<Fatura> faturasAtrasadas = financeiroDao.findFaturasVencidasSemPagamento(idCliente, idFatura);
        String texto = "";
        for (Fatura fatura: faturasAtrasadas)
        {
            texto += "FATURA VENCIMENTO " + f.format(fatura.getDataVencimento())+" - R$"+df.format(fatura.getValor())+"\n";
        }
        return texto.isEmpty() ? null : texto;
    }
    
    /**
     * Sums the nota item values of the faturamentos by composição group and lists every group
     * known to the DAO in alphabetical order, including groups with 0.00. The result holds
     * matching "textoDescricao" and "textoValor" columns; both are empty strings when the DAO
     * returns no groups.
     */
    private Map<String, String> geraTextoInformacoesComplementaresNota(Fatura fatura, FinanceiroDao financeiroDao) 
    {
        String textoDescricao = "";
        String textoValor = "";
        Double valor = 0D;
        DecimalFormat df = new DecimalFormat("0.00");
        TreeMap<String, Double> gruposNota = new TreeMap<String, Double>();
        List<GrupoComposicaoNota> grupos = financeiroDao.findGruposComposicaoNota();
        if (grupos != null && grupos.size() > 0)
        {
            for (GrupoComposicaoNota grupoComposicaoNota : grupos)
            {
                gruposNota.put(grupoComposicaoNota.getDescricao(), 0D);
            }
            // The fatura must carry faturamentos here; only items with a nota item and a group are
            // counted, using the nota item value, not the faturamento value.
            for (FaturamentoMes faturamento : fatura.getFaturamentos())
            {
                if (faturamento.getItemNota() != null &&
                       faturamento.getComposicao().getGrupoComposicaoNota() != null)
                {
                    // Looks up the group's running total by description; the descriptions come
                    // from the DAO's group list loaded above.
                    valor = gruposNota.get(faturamento.getComposicao().getGrupoComposicaoNota().getDescricao());
                    gruposNota.put(faturamento.getComposicao().getGrupoComposicaoNota().getDescricao(), 
                                   valor + faturamento.getItemNota().getValorItem());
                }
            }
            for (Map.Entry<String, Double> gNota : gruposNota.entrySet())
            {
                textoDescricao += gNota.getKey()+"\n";
                textoValor += "R$ " + df.format(gNota.getValue())+"\n";
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("textoDescricao", textoDescricao);
        map.put("textoValor", textoValor);
        return map;
    }
    
    /**
     * Returns only the linha digitável for a fatura, building the same Titulo and Boleto as
     * imprimirFatura without any template texts. It returns null when no faturamento or
     * parcelamento leads to a client, or when any step throws.
     */
    public String geraLinhaDigitavel(Fatura fatura, ComercialDao comercialDao, TerceirosDao terceirosDao, FinanceiroDao financeiroDao)
    {
        Map<String, Object> mapEmpresa = terceirosDao.findDadosDetalhadosEmpresaByID(fatura.getIdEmpresa());
        List<FaturamentoMes> faturamentos = financeiroDao.findFaturamentosByIDFatura(fatura.getId());
        Long idContrato = null;
        // Cleared first so a client from an earlier call is never reused when this fatura has
        // none.
        clienteDto = null;
        try
        {
            // Faturamentos are loaded from the DAO and stored on the fatura; parcelamentos are
            // loaded only when there are no faturamentos. The contrato of the first one found
            // identifies the client.
            if (faturamentos != null && faturamentos.size() > 0)
            {
                fatura.setFaturamentos(faturamentos);
                idContrato = fatura.getFaturamentos().get(0).getIdContrato();
            }
            else
            {
                List<FaturaParcelamento> parcelamentos = financeiroDao.findParcelamentosByIDFatura(fatura.getId());
                if (parcelamentos != null && parcelamentos.size() > 0)
                {
                    fatura.setParcelamentos(parcelamentos);
                    idContrato = fatura.getParcelamentos().get(0).getIdContrato();
                }
            }
            if (idContrato != null)
            {
                clienteDto = getDadosCliente(idContrato, comercialDao, terceirosDao);
            }
            if (clienteDto == null)
            {
                return null;
            }
            Cedente cedente = new Cedente(mapEmpresa.get("razao").toString(), mapEmpresa.get("cnpj").toString());
            Sacado sacado = geraDadosSacado(clienteDto);
            ContaBancaria conta = geraDadosContaBancaria(fatura.getFormaCobranca());
            Titulo titulo = geraDadosTitulo(conta, sacado, cedente, fatura);
            Boleto boleto;
            // Must stay in step with the CampoLivre chain in montaDadosFaturaNotaUnificada and
            // imprimirFatura, or this line would differ from the printed one.
            if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("033"))
            {
                CampoLivre campoLivreSantander104 = new CLSantanderCarteira104E101(titulo, fatura.getFormaCobranca().getCodigoCarteiraFatura());
                boleto = new Boleto(titulo,campoLivreSantander104);
            }
            else if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("246"))
            {
                CampoLivre campoLivre = new CLBancoABC(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), String.valueOf(fatura.getFormaCobranca().getCodigoCarteiraFatura()), fatura.getNumeroBoleto(), fatura.getFormaCobranca().getOperacao());
                boleto = new Boleto(titulo, campoLivre);
            }
            else if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("104") && 
                    (fatura.getFormaCobranca().getCodigoCarteiraFatura() == 11 || fatura.getFormaCobranca().getCodigoCarteiraFatura() == 14))
            {
                CampoLivre campoLivreCaixa = new CLCaixaCarteira14E11(titulo, fatura.getFormaCobranca().getCodigoCarteiraFatura(), fatura.getNumeroBoleto());
                boleto = new Boleto(titulo, campoLivreCaixa);
            }
            else
            {
                boleto = new Boleto(titulo);
            }
            return boleto.getLinhaDigitavel().write();
        }
        catch(Exception e)
        {
            // Every failure, including DAO errors after the first two lookups, is printed and
            // turned into the null return below.
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Prints the unified fatura-and-nota report for one fatura. It builds the DTO, fills the
     * Jasper report named modeloUnificado from the nota layout directory and exports it as a PDF
     * in the temp directory. It returns "File" and "CodigoBarras", or null when any step throws.
     * idNota is not read here.
     */
    public Map<String, Object> imprimirFaturaNotaUnificada(Fatura fatura, Long idNota, Boolean isSVAIncluso, String pathLayoutNota, String modeloUnificado,
            FinanceiroDao financeiroDao, TerceirosDao terceirosDao, ComercialDao comercialDao) throws JRException, ParseException
    {
        try
        {
            FaturaNotaUnificadaDto dto = montaDadosFaturaNotaUnificada(fatura, isSVAIncluso, financeiroDao, terceirosDao, comercialDao);
            Map<String, Object> parametros = new HashMap<String, Object>();
            // Subreports are resolved from the same directory as the main layout, which
            // getPathModeloNota returns with a trailing separator.
            parametros.put("SUBREPORT_DIR", pathLayoutNota);
            // The file name uses the client name taken from the DTO, so an earlier print for the
            // same fatura and due date is overwritten.
            String pathArquivoPdf = getPDFTempName(fatura.getDataVencimento(), dto.getNomeCliente(), fatura.getId());
            List<FaturaNotaUnificadaDto> lista = new ArrayList<FaturaNotaUnificadaDto>();
            lista.add(dto);
            JRBeanCollectionDataSource source = new JRBeanCollectionDataSource(lista);
            // The report has a single row, the one DTO, wrapped as a bean data source.
            JasperPrint jp = JasperFillManager.fillReport(pathLayoutNota+modeloUnificado, parametros, source);
            JasperExportManager.exportReportToPdfFile(jp, pathArquivoPdf);
            Map<String, Object> resposta = new HashMap<String, Object>();
            resposta.put("File", new File(pathArquivoPdf));
            // "CodigoBarras" carries the linha digitável for normal slips and a fixed notice text
            // for automatic debit.
            if (fatura.getFormaCobranca().getDebitoAutomatico() == null || !fatura.getFormaCobranca().getDebitoAutomatico())
            {
                resposta.put("CodigoBarras", dto.getLinhaDigitavel());
            }
            else
            {
                resposta.put("CodigoBarras", "Demonstrativo de conta em debito automatico");
            }
            return resposta;
        }
        catch(Exception e)
        {
            // Failures, including the AdapterErrorException from montaDadosFaturaNotaUnificada,
            // are printed and reported as a null result rather than propagated.
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Prints a fatura through the boleto library's PDF template and returns "File" and
     * "CodigoBarras", or null when no client is found or any step throws. Faturamentos, or else
     * parcelamentos, are loaded from the DAO and stored on the fatura before use, and the client
     * goes into the clienteDto field that geraDadosBoleto reads.
     */
    public Map<String, Object> imprimirFatura(Fatura fatura, Boolean isSVAIncluso, FinanceiroDao financeiroDao, TerceirosDao terceirosDao,
            ComercialDao comercialDao, String pathLayoutFatura)
    {
        Map<String, Object> mapEmpresa = terceirosDao.findDadosDetalhadosEmpresaByID(fatura.getIdEmpresa());
        List<FaturamentoMes> faturamentos = financeiroDao.findFaturamentosByIDFatura(fatura.getId());
        Long idContrato = null;
        // Cleared so a client left by an earlier call cannot reach geraDadosBoleto when this
        // fatura has none.
        clienteDto = null;
        try
        {
            // The contrato of the first faturamento, or else of the first parcelamento, identifies
            // the client; with neither, idContrato stays null and the method returns null.
            if (faturamentos != null && faturamentos.size() > 0)
            {
                fatura.setFaturamentos(faturamentos);
                idContrato = fatura.getFaturamentos().get(0).getIdContrato();
            }
            else
            {
                List<FaturaParcelamento> parcelamentos = financeiroDao.findParcelamentosByIDFatura(fatura.getId());
                if (parcelamentos != null && parcelamentos.size() > 0)
                {
                    fatura.setParcelamentos(parcelamentos);
                    idContrato = fatura.getParcelamentos().get(0).getIdContrato();
                }
            }
            if (idContrato != null)
            {
                clienteDto = getDadosCliente(idContrato, comercialDao, terceirosDao);
            }
            if (clienteDto == null)
            {
                return null;
            }
        
            Cedente cedente = new Cedente(mapEmpresa.get("razao").toString(), mapEmpresa.get("cnpj").toString());
            Sacado sacado = geraDadosSacado(clienteDto);
            ContaBancaria conta = geraDadosContaBancaria(fatura.getFormaCobranca());
            Titulo titulo = geraDadosTitulo(conta, sacado, cedente, fatura);
            Boleto boleto;
            // Same CampoLivre choice as montaDadosFaturaNotaUnificada and geraLinhaDigitavel. Here
            // the carteira text for the template is also passed, and the plain case passes none so
            // geraDadosBoleto leaves that field alone.
            if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("033"))
            {
                CampoLivre campoLivreSantander104 = new CLSantanderCarteira104E101(titulo, fatura.getFormaCobranca().getCodigoCarteiraFatura());
                boleto = geraDadosBoleto(titulo, fatura, fatura.getFormaCobranca(), campoLivreSantander104, 
                        String.valueOf(fatura.getFormaCobranca().getCodigoCarteiraFatura()), pathLayoutFatura);
            }
            else if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("246"))
            {
                CampoLivre campoLivre = new CLBancoABC(fatura.getFormaCobranca().getContaFinanceira().getAgencia(), String.valueOf(fatura.getFormaCobranca().getCodigoCarteiraFatura()), fatura.getNumeroBoleto(), fatura.getFormaCobranca().getOperacao());
                boleto = geraDadosBoleto(titulo, fatura, fatura.getFormaCobranca(), campoLivre, String.valueOf(fatura.getFormaCobranca().getCodigoCarteiraFatura()), 
                        pathLayoutFatura);
            }
            else if (fatura.getFormaCobranca().getContaFinanceira().getBanco().getCodigo().equals("104") && 
                    (fatura.getFormaCobranca().getCodigoCarteiraFatura() == 11 || fatura.getFormaCobranca().getCodigoCarteiraFatura() == 14))
            {
                // "RG" is the carteira text shown for carteiras 11 and 14.
                String textoCarteira = "RG";
                CampoLivre campoLivreCaixa = new CLCaixaCarteira14E11(titulo, fatura.getFormaCobranca().getCodigoCarteiraFatura(), fatura.getNumeroBoleto());
                if (fatura.getFormaCobranca().getCodigoCarteiraFatura() != 11 && fatura.getFormaCobranca().getCodigoCarteiraFatura() != 14)
                {
                    textoCarteira = "SR";
                }
                boleto = geraDadosBoleto(titulo, fatura, fatura.getFormaCobranca(), campoLivreCaixa, textoCarteira, pathLayoutFatura);
            }
            else
            {
                boleto = geraDadosBoleto(titulo, fatura, fatura.getFormaCobranca(), null, null, pathLayoutFatura);
            }
            // Order of the builders: geraDadosBoleto needs clienteDto, geraDadosServicos may write
            // the services header, and geraInstrucoes writes the instruction slots last. The debit
            // notice then replaces the linha digitável text and barcode image.
            boleto = geraCabecalho(boleto, mapEmpresa, fatura.getFormaCobranca(), pathLayoutFatura);
            boleto = geraDadosServicos(boleto, fatura, isSVAIncluso, comercialDao);
            boleto = geraInstrucoes(fatura, boleto, fatura.getFormaCobranca(),financeiroDao, comercialDao);
            // For automatic debit the linha digitável field shows a notice and the barcode area
            // gets transparente.png, so no payable code appears on the slip.
            if (fatura.getFormaCobranca().getDebitoAutomatico() != null && fatura.getFormaCobranca().getDebitoAutomatico())
            {
                boleto.addTextosExtras("txtFcLinhaDigitavel", "Demonstrativo de conta em debito automatico");
                boleto.addImagensExtras("txtFcCodigoBarra",new ImageIcon(pathLayoutFatura+File.separator+"transparente.png").getImage());
            }
            BoletoViewer boletoViewer = new BoletoViewer(boleto);
            // The template file is the form of payment's layoutFatura inside the layout directory,
            // which getPathLayoutFatura returns with a trailing separator.
            boletoViewer.setTemplate(pathLayoutFatura+fatura.getFormaCobranca().getLayoutFatura());
            // The PDF goes to the temp-directory path from getPDFTempName, so a reprint of the
            // same fatura and due date replaces the earlier file.
            File arquivoPdf = boletoViewer.getPdfAsFile(getPDFTempName(fatura.getDataVencimento(), clienteDto.getNome(), fatura.getId()));
            Map<String, Object> resposta = new HashMap<String, Object>();
            resposta.put("File", arquivoPdf);
            // A null debit flag counts as normal billing, so the linha digitável is returned.
            if (fatura.getFormaCobranca().getDebitoAutomatico() == null || !fatura.getFormaCobranca().getDebitoAutomatico())
            {
                resposta.put("CodigoBarras", boleto.getLinhaDigitavel().write());
            }
            else
            {
                resposta.put("CodigoBarras", "Demonstrativo de conta em debito automatico");
            }
            return resposta;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Directory of the fatura layouts and logos, read from configuration with a separator appended
     * so callers can add file names directly.
     */
    public String getPathLayoutFatura(FinanceiroDao financeiroDao)
    {
        return financeiroDao.findValorConfiguracoesByChave("PATH_LAYOUT_ARQUIVOS_REMESSA_RETORNO_FATURA")+File.separator;
    }
    
    /**
     * The configured value must be numeric; anything else makes the Long constructor throw
     * NumberFormatException.
     */
    public Long getIDUsuarioLog(FinanceiroDao financeiroDao)
    {
        return new Long(financeiroDao.findValorConfiguracoesByChave("ID_USUARIO_ENVIO_AUTOMATICO_ROTINAS"));
    }
    
    public String getEmailRemetente(FinanceiroDao financeiroDao)
    {
        return financeiroDao.findValorConfiguracoesByChave("REMETENTE_EMAILS_FINANCEIRO");
    }
    
    /**
     * Directory of the nota layouts and subreports, with a separator appended.
     */
    public String getPathModeloNota(FinanceiroDao financeiroDao)
    {
        return financeiroDao.findValorConfiguracoesByChave("PATH_LAYOUT_ARQUIVOS_NF")+File.separator;
    }
    
    /**
     * Returns the raw configured string; callers turn it into the Boolean flag the print methods
     * expect.
     */
    public String getIsSVAIncluso(FinanceiroDao financeiroDao)
    {
        return financeiroDao.findValorConfiguracoesByChave("IMPRIME_SVA_INCLUSO_FATURA");
    }
    
    /**
     * Returns the client from the most recent print or linha digitável call, or null when that
     * call found none.
     */
    public ClienteDto getClienteDto()
    {
        return clienteDto;
    }
}
