package rotinas.adapter.financeiro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for TB_Banco. codigo is the three-digit code of the bank, e.g. "001".
 */
@Entity
@Table(name = "TB_Banco")
public class Banco {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDBanco")
	private Long id;

	@Column(name = "Codigo")
	private String codigo;

	@Column(name = "Nome")
	private String nome;

	public String getCodigo() {
		return codigo;
	}

	public String getNome() {
		return nome;
	}
}
