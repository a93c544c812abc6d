/*
 * Carries the flat set of strings, dates and amounts that one unified invoice-and-tax-note
 * document needs: issuing company, client, invoice and payment-slip data, plus the NotaFiscalDto
 * entries attached to it. setDadosEmpresaDto fills the company group from a key/value map, and
 * setDadosClienteDto fills the client group from a ClienteDto, normalising phones, document type
 * and e-mail on the way. The caller writes the remaining invoice fields one by one through
 * setters. The two fill methods write disjoint fields, so they may run in either order, and
 * calling one again overwrites its group (see emailCliente for the one exception).
 */
package rotinas.adapter.financeiro;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Apart from the two fill methods there is no logic: getters return the stored reference as is,
 * nothing is defaulted, and any field not set reads as null, except notas.
 */
public class FaturaNotaUnificadaDto {
	
	//EMPRESA
	private String nomeEmpresa;
	private String cnpjEmpresa;
	private String ieEmpresa;
	private String enderecoEmpresa;
	private String bairroEmpresa;
	private String cidadeEmpresa;
	private String cepEmpresa;
	private String ufEmpresa;
	private String telefoneEmpresa;
	/**
	 * Sits with the company data but is filled from the client by setDadosClienteDto, not by
	 * setDadosEmpresaDto.
	 */
	private String cfop;
	
	//CLIENTE
	private String nomeCliente;
	private String enderecoCliente;
	private String bairroCliente;
	private String cidadeCliente;
	private String cepCliente;
	private String ufCliente;
	/**
	 * Holds the CPF for an individual client or the CNPJ otherwise; setDadosClienteDto picks one
	 * by checking whether the CPF is null.
	 */
	private String cnpjcpfCliente;
	/**
	 * Holds the RG for individuals, which may be null, or the state registration for companies, or
	 * the literal "ISENTO" when a company has none.
	 */
	private String ieRgCliente;
	private String telefoneCliente;
	/**
	 * Holds the first address of the semicolon-separated billing e-mail list. It keeps its
	 * previous value, which is null on a fresh object, when that list is null or blank.
	 */
	private String emailCliente;
	/**
	 * setDadosClienteDto does not fill this field; only its setter writes it.
	 */
	private String contratoCliente;
	
	/**
	 * setDadosClienteDto stores the display strings "(PESSOA FÍSICA)" or "(PESSOA JURÍDICA)" here,
	 * parentheses included.
	 */
	private String tipoCliente; //JURIDICA, FISICA
	
	//FATURA
	private String codigoBeneficiario;
	private Date vencimentoFatura;
	/**
	 * Kept as a Double, unlike the service and composition values, which are held as preformatted
	 * text.
	 */
	private Double valorTotalFatura;
	private String codigoBarras;
	private String linhaDigitavel;
	
	private String textoServicosFatura;
	private String valorServicosFatura;
	private String textoDataInicioPeriodo;
	private String textoDataFimPeriodo;
	private String observacaoFiscal;
	private String mesReferencia;
	private String textoPrimeiraFatura;
	
	private String textoFaturasAnterioresEmAberto;
	private String textoDescricaoInformacoesComplementares; //Recuperando Informacoes Complementares
	private String textoValorInformacoesComplementares;
	
	private String nomeBanco;
	private String textoValoresComposicoes;
	private String textoDescricaoComposicoes;
	private String observacaoFatura;

	private String codigoTransmissao;
	private String agenciaConta;
	private String numeroBoleto;
	
	/**
	 * Starts as an empty list, so getNotas returns null only after setNotas(null). getNotas hands
	 * out this same list, so changes made through the returned list change this DTO.
	 */
	private List<NotaFiscalDto> notas = new ArrayList<NotaFiscalDto>();
	
	//Setando Dados da Empresa na Nota
	public void setDadosEmpresaDto(Map<String, Object> empresa)
	{
		// Each key read with toString must be present. If bairro, cep, cidade, cnpj,
		// inscricaoEstadual, razao or estado is missing, get returns null and toString throws
		// NullPointerException.
		this.setBairroEmpresa(empresa.get("bairro").toString());
		this.setCepEmpresa(empresa.get("cep").toString());
		this.setCidadeEmpresa(empresa.get("cidade").toString());
		this.setCnpjEmpresa(empresa.get("cnpj").toString());
		// String concatenation turns a null value into the text "null", so a missing numero yields
		// "Rua A, null" instead of an exception; neither part is trimmed.
		this.setEnderecoEmpresa(empresa.get("logradouro") + ", " + empresa.get("numero"));
		this.setIeEmpresa(empresa.get("inscricaoEstadual").toString());
		this.setNomeEmpresa(empresa.get("razao").toString());
		this.setUfEmpresa(empresa.get("estado").toString());
				
		// A leading "55" is removed, so "5511987654321" becomes "11987654321", trimmed. A missing
		// phone leaves the field null.
		if(empresa.get("telefone") != null && empresa.get("telefone").toString().trim().startsWith("55"))
			this.setTelefoneEmpresa(
					empresa.get("telefone").toString().trim().substring(2));
		else
			this.setTelefoneEmpresa(empresa.get("telefone") != null ? empresa.get("telefone").toString() : null);	
	}
	
	//Setando Dados do Cliente na Nota
	public void setDadosClienteDto(ClienteDto cliente)
	{
		// nome, bairro and cidade must be non-null because they are trimmed; cep, estado and cfop
		// are copied as they are, nulls included.
		this.setNomeCliente(cliente.getNome().trim());
		this.setBairroCliente(cliente.getBairro().trim());
		this.setCepCliente(cliente.getCep());
		this.setCidadeCliente(cliente.getCidade().trim());
		
		// A non-null CPF selects the individual branch even when a CNPJ is also present, and an
		// empty-string CPF still counts as present.
		if(cliente.getCpf() != null)
		{
			this.setCnpjcpfCliente(cliente.getCpf());
			// The RG is copied even when null, which overwrites any earlier value in ieRgCliente.
			this.setIeRgCliente(cliente.getRg());	
			this.setTipoCliente("(PESSOA FÍSICA)");
		}
		else
		{
			this.setCnpjcpfCliente(cliente.getCnpj());
			this.setTipoCliente("(PESSOA JURÍDICA)");
			
			// Companies without a state registration get the literal "ISENTO" rather than null.
			if(cliente.getInscricaoEstadual() != null)
				this.setIeRgCliente(cliente.getInscricaoEstadual());
			else
				this.setIeRgCliente("ISENTO");
		}
		
		if(cliente.getEmailsCobranca() != null && !cliente.getEmailsCobranca().trim().equals(""))
		{
			this.setEmailCliente(cliente.getEmailsCobranca().split(";")[0]);
		}
		
		// Only the street is trimmed and it must be non-null; the number is appended as is, so a
		// null number becomes the text "null".
		this.setEnderecoCliente(cliente.getEndereco().trim() + ", " + cliente.getNumero());
		
		// Uses the same rule as the company phone, so "5511987654321" becomes "11987654321".
		// Otherwise the original value is stored untrimmed: " 1133334444 " keeps its spaces and
		// null stays null.
		if(cliente.getTelefone() != null && cliente.getTelefone().trim().startsWith("55"))
			this.setTelefoneCliente(
					cliente.getTelefone().trim().substring(2));
		else
			this.setTelefoneCliente(cliente.getTelefone());
		
		this.setUfCliente(cliente.getEstado());
		this.setCfop(cliente.getCfop());
	}

	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}

	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}

	public String getNomeEmpresa() {
		return nomeEmpresa;
	}

	public void setNomeEmpresa(String nomeEmpresa) {
		this.nomeEmpresa = nomeEmpresa;
	}

	public String getCnpjEmpresa() {
		return cnpjEmpresa;
	}

	public void setCnpjEmpresa(String cnpjEmpresa) {
		this.cnpjEmpresa = cnpjEmpresa;
	}

	public String getIeEmpresa() {
		return ieEmpresa;
	}

	public void setIeEmpresa(String ieEmpresa) {
		this.ieEmpresa = ieEmpresa;
	}

	public String getEnderecoEmpresa() {
		return enderecoEmpresa;
	}

	public void setEnderecoEmpresa(String enderecoEmpresa) {
		this.enderecoEmpresa = enderecoEmpresa;
	}

	public String getBairroEmpresa() {
		return bairroEmpresa;
	}

	public void setBairroEmpresa(String bairroEmpresa) {
		this.bairroEmpresa = bairroEmpresa;
	}

	public String getCidadeEmpresa() {
		return cidadeEmpresa;
	}

	public void setCidadeEmpresa(String cidadeEmpresa) {
		this.cidadeEmpresa = cidadeEmpresa;
	}

	public String getCepEmpresa() {
		return cepEmpresa;
	}

	public void setCepEmpresa(String cepEmpresa) {
		this.cepEmpresa = cepEmpresa;
	}

	public String getUfEmpresa() {
		return ufEmpresa;
	}

	public void setUfEmpresa(String ufEmpresa) {
		this.ufEmpresa = ufEmpresa;
	}

	public String getTelefoneEmpresa() {
		return telefoneEmpresa;
	}

	public void setTelefoneEmpresa(String telefoneEmpresa) {
		this.telefoneEmpresa = telefoneEmpresa;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getEnderecoCliente() {
		return enderecoCliente;
	}

	public void setEnderecoCliente(String enderecoCliente) {
		this.enderecoCliente = enderecoCliente;
	}

	public String getBairroCliente() {
		return bairroCliente;
	}

	public void setBairroCliente(String bairroCliente) {
		this.bairroCliente = bairroCliente;
	}

	public String getCidadeCliente() {
		return cidadeCliente;
	}

	public void setCidadeCliente(String cidadeCliente) {
		this.cidadeCliente = cidadeCliente;
	}

	public String getCepCliente() {
		return cepCliente;
	}

	public void setCepCliente(String cepCliente) {
		this.cepCliente = cepCliente;
	}

	public String getUfCliente() {
		return ufCliente;
	}

	public void setUfCliente(String ufCliente) {
		this.ufCliente = ufCliente;
	}

	public String getCnpjcpfCliente() {
		return cnpjcpfCliente;
	}

	public void setCnpjcpfCliente(String cnpjcpfCliente) {
		this.cnpjcpfCliente = cnpjcpfCliente;
	}

	public String getIeRgCliente() {
		return ieRgCliente;
	}

	public void setIeRgCliente(String ieRgCliente) {
		this.ieRgCliente = ieRgCliente;
	}

	public String getTelefoneCliente() {
		return telefoneCliente;
	}

	public void setTelefoneCliente(String telefoneCliente) {
		this.telefoneCliente = telefoneCliente;
	}

	public String getEmailCliente() {
		return emailCliente;
	}

	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}

	public String getContratoCliente() {
		return contratoCliente;
	}

	public void setContratoCliente(String contratoCliente) {
		this.contratoCliente = contratoCliente;
	}

	public String getCodigoBeneficiario() {
		return codigoBeneficiario;
	}

	public void setCodigoBeneficiario(String codigoBeneficiario) {
		this.codigoBeneficiario = codigoBeneficiario;
	}

	public String getTipoCliente() {
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	public Date getVencimentoFatura() {
		return vencimentoFatura;
	}

	public void setVencimentoFatura(Date vencimentoFatura) {
		this.vencimentoFatura = vencimentoFatura;
	}

	public Double getValorTotalFatura() {
		return valorTotalFatura;
	}

	public void setValorTotalFatura(Double valorTotalFatura) {
		this.valorTotalFatura = valorTotalFatura;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public List<NotaFiscalDto> getNotas() {
		return notas;
	}

	/**
	 * Replaces the list reference itself; passing null makes getNotas return null.
	 */
	public void setNotas(List<NotaFiscalDto> notas) {
		this.notas = notas;
	}

	public String getTextoServicosFatura() {
		return textoServicosFatura;
	}

	public void setTextoServicosFatura(String textoServicosFatura) {
		this.textoServicosFatura = textoServicosFatura;
	}

	public String getValorServicosFatura() {
		return valorServicosFatura;
	}

	public void setValorServicosFatura(String valorServicosFatura) {
		this.valorServicosFatura = valorServicosFatura;
	}

	public String getObservacaoFiscal() {
		return observacaoFiscal;
	}

	public void setObservacaoFiscal(String observacaoFiscal) {
		this.observacaoFiscal = observacaoFiscal;
	}
	
	public String getMesReferencia() {
		return mesReferencia;
	}

	public void setMesReferencia(String mesReferencia) {
		this.mesReferencia = mesReferencia;
	}

	public String getTextoPrimeiraFatura() {
		return textoPrimeiraFatura;
	}

	public void setTextoPrimeiraFatura(String textoPrimeiraFatura) {
		this.textoPrimeiraFatura = textoPrimeiraFatura;
	}

	public String getTextoDataInicioPeriodo() {
		return textoDataInicioPeriodo;
	}

	public void setTextoDataInicioPeriodo(String textoDataInicioPeriodo) {
		this.textoDataInicioPeriodo = textoDataInicioPeriodo;
	}

	public String getTextoDataFimPeriodo() {
		return textoDataFimPeriodo;
	}

	public void setTextoDataFimPeriodo(String textoDataFimPeriodo) {
		this.textoDataFimPeriodo = textoDataFimPeriodo;
	}

	public String getTextoFaturasAnterioresEmAberto() {
		return textoFaturasAnterioresEmAberto;
	}

	public void setTextoFaturasAnterioresEmAberto(
			String textoFaturasAnterioresEmAberto) {
		this.textoFaturasAnterioresEmAberto = textoFaturasAnterioresEmAberto;
	}
	
	public String getTextoDescricaoInformacoesComplementares() {
		return textoDescricaoInformacoesComplementares;
	}

	public void setTextoDescricaoInformacoesComplementares(
			String textoDescricaoInformacoesComplementares) {
		this.textoDescricaoInformacoesComplementares = textoDescricaoInformacoesComplementares;
	}

	public String getTextoValorInformacoesComplementares() {
		return textoValorInformacoesComplementares;
	}

	public void setTextoValorInformacoesComplementares(
			String textoValorInformacoesComplementares) {
		this.textoValorInformacoesComplementares = textoValorInformacoesComplementares;
	}
	
	public String getNomeBanco() {
		return nomeBanco;
	}

	public void setNomeBanco(String nomeBanco) {
		this.nomeBanco = nomeBanco;
	}

	public String getTextoValoresComposicoes() {
		return textoValoresComposicoes;
	}

	public void setTextoValoresComposicoes(String textoValoresComposicoes) {
		this.textoValoresComposicoes = textoValoresComposicoes;
	}

	public String getTextoDescricaoComposicoes() {
		return textoDescricaoComposicoes;
	}

	public void setTextoDescricaoComposicoes(String textoDescricaoComposicoes) {
		this.textoDescricaoComposicoes = textoDescricaoComposicoes;
	}

	public String getObservacaoFatura() {
		return observacaoFatura;
	}

	public void setObservacaoFatura(String observacaoFatura) {
		this.observacaoFatura = observacaoFatura;
	}

	public String getCodigoTransmissao() {
		return codigoTransmissao;
	}

	public void setCodigoTransmissao(String codigoTransmissao) {
		this.codigoTransmissao = codigoTransmissao;
	}

	public String getAgenciaConta() {
		return agenciaConta;
	}

	public void setAgenciaConta(String agenciaConta) {
		this.agenciaConta = agenciaConta;
	}

	public String getNumeroBoleto() {
		return numeroBoleto;
	}

	public void setNumeroBoleto(String numeroBoleto) {
		this.numeroBoleto = numeroBoleto;
	}

}
