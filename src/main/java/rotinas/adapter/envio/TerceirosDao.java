/*
 * Reads company details and address details from the third-party database with native SQL,
 * returning each row as a map keyed by the column aliases. Each method opens its own session from
 * AdapterTerceirosDatabase and closes it in finally, so calls share no session.
 */
package rotinas.adapter.envio;

import java.util.Map;

import javax.persistence.NoResultException;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

import rotinas.adapter.config.AdapterTerceirosDatabase;

public class TerceirosDao {

	@SuppressWarnings("unchecked")
	public Map<String, Object> findDadosDetalhadosEmpresaByID(Long idEmpresa) {

		// The telephone join is LEFT with contact type 2, so a company without such a phone still
		// returns, with telefone null. The address, neighbourhood and city joins are INNER, so a
		// company missing any of them yields no row. IDTributacaoFederal has no alias, so its map
		// key is the column name itself.
		String sql = "SELECT emp.IDEmpresa as 'id', p.NomePessoa as 'razao', p.NomeFantasiaPessoaJuridica as 'nomeFantasia', p.CNPJPessoaJuridica as 'cnpj', p.InscrEstadualPessoaJuridica as 'inscricaoEstadual', "
				+ "tel.NumTelefone as 'telefone', ePes.NumEndereco as 'numero', e.LogradouroEndereco as 'logradouro', b.NomeBairro as 'bairro', c.NomeCidade as 'cidade', c.UFCidade as 'estado', e.CepEndereco as 'cep', "
				+ "p.IDTributacaoFederal "
				+ "FROM TB_Empresa emp "
				+ "INNER JOIN TB_Pessoa p ON p.IDPessoa = emp.IDPessoa "
				+ "LEFT JOIN TB_Telefone tel ON tel.IDPessoa = p.IDPessoa AND tel.IDTipoDeContato = 2 "
				+ "INNER JOIN TB_EnderecoPessoa ePes ON ePes.IDPessoa = p.IDPessoa "
				+ "INNER JOIN TB_Endereco e ON e.IDEndereco = ePes.IDEndereco "
				+ "INNER JOIN TB_Bairro b ON b.IDBairro = e.IDBairro "
				+ "INNER JOIN TB_Cidade c ON c.IDCidade = b.IDCidade " + "WHERE emp.IDEmpresa = ?";

		Session session = AdapterTerceirosDatabase.getSessionFactory().openSession();
		try {
			Query q = session.createSQLQuery(sql);
			q.setParameter(0, idEmpresa);
			// ALIAS_TO_ENTITY_MAP turns the row into a map from each alias to its column value.
			q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

			// uniqueResult returns null when no row matches and throws when several come back, for
			// example when the person has two type-2 phones or two addresses.
			Map<String, Object> map = (Map<String, Object>) q.uniqueResult();

			return map;
		} catch (NoResultException e) {
			return null;
		} finally {
			// Closing in finally releases the session on success and on any exception.
			session.close();
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> findEnderecoByID(Long idEndereco) {
		// The street type and street name are each trimmed and joined with one space into
		// endereco. The inner join on TB_TipoLogradouro means an address without a street type
		// returns no row.
		String sql = "SELECT CONCAT(TRIM(tipo.DescricaoTipoLogradouro),' ',TRIM(e.LogradouroEndereco)) as 'endereco', TRIM(b.NomeBairro) as 'bairro', TRIM(c.NomeCidade) as 'cidade', TRIM(c.UFCidade) as 'estado', TRIM(e.CepEndereco) as 'cep' "
				+ "FROM TB_Endereco e "
				+ "INNER JOIN TB_Bairro b ON b.IDBairro = e.IDBairro "
				+ "INNER JOIN TB_Cidade c ON c.IDCidade = b.IDCidade "
				+ "INNER JOIN TB_TipoLogradouro tipo ON tipo.IDTipoLogradouro = e.IDTipoLogradouro "
				+ "WHERE e.IDEndereco = ?";
		Session session = AdapterTerceirosDatabase.getSessionFactory().openSession();
		try {
			Query q = session.createSQLQuery(sql);
			q.setParameter(0, idEndereco);
			q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

			Map<String, Object> map = (Map<String, Object>) q.uniqueResult();

			return map;
		} catch (NoResultException e) {
			return null;
		} finally {
			session.close();
		}
	}
}
