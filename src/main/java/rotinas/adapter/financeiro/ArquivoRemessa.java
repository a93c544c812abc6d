package rotinas.adapter.financeiro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for TB_ArquivoRemessa, a remittance file sent to the bank. An invoice is sent only
 * once it is in one.
 */
@Entity
@Table(name = "TB_ArquivoRemessa")
public class ArquivoRemessa {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "IDArquivoRemessa")
	private Long id;
}
