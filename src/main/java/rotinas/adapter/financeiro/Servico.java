package rotinas.adapter.financeiro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for TB_Servico, an additional service billed on an invoice.
 */
@Entity
@Table(name = "TB_Servico")
public class Servico {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDServico")
	private Long id;

	@Column(name = "Descricao")
	private String descricao;

	public String getDescricao() {
		return descricao;
	}
}
