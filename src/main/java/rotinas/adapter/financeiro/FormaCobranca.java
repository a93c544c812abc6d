/*
 * Maps one row of TB_FormaCobranca to a JPA entity, with one field per column and a many-to-one
 * link to ContaFinanceira through IDContaFinanceira. The mapping annotations sit on the fields, so
 * the provider reads and writes the fields directly, and the getters and setters are plain
 * accessors with no checks or conversion. Nothing here derives one value from another; any use of
 * the percentages, codes or flags happens in callers.
 */
package rotinas.adapter.financeiro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TB_FormaCobranca")
public class FormaCobranca {

	/**
	 * The database assigns the key on insert, so id stays null on a new instance until it has been
	 * persisted and flushed.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="IDFormaCobranca")
	private Long id;
	
	@Column(name="Descricao")
	private String	descricao;
	
	@Column(name="Ativa")
	private Boolean	ativa;
	
	@JoinColumn(name="IDContaFinanceira")
	@ManyToOne
	private ContaFinanceira	contaFinanceira;
	
	@Column(name="DebitoAutomatico")
	private Boolean debitoAutomatico;
	
	/**
	 * percentualMulta and percentualJuros are primitive int: a new instance starts at 0, a NULL
	 * column cannot be held, and no fractional value such as 2.5 fits, unlike the Boolean and Long
	 * fields, which can be null.
	 */
	@Column(name="PercentualMulta")
	private int	percentualMulta;
	
	@Column(name="PercentualJuros")
	private int	percentualJuros;
	
	/**
	 * The field keeps the is prefix, so the accessor pair is getIsIsento and setIsIsento and a
	 * bean property is named isIsento rather than isento.
	 */
	@Column(name="ISIsento")
	private Boolean isIsento;
	
	@Column(name="IsPrePago")
	private Boolean prePago;
	
	@Column(name="NumeroSequencial")
	private Long	numeroSequencial;
	
	@Column(name="CodigoConvenio")
	private String	codigoConvenio;
	
	/**
	 * Like the percentages, codigoCarteira and codigoCarteiraFatura are int, defaulting to 0 and
	 * unable to take NULL, while cnab below is an Integer that can be null.
	 */
	@Column(name="CodigoCarteira")
	private int codigoCarteira;
	
	@Column(name="CodigoTransmissao")
	private String codigoTransmissao;
	
	@Column(name="IsSemRegistro")
	private Boolean semRegistro;
	
	@Column(name="CodigoCarteiraFatura")
	private int codigoCarteiraFatura;
	
	@Column(name="IsFaturaDigital")
	private Boolean faturaDigital;
	
	@Column(name="IsCarne")
	private Boolean carne;
	
	@Column(name="LayoutFatura")
	private String layoutFatura;
	
	@Column(name="CNAB")
	private Integer cnab;
	
	@Column(name="MultaEmValorRemessa")
	private Boolean multaEmValorRemessa;
	
	@Column(name="JurosEmValorRemessa")
	private Boolean jurosEmValorRemessa;
	
	@Column(name="Operacao")
	private String operacao;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Returns the Boolean as stored, which may be null; using it directly in a condition unboxes
	 * it and throws NullPointerException when null, while a test such as
	 * Boolean.TRUE.equals(getAtiva()) treats null as false.
	 */
	public Boolean getAtiva() {
		return ativa;
	}

	public void setAtiva(Boolean ativa) {
		this.ativa = ativa;
	}

	/**
	 * Returns null when IDContaFinanceira is NULL in the row.
	 */
	public ContaFinanceira getContaFinanceira() {
		return contaFinanceira;
	}

	public void setContaFinanceira(ContaFinanceira contaFinanceira) {
		this.contaFinanceira = contaFinanceira;
	}

	public Boolean getDebitoAutomatico() {
		return debitoAutomatico;
	}

	public void setDebitoAutomatico(Boolean debitoAutomatico) {
		this.debitoAutomatico = debitoAutomatico;
	}

	public int getPercentualMulta() {
		return percentualMulta;
	}

	public void setPercentualMulta(int percentualMulta) {
		this.percentualMulta = percentualMulta;
	}

	public int getPercentualJuros() {
		return percentualJuros;
	}

	public void setPercentualJuros(int percentualJuros) {
		this.percentualJuros = percentualJuros;
	}

	public Boolean getIsIsento() {
		return isIsento;
	}

	public void setIsIsento(Boolean isIsento) {
		this.isIsento = isIsento;
	}

	public Boolean getPrePago() {
		return prePago;
	}

	public void setPrePago(Boolean prePago) {
		this.prePago = prePago;
	}

	public Long getNumeroSequencial() {
		return numeroSequencial;
	}

	public void setNumeroSequencial(Long numeroSequencial) {
		this.numeroSequencial = numeroSequencial;
	}

	public String getCodigoConvenio() {
		return codigoConvenio;
	}

	public void setCodigoConvenio(String codigoConvenio) {
		this.codigoConvenio = codigoConvenio;
	}

	public int getCodigoCarteira() {
		return codigoCarteira;
	}

	public void setCodigoCarteira(int codigoCarteira) {
		this.codigoCarteira = codigoCarteira;
	}

	public String getCodigoTransmissao() {
		return codigoTransmissao;
	}

	public void setCodigoTransmissao(String codigoTransmissao) {
		this.codigoTransmissao = codigoTransmissao;
	}

	public Boolean getSemRegistro() {
		return semRegistro;
	}

	public void setSemRegistro(Boolean semRegistro) {
		this.semRegistro = semRegistro;
	}

	public int getCodigoCarteiraFatura() {
		return codigoCarteiraFatura;
	}

	public void setCodigoCarteiraFatura(int codigoCarteiraFatura) {
		this.codigoCarteiraFatura = codigoCarteiraFatura;
	}

	public Boolean getFaturaDigital() {
		return faturaDigital;
	}

	public void setFaturaDigital(Boolean faturaDigital) {
		this.faturaDigital = faturaDigital;
	}

	public Boolean getCarne() {
		return carne;
	}

	public void setCarne(Boolean carne) {
		this.carne = carne;
	}

	public String getLayoutFatura() {
		return layoutFatura;
	}

	public void setLayoutFatura(String layoutFatura) {
		this.layoutFatura = layoutFatura;
	}

	/**
	 * May return null, so assigning the result to an int unboxes it and throws
	 * NullPointerException.
	 */
	public Integer getCnab() {
		return cnab;
	}

	public void setCnab(Integer cnab) {
		this.cnab = cnab;
	}

	public Boolean getMultaEmValorRemessa() {
		return multaEmValorRemessa;
	}

	public void setMultaEmValorRemessa(Boolean multaEmValorRemessa) {
		this.multaEmValorRemessa = multaEmValorRemessa;
	}

	public Boolean getJurosEmValorRemessa() {
		return jurosEmValorRemessa;
	}

	public void setJurosEmValorRemessa(Boolean jurosEmValorRemessa) {
		this.jurosEmValorRemessa = jurosEmValorRemessa;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}
}
