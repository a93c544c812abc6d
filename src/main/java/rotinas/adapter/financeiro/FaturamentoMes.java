/*
 * Maps one row of TB_FaturamentoMes through JPA: a single billed amount with due date,
 * description, value and discount. It is linked to a contract, client and user by plain id columns
 * and to a FormaCobranca, Fatura, ItemNota and ComposicaoServico by foreign-key relationships.
 * Boolean columns record whether the item goes on a single invoice or a single note, whether it
 * issues a tax note and whether it is cancelled. The class holds no logic; the persistence
 * provider reads and writes the fields through the annotated mappings.
 */
package rotinas.adapter.financeiro;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * This Jackson 1.x annotation makes JSON deserialization skip properties that have no matching
 * field instead of failing.
 */
@Entity
@Table(name = "TB_FaturamentoMes")
@JsonIgnoreProperties(ignoreUnknown = true)

public class FaturamentoMes implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * With IDENTITY generation the id stays null until the row is inserted, and the database then
	 * assigns it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDFaturamentoMes")
	private Long id;
	
	/**
	 * Several rows may reference the same FormaCobranca; this table stores only the
	 * IDFormaCobranca foreign key.
	 */
	@ManyToOne
	@JoinColumn(name = "IDFormaCobranca")
	private FormaCobranca formaCobranca;
	
	/**
	 * Stored as a bare number rather than a relationship, so no contract entity is loaded;
	 * idUsuario and idCliente work the same way.
	 */
	@Column(name = "IDContrato")
	private Long idContrato;

	
	/**
	 * TemporalType.DATE keeps only the calendar day, so any time of day on the Date is lost after
	 * a save and reload; the same holds for dataGeracaoFaturamento.
	 */
	@Column(name = "DataVencimento")
    @Temporal(TemporalType.DATE)
	private Date dataVencimento;

	@Column(name = "Descricao")
	private String descricao;

	/**
	 * Value and discount are separate nullable Doubles, and nothing in this class combines them.
	 */
	@Column(name = "Valor")
	private Double valor;

	@Column(name = "Desconto")
	private Double desconto;

	@Column(name = "DataGeracaoFaturamento")
	@Temporal(TemporalType.DATE)
	private Date dataGeracaoFaturamento;

	@Column(name = "IDUsuario")
	private Long idUsuario;
	
	/**
	 * Several rows may reference the same Fatura through IDFatura.
	 */
	@ManyToOne
	@JoinColumn(name = "IDFatura")
	private Fatura fatura;

	@Column(name = "IDCliente")
	private Long idCliente;
	
	
	/**
	 * The flags are wrapper Booleans, so a NULL column reads as null, and unboxing it in a
	 * condition throws NullPointerException.
	 */
	@Column(name = "FaturaUnica")
	private Boolean faturaUnica;
	
	@Column(name = "NotaUnica")
	private Boolean notaUnica;
		
	@Column(name = "EmiteNotaFiscal")
	private Boolean emiteNotaFiscal;
	
	@Column(name = "QtdeUtilizada")
	private Double qtdeUtilizada;
	
	@Column(name = "IsCancelado")
	private Boolean cancelado;
	
	/**
	 * Links to a single ItemNota through IDItemNota and is null when that column is NULL.
	 */
	@OneToOne
	@JoinColumn(name = "IDItemNota")
	private ItemNota itemNota;
	
	@ManyToOne
	@JoinColumn(name = "IDComposicao")
	private ComposicaoServico composicao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public FormaCobranca getFormaCobranca() {
		return formaCobranca;
	}

	public void setFormaCobranca(FormaCobranca formaCobranca) {
		this.formaCobranca = formaCobranca;
	}

	public Long getIdContrato() {
		return idContrato;
	}

	public void setIdContrato(Long idContrato) {
		this.idContrato = idContrato;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public Double getDesconto() {
		return desconto;
	}

	public void setDesconto(Double desconto) {
		this.desconto = desconto;
	}

	public Date getDataGeracaoFaturamento() {
		return dataGeracaoFaturamento;
	}

	public void setDataGeracaoFaturamento(Date dataGeracaoFaturamento) {
		this.dataGeracaoFaturamento = dataGeracaoFaturamento;
	}

	public Long getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Fatura getFatura() {
		return fatura;
	}

	public void setFatura(Fatura fatura) {
		this.fatura = fatura;
	}

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public Boolean getFaturaUnica() {
		return faturaUnica;
	}

	public void setFaturaUnica(Boolean faturaUnica) {
		this.faturaUnica = faturaUnica;
	}

	public Boolean getNotaUnica() {
		return notaUnica;
	}

	public void setNotaUnica(Boolean notaUnica) {
		this.notaUnica = notaUnica;
	}

	public Boolean getEmiteNotaFiscal() {
		return emiteNotaFiscal;
	}

	public void setEmiteNotaFiscal(Boolean emiteNotaFiscal) {
		this.emiteNotaFiscal = emiteNotaFiscal;
	}

	public Double getQtdeUtilizada() {
		return qtdeUtilizada;
	}

	public void setQtdeUtilizada(Double qtdeUtilizada) {
		this.qtdeUtilizada = qtdeUtilizada;
	}

	public Boolean getCancelado() {
		return cancelado;
	}

	public void setCancelado(Boolean cancelado) {
		this.cancelado = cancelado;
	}

	public ItemNota getItemNota() {
		return itemNota;
	}

	public void setItemNota(ItemNota itemNota) {
		this.itemNota = itemNota;
	}

	public ComposicaoServico getComposicao() {
		return composicao;
	}

	public void setComposicao(ComposicaoServico composicao) {
		this.composicao = composicao;
	}

}
