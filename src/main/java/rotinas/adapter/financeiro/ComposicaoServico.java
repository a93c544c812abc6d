/*
 * JPA entity for table TB_Composicao. Each row holds a company id, a fiscal description, a
 * percentage, int columns for ICMS, ISS, PIS, Cofins, CSLL and IRRF, a unit of measure and a
 * counterpart id. It also links many-to-one to ModeloNotaFiscal, Servico and GrupoComposicaoNota.
 * Jackson skips unknown JSON properties when building it.
 */
package rotinas.adapter.financeiro;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "TB_Composicao")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComposicaoServico implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the key on insert, so a new instance has a null id until it is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDComposicaoServico")
	private Long id;

	/**
	 * Mapped as a bare Long column rather than a relation, so no company entity is loaded with it.
	 */
	@Column(name = "IDEmpresa")
	private Long empresa;
	
	/**
	 * The length of 18 is used for schema generation. JPA does not truncate longer values before
	 * writing them.
	 */
	@Column(name = "DescricaoFiscal", length = 18)
	private String descricaoFiscal;
	
	/**
	 * Boxed, so it may be null when the column is NULL.
	 */
	@Column(name = "PercentualValor")
	private Double percentualValor;
	
	/**
	 * These tax columns are primitive ints, unlike the boxed fields here, so they cannot hold a
	 * database NULL, and a new instance starts them at 0.
	 */
	@Column(name = "ICMS")
	private int icms;
	
	@Column(name = "ISS")
	private int iss;
	
	@Column(name = "PIS")
	private int pis;
	
	@Column(name = "Cofins")
	private int cofins;
	
	@Column(name = "CSLL")
	private int csll;
	
	@Column(name = "IRRF")
	private int irrf;
	
	@Column(name = "UnidadeMedida")
	private String unidadeMedida;

	@ManyToOne
	@JoinColumn(name = "IDModeloNotaFiscal")
	private ModeloNotaFiscal modeloNotaFiscal;
	
	/**
	 * Kept as a plain Long id, not a relation.
	 */
	@Column(name = "ContraPartida")
	private Long contraPartida;
	
	@ManyToOne
	@JoinColumn(name = "IDServico")
	private Servico servico;
	
	@ManyToOne
	@JoinColumn(name = "IDGrupoComposicaoNota")
	private GrupoComposicaoNota grupoComposicaoNota;
	
	/**
	 * A Boolean that may be null as well as true or false, so callers that unbox it must handle
	 * null.
	 */
	@Column(name = "ExibeValorFatura")
	private Boolean exibeValorFatura;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Long empresa) {
		this.empresa = empresa;
	}

	public String getDescricaoFiscal() {
		return descricaoFiscal;
	}

	public void setDescricaoFiscal(String descricaoFiscal) {
		this.descricaoFiscal = descricaoFiscal;
	}

	public Double getPercentualValor() {
		return percentualValor;
	}

	public void setPercentualValor(Double percentualValor) {
		this.percentualValor = percentualValor;
	}

	public int getIcms() {
		return icms;
	}

	public void setIcms(int icms) {
		this.icms = icms;
	}

	public int getIss() {
		return iss;
	}

	public void setIss(int iss) {
		this.iss = iss;
	}

	public int getPis() {
		return pis;
	}

	public void setPis(int pis) {
		this.pis = pis;
	}

	public int getCofins() {
		return cofins;
	}

	public void setCofins(int cofins) {
		this.cofins = cofins;
	}

	public int getCsll() {
		return csll;
	}

	public void setCsll(int csll) {
		this.csll = csll;
	}

	public int getIrrf() {
		return irrf;
	}

	public void setIrrf(int irrf) {
		this.irrf = irrf;
	}
	
	public ModeloNotaFiscal getModeloNotaFiscal() {
		return modeloNotaFiscal;
	}

	public void setModeloNotaFiscal(ModeloNotaFiscal modeloNotaFiscal) {
		this.modeloNotaFiscal = modeloNotaFiscal;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	public Long getContraPartida() {
		return contraPartida;
	}

	public void setContraPartida(Long contraPartida) {
		this.contraPartida = contraPartida;
	}
	
	public Servico getServico() {
		return servico;
	}

	public void setServico(Servico servico) {
		this.servico = servico;
	}

	public GrupoComposicaoNota getGrupoComposicaoNota() {
		return grupoComposicaoNota;
	}

	public void setGrupoComposicaoNota(GrupoComposicaoNota grupoComposicaoNota) {
		this.grupoComposicaoNota = grupoComposicaoNota;
	}

	public Boolean getExibeValorFatura() {
		return exibeValorFatura;
	}

	public void setExibeValorFatura(Boolean exibeValorFatura) {
		this.exibeValorFatura = exibeValorFatura;
	}
}
