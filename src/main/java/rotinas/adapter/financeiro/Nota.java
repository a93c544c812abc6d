/*
 * Maps one row of TB_Nota, holding client and company ids, dates, a value, a number and a
 * one-character status, linked many-to-one to its ModeloNotaFiscal and one-to-many to its ItemNota
 * rows. Loading a Nota brings its items at once, and each item in turn brings its FaturamentoMes.
 * The notaUnica flag lives only in memory and starts null on every loaded instance.
 */
package rotinas.adapter.financeiro;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name="TB_Nota")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Nota implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="IDNota")
	private Long id;

	@Column(name="IDCLiente")
	private Long idCliente;

	/**
	 * Only the date is kept for vencimento, so 14:30 on a given day comes back as midnight of that
	 * day; dataEmissao and dataCancelamento keep the time.
	 */
	@Column(name="Vencimento")
	@Temporal(TemporalType.DATE)
	private Date vencimento;

	@Column(name="DataEmissao")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataEmissao;
	
	@Column(name="Valor")
	private Double	valor;
	
	@Column(name="NumeroNF")
	private Long	numeroNF;
	
	@Column(name="IDEmpresa")
	private Long	idEmpresa;
	
	@Column(name="DataCancelamento")
	@Temporal(TemporalType.TIMESTAMP)
	private Date	dataCancelamento;
	
	@Transient
	private Boolean	notaUnica;
	
	/**
	 * Inverse side of ItemNota.nota with no cascade: adding an item to this list neither stores it
	 * nor sets its IDNota, so each item needs setNota and its own persist. The list is loaded
	 * eagerly with the Nota.
	 */
	@OneToMany(mappedBy="nota", fetch = FetchType.EAGER)
	private List<ItemNota> itensNota;
	
	/**
	 * length=1 only shapes generated schema; the mapping itself does not cut a longer string.
	 */
	@Column(name="Situacao", length=1)
	private String situacao;

	@Column(name="ChaveCodificacaoDigital")
	private String chaveCodificacaoDigital;
	
	/**
	 * Fetched eagerly by default and not cascaded, so the ModeloNotaFiscal must already exist when
	 * the Nota is stored.
	 */
	@ManyToOne
	@JoinColumn(name="IDModeloNotaFiscal")
	private ModeloNotaFiscal modeloNotaFiscal;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public Date getVencimento() {
		return vencimento;
	}

	public void setVencimento(Date vencimento) {
		this.vencimento = vencimento;
	}

	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public Long getNumeroNF() {
		return numeroNF;
	}

	public void setNumeroNF(Long numeroNF) {
		this.numeroNF = numeroNF;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Date getDataCancelamento() {
		return dataCancelamento;
	}

	public void setDataCancelamento(Date dataCancelamento) {
		this.dataCancelamento = dataCancelamento;
	}

	public Boolean getNotaUnica() {
		return notaUnica;
	}

	public void setNotaUnica(Boolean notaUnica) {
		this.notaUnica = notaUnica;
	}

	/**
	 * Returns the field itself, so changes made through it alter this Nota's in-memory items.
	 */
	public List<ItemNota> getItensNota() {
		return itensNota;
	}

	public void setItensNota(List<ItemNota> itensNota) {
		this.itensNota = itensNota;
	}

	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public String getChaveCodificacaoDigital() {
		return chaveCodificacaoDigital;
	}

	public void setChaveCodificacaoDigital(String chaveCodificacaoDigital) {
		this.chaveCodificacaoDigital = chaveCodificacaoDigital;
	}

	public ModeloNotaFiscal getModeloNotaFiscal() {
		return modeloNotaFiscal;
	}

	public void setModeloNotaFiscal(ModeloNotaFiscal modeloNotaFiscal) {
		this.modeloNotaFiscal = modeloNotaFiscal;
	}
}
