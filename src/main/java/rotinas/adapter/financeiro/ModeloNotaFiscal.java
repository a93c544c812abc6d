/*
 * Maps one row of TB_ModeloNotaFiscal: a description, a file name, a series, a model code, two
 * server ids, a commercial description and a flag, each read and written through a getter and
 * setter. The fields are protected rather than private, so subclasses and classes in this package
 * can reach them without the accessors, and the JPA mapping on the fields is unaffected by what
 * the accessors do.
 */
package rotinas.adapter.financeiro;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name="TB_ModeloNotaFiscal")
public class ModeloNotaFiscal implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Column(name="IDModeloNotaFiscal")
	protected Long	id;

	@Column(name="DescricaoModeloNotaFiscal")
	protected String	descricao;
	
	@Column(name="ArquivoJasperModeloNotaFiscal")
	protected String	nomeArquivoJasper;
	
	/**
	 * The two server ids are plain Long columns, not associations, so the mapping loads no related
	 * entity and makes no existence check for them.
	 */
	@Column(name="IDServidorIntegracaoHomologacao")
	protected Long idServidorIntegracaoHomologacao;
	
	@Column(name="IDServidorIntegracaoProducao")
	protected Long idServidorIntegracaoProducao;
	
	@Column(name="SerieModeloNotaFiscal")
	protected String	serie;
	
	@Column(name="CodigoModelo")
	protected Integer codigoModelo;
	
	/**
	 * Primitive boolean: a new instance starts false and a NULL column cannot be held, unlike the
	 * Integer and Long fields.
	 */
	@Column(name="IsConvenio115")
	protected boolean convenio115;
	
	@Column(name="DescricaoComercial")
	protected String descriacaoComercial;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getNomeArquivoJasper() {
		return nomeArquivoJasper;
	}

	public void setNomeArquivoJasper(String nomeArquivoJasper) {
		this.nomeArquivoJasper = nomeArquivoJasper;
	}

	public Long getIdServidorIntegracaoHomologacao() {
		return idServidorIntegracaoHomologacao;
	}

	public void setIdServidorIntegracaoHomologacao(Long idServidorIntegracaoHomologacao) {
		this.idServidorIntegracaoHomologacao = idServidorIntegracaoHomologacao;
	}

	public Long getIdServidorIntegracaoProducao() {
		return idServidorIntegracaoProducao;
	}

	public void setIdServidorIntegracaoProducao(Long idServidorIntegracaoProducao) {
		this.idServidorIntegracaoProducao = idServidorIntegracaoProducao;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public Integer getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(Integer codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	/**
	 * Named get rather than is, so bean tools see a property convenio115; the JPA mapping reads
	 * the field directly and does not depend on this name.
	 */
	public boolean getConvenio115() {
		return convenio115;
	}

	public void setConvenio115(boolean isConvenio115) {
		this.convenio115 = isConvenio115;
	}

	public String getDescriacaoComercial() {
		return descriacaoComercial;
	}

	public void setDescriacaoComercial(String descriacaoComercial) {
		this.descriacaoComercial = descriacaoComercial;
	}
}
