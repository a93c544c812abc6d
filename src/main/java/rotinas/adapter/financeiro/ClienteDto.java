/*
 * Carries one client's name, documents, contact and address as plain mutable fields, filled
 * through setters and read back through getters. No method checks, trims or converts a value: each
 * setter stores exactly what it is given, and every field starts out null. EmailFaturaServiceTest
 * builds one with only nome and emailsCobranca set and sends an invoice with it.
 */
package rotinas.adapter.financeiro;

import java.math.BigInteger;

/**
 * Client data gathered from the commercial and third-party databases for printing and sending an
 * invoice or a tax note. emailsCobranca holds the billing addresses separated by ";".
 */
public class ClienteDto {

	private String nome;
	/**
	 * cpf, cnpj, rg and inscricaoEstadual are separate String fields, so document numbers keep any
	 * leading zeros and any punctuation.
	 */
	private String cpf;
	private String cnpj;
	private String rg;
	private String inscricaoEstadual;
	/**
	 * Kept as one unsplit string; this class never splits the addresses or checks them.
	 */
	private String emailsCobranca;
	private String telefone;
	private String cfop;
	/**
	 * BigInteger holds an integer of any size, so no value stored here can overflow.
	 */
	private BigInteger numero;
	private String complemento;
	/**
	 * A Long wrapper, so null stands for no address id, unlike a primitive that would default to
	 * 0.
	 */
	private Long idEndereco;
	private String endereco;
	private String bairro;
	private String cidade;
	private String estado;
	/**
	 * Stored as text, which keeps a leading zero that a numeric type would drop.
	 */
	private String cep;
	private String observacaoFiscal;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public String getEmailsCobranca() {
		return emailsCobranca;
	}

	public void setEmailsCobranca(String emailsCobranca) {
		this.emailsCobranca = emailsCobranca;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getCfop() {
		return cfop;
	}

	public void setCfop(String cfop) {
		this.cfop = cfop;
	}

	public BigInteger getNumero() {
		return numero;
	}

	public void setNumero(BigInteger numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public Long getIdEndereco() {
		return idEndereco;
	}

	public void setIdEndereco(Long idEndereco) {
		this.idEndereco = idEndereco;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getObservacaoFiscal() {
		return observacaoFiscal;
	}

	public void setObservacaoFiscal(String observacaoFiscal) {
		this.observacaoFiscal = observacaoFiscal;
	}
}
