/*
 * Maps one row of TB_ItemNota: a description, an amount and pairs of base and value fields for
 * several taxes, plus rates, linked many-to-one to the Nota it belongs to and, from the other
 * side, to one FaturamentoMes. Three fields are transient and exist only in memory, so they are
 * lost when the row is reloaded. Instances can be serialized, shallow-copied through clone and
 * printed briefly through toString. Nothing here derives one amount from another; every value is
 * whatever a caller set.
 */
package rotinas.adapter.financeiro;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * ignoreUnknown makes JSON deserialization skip properties that have no matching field instead of
 * failing.
 */
@Entity
@Table(name="TB_ItemNota")
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemNota implements Serializable, Cloneable {
	/**
	 * Kept fixed so serialized instances stay readable after compatible field changes; a field
	 * added later comes back as null from an older stream.
	 */
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="IDItemNota")
	private Long 	id;
	
	@Column(name="Descricao")
	private String	descricao;
	
	/**
	 * Amounts and rates are Double wrappers, so each may be null when its column is NULL; unboxing
	 * one in arithmetic then throws NullPointerException.
	 */
	@Column(name="ValorItem")
	private Double valorItem;
	
	@Column(name="BaseICMS")
	private Double baseICMS;
	
	@Column(name="ValorICMS")
	private Double valorICMS;
	
	@Column(name="ValorIsentoICMS")
	private Double valorIsentoICMS;
	
	@Column(name="BaseISS")
	private Double baseISS;
	
	@Column(name="ValorISS")
	private Double valorISS;
	
	@Column(name="BaseIRRF")
	private Double baseIRRF;
	
	@Column(name="ValorIRRF")
	private Double valorIRRF;
	
	@Column(name="BasePIS")
	private Double basePIS;
	
	@Column(name="ValorPIS")
	private Double valorPIS;
	
	@Column(name="BaseCOFINS")
	private Double baseCOFINS;

	@Column(name="ValorCOFINS")
	private Double valorCOFINS;
	
	@Column(name="BaseCSLL")
	private Double baseCSLL;
	
	@Column(name="ValorCSLL")
	private Double valorCSLL;
	
	/**
	 * Persisting a new ItemNota also persists a new Nota set here, through the PERSIST cascade;
	 * merge and remove are not cascaded. This is the owning side of Nota.itensNota, so only
	 * setNota changes the stored IDNota.
	 */
	@ManyToOne(cascade=CascadeType.PERSIST)
	@JoinColumn(name="IDNota")
	private Nota	nota;
	
	@Column(name="AliquotaICMS")
	private Double aliquotaICMS;
	
	@Column(name="AliquotaPIS")
	private Double aliquotaPIS;
	
	@Column(name="AliquotaCOFINS")
	private Double aliquotaCOFINS;
	
	/**
	 * Inverse side: the foreign key is held by FaturamentoMes.itemNota, so setFaturamento alone
	 * changes nothing in the database; the linked row is loaded together with the item.
	 */
	@OneToOne(mappedBy="itemNota", fetch = FetchType.EAGER)
	private FaturamentoMes faturamento;
	
	@Column(name="ValorOutrosICMS")
	private Double valorOutrosICMS;
	
	@Transient
	private String	textoIncluso;
	
	@Transient
	private Integer codigoModeloNota;
	
	@Transient
	private Double aliquotaISS;
	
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

	public Double getValorItem() {
		return valorItem;
	}

	public void setValorItem(Double valorItem) {
		this.valorItem = valorItem;
	}

	public Double getBaseICMS() {
		return baseICMS;
	}

	public void setBaseICMS(Double baseICMS) {
		this.baseICMS = baseICMS;
	}

	public Double getValorICMS() {
		return valorICMS;
	}

	public void setValorICMS(Double valorICMS) {
		this.valorICMS = valorICMS;
	}

	public Double getValorIsentoICMS() {
		return valorIsentoICMS;
	}

	public void setValorIsentoICMS(Double valorIsentoICMS) {
		this.valorIsentoICMS = valorIsentoICMS;
	}

	public Double getBaseISS() {
		return baseISS;
	}

	public void setBaseISS(Double baseISS) {
		this.baseISS = baseISS;
	}

	public Double getValorISS() {
		return valorISS;
	}

	public void setValorISS(Double valorISS) {
		this.valorISS = valorISS;
	}

	public Double getBaseIRRF() {
		return baseIRRF;
	}

	public void setBaseIRRF(Double baseIRRF) {
		this.baseIRRF = baseIRRF;
	}

	public Double getValorIRRF() {
		return valorIRRF;
	}

	public void setValorIRRF(Double valorIRRF) {
		this.valorIRRF = valorIRRF;
	}

	public Double getBasePIS() {
		return basePIS;
	}

	public void setBasePIS(Double basePIS) {
		this.basePIS = basePIS;
	}

	public Double getValorPIS() {
		return valorPIS;
	}

	public void setValorPIS(Double valorPIS) {
		this.valorPIS = valorPIS;
	}

	public Double getBaseCOFINS() {
		return baseCOFINS;
	}

	public void setBaseCOFINS(Double baseCOFINS) {
		this.baseCOFINS = baseCOFINS;
	}

	public Double getValorCOFINS() {
		return valorCOFINS;
	}

	public void setValorCOFINS(Double valorCOFINS) {
		this.valorCOFINS = valorCOFINS;
	}

	public Double getBaseCSLL() {
		return baseCSLL;
	}

	public void setBaseCSLL(Double baseCSLL) {
		this.baseCSLL = baseCSLL;
	}

	public Double getValorCSLL() {
		return valorCSLL;
	}

	public void setValorCSLL(Double valorCSLL) {
		this.valorCSLL = valorCSLL;
	}

	public Nota getNota() {
		return nota;
	}

	public void setNota(Nota nota) {
		this.nota = nota;
	}

	public Double getAliquotaICMS() {
		return aliquotaICMS;
	}

	public void setAliquotaICMS(Double aliquotaICMS) {
		this.aliquotaICMS = aliquotaICMS;
	}

	public Double getAliquotaPIS() {
		return aliquotaPIS;
	}

	public void setAliquotaPIS(Double aliquotaPIS) {
		this.aliquotaPIS = aliquotaPIS;
	}

	public Double getAliquotaCOFINS() {
		return aliquotaCOFINS;
	}

	public void setAliquotaCOFINS(Double aliquotaCOFINS) {
		this.aliquotaCOFINS = aliquotaCOFINS;
	}

	public FaturamentoMes getFaturamento() {
		return faturamento;
	}

	public void setFaturamento(FaturamentoMes faturamento) {
		this.faturamento = faturamento;
	}

	public Double getValorOutrosICMS() {
		return valorOutrosICMS;
	}

	public void setValorOutrosICMS(Double valorOutrosICMS) {
		this.valorOutrosICMS = valorOutrosICMS;
	}

	public String getTextoIncluso() {
		return textoIncluso;
	}

	public void setTextoIncluso(String textoIncluso) {
		this.textoIncluso = textoIncluso;
	}

	/**
	 * Prints only id, descricao and valorItem, leaving out nota, faturamento and the tax fields;
	 * for an item not yet stored, id prints as null.
	 */
	@Override
	public String toString() {
		return "ItemNota [id=" + id + ", descricao=" + descricao + ", valorItem=" + valorItem + "]";
	}

	public Integer getCodigoModeloNota() {
		return codigoModeloNota;
	}

	public void setCodigoModeloNota(Integer codigoModeloNota) {
		this.codigoModeloNota = codigoModeloNota;
	}

	public Double getAliquotaISS() {
		return aliquotaISS;
	}

	public void setAliquotaISS(Double aliquotaISS) {
		this.aliquotaISS = aliquotaISS;
	}

	/**
	 * A shallow copy, for the grouped items that add up the values of others.
	 */
	@Override
	public ItemNota clone() throws CloneNotSupportedException {
		// super.clone cannot throw here because the class implements Cloneable. The copy shares
		// id, nota and faturamento with the source; setting a value on the copy replaces only its
		// own reference and leaves the source as it was, since Double and String are immutable.
		return (ItemNota) super.clone();
	}
}
