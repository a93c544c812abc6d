package rotinas.adapter.financeiro;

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
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * JPA entity for TB_ContaFinanceira, the bank account that receives the invoices of a form of
 * payment.
 */
@Entity
@Table(name = "TB_ContaFinanceira")
public class ContaFinanceira {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDContaFinanceira")
	private Long id;

	@ManyToOne
	@JoinColumn(name = "IDBanco")
	private Banco banco;

	@Column(name = "Agencia")
	private String agencia;

	@Column(name = "DVAgencia")
	private String dvAgencia;

	@Column(name = "ContaCorrente")
	private String contaCorrente;

	@Column(name = "DVContaCorrente")
	private String dvContaCorrente;

	@Column(name = "CodigoCedente")
	private String codigoCedente;

	@Column(name = "DVCodigoCedente")
	private String dvCodigoCedente;

	/**
	 * Loaded with the account, in the order of the Ordem column, by a select of its own.
	 */
	@OneToMany(mappedBy = "contaFinanceira", fetch = FetchType.EAGER)
	@Fetch(FetchMode.SELECT)
	@OrderBy("ordem")
	private List<InstrucaoBancaria> instrucoes;

	/**
	 * The cedente code followed by "-" and its check digit, or the code alone when it has no
	 * digit. Code "123456" with digit "7" gives "123456-7".
	 */
	public String obterCodigoCedenteComDV() {
		if (dvCodigoCedente == null || dvCodigoCedente.trim().isEmpty()) {
			return codigoCedente;
		}
		return codigoCedente + "-" + dvCodigoCedente.trim();
	}

	public Banco getBanco() {
		return banco;
	}

	public String getAgencia() {
		return agencia;
	}

	public String getDvAgencia() {
		return dvAgencia;
	}

	public String getContaCorrente() {
		return contaCorrente;
	}

	public String getDvContaCorrente() {
		return dvContaCorrente;
	}

	public String getCodigoCedente() {
		return codigoCedente;
	}

	public List<InstrucaoBancaria> getInstrucoes() {
		return instrucoes;
	}
}
