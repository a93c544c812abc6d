package rotinas.adapter.financeiro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for TB_GrupoComposicaoNota, a group under which note values are summed on the
 * unified invoice, listed by ordem.
 */
@Entity
@Table(name = "TB_GrupoComposicaoNota")
public class GrupoComposicaoNota {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDGrupoComposicaoNota")
	private Long id;

	@Column(name = "Descricao")
	private String descricao;

	@Column(name = "Ordem")
	private Integer ordem;

	public String getDescricao() {
		return descricao;
	}
}
