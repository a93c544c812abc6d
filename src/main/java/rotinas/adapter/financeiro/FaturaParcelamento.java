/*
 * Maps one installment line of an invoice, holding its contract id, its description and the
 * amounts billed for it.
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

/**
 * JPA entity for TB_FaturaParcelamento, one installment of a contract's debt billed on an invoice.
 */
@Entity
@Table(name = "TB_FaturaParcelamento")
public class FaturaParcelamento {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDFaturaParcelamento")
	private Long id;

	/**
	 * The owning side of Fatura.parcelamentos: its IDFatura column ties the line to its invoice,
	 * and that list reads it through mappedBy.
	 */
	@ManyToOne
	@JoinColumn(name = "IDFatura")
	private Fatura fatura;

	@Column(name = "IDContrato")
	private Long idContrato;

	@Column(name = "Descricao")
	private String descricao;

	@Column(name = "Valor")
	private Double valor;

	/**
	 * Kept apart from valor; this class does not subtract it.
	 */
	@Column(name = "ValorDesconto")
	private Double valorDesconto;

	public Long getIdContrato() {
		return idContrato;
	}

	public String getDescricao() {
		return descricao;
	}

	public Double getValor() {
		return valor;
	}

	public Double getValorDesconto() {
		return valorDesconto;
	}
}
