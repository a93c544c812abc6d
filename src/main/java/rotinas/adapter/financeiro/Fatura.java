/*
 * Maps one invoice row to the fields the sending code reads. The client and the company are kept
 * as raw id columns rather than entity links, so their data has to be looked up separately by id.
 * The form of payment and both child lists are loaded together with the invoice. Apart from the
 * two list setters the class is read-only.
 */
package rotinas.adapter.financeiro;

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

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * JPA entity for TB_Fatura, one invoice of a client.
 */
@Entity
@Table(name = "TB_Fatura")
public class Fatura {

	/**
	 * IDENTITY: the database assigns the id on insert, so it stays null until the row is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDFatura")
	private Long id;

	/**
	 * A plain id column rather than an association, so no client is loaded with the invoice.
	 */
	@Column(name = "IDCliente")
	private Long idCliente;

	@Column(name = "IDEmpresa")
	private Long idEmpresa;

	@ManyToOne
	@JoinColumn(name = "IDFormaCobranca")
	private FormaCobranca formaCobranca;

	/**
	 * TemporalType.DATE keeps only the day: the time part of the Date is dropped.
	 */
	@Column(name = "DataVencimento")
	@Temporal(TemporalType.DATE)
	private Date dataVencimento;

	@Column(name = "DataLancamento")
	@Temporal(TemporalType.DATE)
	private Date dataLancamento;

	/**
	 * A Double, so amounts are binary floating point; EmailFaturaServiceTest expects 99.9
	 * formatted as currency in the mail body.
	 */
	@Column(name = "Valor")
	private Double valor;

	/**
	 * Read by the HQL of the overdue invoices only.
	 */
	@Column(name = "ValorPago")
	private Double valorPago;

	@Column(name = "DescontoValorPago")
	private Double descontoValorPago;

	/**
	 * A Boolean wrapper, so a NULL column reads as null rather than false.
	 */
	@Column(name = "IsCancelado")
	private Boolean cancelado;

	@Column(name = "NumeroBoleto")
	private String numeroBoleto;

	@Column(name = "NumeroDocumento")
	private String numeroDocumento;

	/**
	 * Both lists are loaded with the invoice, so they can be read after its session is closed.
	 * Each is read by its own select: Hibernate cannot join two bags in one query.
	 */
	@OneToMany(mappedBy = "fatura", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<FaturamentoMes> faturamentos;

	@OneToMany(mappedBy = "fatura", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	private List<FaturaParcelamento> parcelamentos;

	public Long getId() {
		return id;
	}

	public Long getIdCliente() {
		return idCliente;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public FormaCobranca getFormaCobranca() {
		return formaCobranca;
	}

	public Date getDataVencimento() {
		return dataVencimento;
	}

	public Date getDataLancamento() {
		return dataLancamento;
	}

	public Double getValor() {
		return valor;
	}

	public String getNumeroBoleto() {
		return numeroBoleto;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public List<FaturamentoMes> getFaturamentos() {
		return faturamentos;
	}

	/**
	 * Replaces the whole list; only the two child lists can be set on this class.
	 */
	public void setFaturamentos(List<FaturamentoMes> faturamentos) {
		this.faturamentos = faturamentos;
	}

	public List<FaturaParcelamento> getParcelamentos() {
		return parcelamentos;
	}

	public void setParcelamentos(List<FaturaParcelamento> parcelamentos) {
		this.parcelamentos = parcelamentos;
	}
}
