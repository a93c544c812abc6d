/*
 * Maps one row of TB_InstrucaoBancaria, holding a text, an order number and a type tied to a
 * ContaFinanceira, and makes instances sortable by that order number.
 */
package rotinas.adapter.financeiro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonBackReference;

@Entity
@Table(name = "TB_InstrucaoBancaria")
public class InstrucaoBancaria implements Comparable<InstrucaoBancaria>{

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="IDInstrucaoBancaria")
	private Long id;
	
	/**
	 * Jackson leaves this back reference out when serializing, so the JSON form of an instruction
	 * carries no ContaFinanceira.
	 */
	@ManyToOne
	@JsonBackReference
	@JoinColumn(name="IDContaFinanceira")
	private ContaFinanceira contaFinanceira;
	
	@Column(name="Texto")
	private String texto;
	
	@Column(name="Ordem")
	private int ordem;
	
	/**
	 * Stored as the constant's name, so renaming a constant leaves existing rows unreadable, while
	 * reordering constants is harmless.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name="Tipo")
	private eTipoInstrucao tipo;

	/**
	 * Sorts ascending by ordem: 1 against 3 gives -1, 3 against 1 gives 1, and equal values give
	 * 0, so a stable sort such as Collections.sort keeps instructions with equal ordem in their
	 * prior order.
	 */
	@Override
	public int compareTo(InstrucaoBancaria inst) {
		if (this.getOrdem() < inst.getOrdem()) {
			return -1;
		} else if (this.getOrdem() > inst.getOrdem()) {
			return 1;
		}
		return 0;
	}	
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ContaFinanceira getContaFinanceira() {
		return contaFinanceira;
	}

	public void setContaFinanceira(ContaFinanceira contaFinanceira) {
		this.contaFinanceira = contaFinanceira;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public eTipoInstrucao getTipo() {
		return tipo;
	}

	public void setTipo(eTipoInstrucao tipo) {
		this.tipo = tipo;
	}
}
