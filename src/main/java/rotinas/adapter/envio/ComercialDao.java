/*
 * Runs read-only native SQL against the commercial MySQL database to gather customer, contract,
 * plan, email-template and configuration data. Each method opens its own session from
 * AdapterComercialDatabase, binds its parameters, takes a single result with uniqueResult and
 * closes the session. Row results come back as maps keyed by column alias; the others come back as
 * a single String or Double. Queries built on aggregates such as GROUP_CONCAT or SUM yield one
 * row, and when nothing matches the aggregate is NULL, so the method returns null.
 */
package rotinas.adapter.envio;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.NoResultException;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

import rotinas.adapter.config.AdapterComercialDatabase;

public class ComercialDao {

	public Map<String, Object> findDadosCliente(Long idContrato, String tipo, Boolean isNotaFiscal,
			Boolean isNotaUnificada) {

		// GROUP_CONCAT without GROUP BY folds every joined row, one per customer contact, into a
		// single row: distinct trimmed contact emails joined by ';', e.g. 'a@x;b@y'. The address
		// must be of the requested type or 'PADRAO'.
		String sql = "SELECT cli.Nome as 'nome', cli.EndEmail AS 'emailCliente', "
				+ "GROUP_CONCAT(\tDISTINCT TRIM(cc.Email) SEPARATOR ';') AS 'emailsCobranca', "
				+ "cli.CPF as 'cpf', cli.CNPJ as 'cnpj', ecli.NumEndereco as 'numero', "
				+ "ecli.ComplementoEndereco as 'complemento', ecli.IDEndereco as 'idEndereco', "
				+ "cli.rg as 'rg', cli.InscricaoEstadual as 'ie', cli.TelefoneFixo as 'telefone', "
				+ "CONCAT(cfop.NumeroCFOP, ' - ', cfop.Descricao) as 'cfop', "
				+ "cont.ObservacaoFiscal as 'observacaoFiscal' " + "FROM TB_Contrato cont "
				+ "INNER JOIN TB_Cliente cli ON cli.IDCliente = cont.IDCliente "
				+ "INNER JOIN TB_EnderecoContrato econt ON econt.IDContrato = cont.IDContrato "
				+ "INNER JOIN TB_EnderecoCliente ecli ON ecli.IDEnderecoCliente = econt.IDEnderecoCliente "
				+ "LEFT JOIN TB_ContatoCliente cc ON cc.IDCliente = cli.IDCliente "
				+ "LEFT JOIN TB_TipoContato tipo ON tipo.IDTipoContato = cc.IDTipoContato "
				+ "INNER JOIN TB_CFOP cfop ON cfop.IDCFOP = cli.IDCFOP "
				+ "WHERE cont.IDContrato = ? AND (ecli.TipoEndereco = ? OR ecli.TipoEndereco = 'PADRAO')";

		// The same condition is repeated when binding, so the third placeholder exists exactly
		// when its value is bound. isNotaFiscal must not be null, while isNotaUnificada is unboxed
		// only when isNotaFiscal is true.
		if (isNotaFiscal && !isNotaUnificada) {
			sql += " AND cli.EnviaNotaFiscalPorEmail = ?";
		}

		// With setMaxResults(1) below, only the first row in TipoEndereco order is kept, so
		// uniqueResult never receives two rows.
		sql += " ORDER BY ecli.TipoEndereco";

		Session session = AdapterComercialDatabase.getSessionFactory().openSession();
		try {
			Query q = session.createSQLQuery(sql);
			q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			q.setMaxResults(1);

			q.setParameter(0, idContrato);
			q.setParameter(1, tipo);
			if (isNotaFiscal && !isNotaUnificada) {
				q.setParameter(2, true);
			}

			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) q.uniqueResult();

			return map;
		} catch (javax.persistence.NoResultException e) {
			return null;
		} finally {
			session.close();
		}

	}

	/**
	 * Returns one template row keyed by the column names Mensagem, Assunto and EnviaBoleto, or
	 * null when the id has no row.
	 */
	public Map<String, Object> findMensagemEmail(Long idMsg) {

		String sql = "SELECT Mensagem, Assunto, EnviaBoleto FROM TB_ModeloEmail WHERE IDModeloEmail = ? ";

		try {
			Session session = AdapterComercialDatabase.getSessionFactory().openSession();
			Query q = session.createSQLQuery(sql);
			q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

			q.setParameter(0, idMsg);

			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) q.uniqueResult();
			session.close();

			return result;
		} catch (javax.persistence.NoResultException e) {
			return null;
		}
	}

	public String findNomePlanoByContratos(List<Long> idsContratos) {
		// Each plan name is prefixed with a space and the names are joined by commas, so two
		// contracts give ' Plano A, Plano B'.
		String sql = "SELECT GROUP_CONCAT(' ',p.DescricaoPlano) as planos " + "FROM TB_Contrato cont "
				+ "INNER JOIN TB_Plano p ON p.IDPlano = cont.IDPlano " + "WHERE cont.IDContrato IN ("
				+ convertListInParameters(idsContratos.size()) + ")";

		try {
			Session session = AdapterComercialDatabase.getSessionFactory().openSession();
			Query q = session.createSQLQuery(sql);
			// Positional parameters start at 0 and follow the list order, matching the
			// placeholders generated above.
			for (int i = 0; i < idsContratos.size(); i++) {
				q.setParameter(i, idsContratos.get(i));
			}

			String nomes = (String) q.uniqueResult();
			session.close();

			return nomes;
		} catch (NoResultException e) {
			return null;
		}
	}

	/**
	 * Builds the placeholder list for an IN clause: quant 3 gives '?,?,?,' and the last comma is
	 * cut, leaving '?,?,?'. For quant 0, substring(0, -1) throws StringIndexOutOfBoundsException,
	 * so callers need at least one id.
	 */
	private String convertListInParameters(int quant) {
		String interrog = "";
		for (int index = 0; index < quant; index++) {
			interrog += "?,";
		}
		return interrog.substring(0, interrog.length() - 1);
	}

	/**
	 * Returns the description of one federal taxation record, or null when the id has no row.
	 */
	public String findTributacaoFederalByID(Long idTributacaoFederal) {

		String sql = "SELECT Descricao FROM TB_TributacaoFederal WHERE IDTributacaoFederal = ? ";

		try {
			Session session = AdapterComercialDatabase.getSessionFactory().openSession();
			Query q = session.createSQLQuery(sql);
			q.setParameter(0, idTributacaoFederal);

			String desc = (String) q.uniqueResult();
			session.close();

			return desc;
		} catch (javax.persistence.NoResultException e) {
			return null;
		}
	}

	/**
	 * Returns the stored value for a configuration key, or null when the key is absent; database
	 * errors propagate to the caller.
	 */
	public String getConfiguracaoComercialByChave(String chave) throws Exception {

		Session session = AdapterComercialDatabase.getSessionFactory().openSession();
		String sql = "SELECT ValorConfiguracao FROM TB_Configuracoes WHERE ChaveConfiguracao = :chave";
		try {
			Query q = session.createSQLQuery(sql);
			q.setParameter("chave", chave);
			String resultado = (String) q.uniqueResult();
			return resultado;
		} finally {
			session.close();
		}
	}

	public Double findValorDescontoPagamentoAdiantado(Set<Long> idsContratos) {
		Session session = AdapterComercialDatabase.getSessionFactory().openSession();
		try {

			// Missing discounts count as 0.0 in the sum; the result is NULL, returned as null,
			// only when no contract matches.
			String sql = "SELECT SUM(IF(DescontoPagamento IS NULL, 0.0, DescontoPagamento)) FROM TB_DadosFinanceiroContrato WHERE IDContrato IN :idsContratos";
			Query query = session.createSQLQuery(sql);
			// The set is copied into a list for setParameterList, which expands ':idsContratos' to
			// one placeholder per id.
			query.setParameterList("idsContratos", new ArrayList<>(idsContratos));
			Double valor = (Double) query.uniqueResult();

			return valor;
		} catch (NoResultException e) {
			return null;
		} finally {
			session.close();
		}

	}

	public String findDescricaoPlanosByIDsContratos(Set<Long> idsContratos) {
		Session session = AdapterComercialDatabase.getSessionFactory().openSession();
		try {

			// Gives "id - plano" joined by commas, e.g. "12 - Plano A,15 - Plano B". With no
			// matching contract, the result is NULL and null is returned.
			String sql = "SELECT GROUP_CONCAT(CONCAT(c.IDContrato,' - ', p.DescricaoPlano)) FROM TB_Contrato c"
					+ " INNER JOIN TB_Plano p ON p.IDPlano = c.IDPlano WHERE c.IDContrato IN :idsContratos";
			Query query = session.createSQLQuery(sql);
			query.setParameterList("idsContratos", new ArrayList<>(idsContratos));

			String result = (String) query.uniqueResult();

			return result;
		} catch (NoResultException e) {
			return null;
		} finally {
			session.close();
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> findDadosPlanoPacoteForFaturaByContrato(Long idContrato) {
		try {
			Session session = AdapterComercialDatabase.getSessionFactory().openSession();

			// nomePacote is NULL when the contract has no package, because CONCAT returns NULL
			// once any operand is NULL; nomePlano reads like '7 - Plano A'.
			String sql = "SELECT CONCAT(p.IDPlano, ' - ', p.DescricaoPlano) as nomePlano, "
					+ "IFNULL(CONCAT(cp.IDContratoPacote, ' - ', pp.Descricao), NULL) as nomePacote "
					+ "FROM TB_Contrato c " + "INNER JOIN TB_Plano p ON p.IDPlano = c.IDPlano "
					+ "LEFT JOIN TB_ContratoPacote cp ON cp.IDContratoPacote = c.IDContratoPacote "
					+ "LEFT JOIN TB_PacotePlano pp ON pp.IDPacotePlano = cp.IDPacote " + "WHERE c.IDContrato = ? ";

			Query query = session.createSQLQuery(sql);
			query.setParameter(0, idContrato);
			query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

			Map<String, Object> result = (Map<String, Object>) query.uniqueResult();

			session.close();
			return result;
		} catch (NoResultException e) {
			return null;
		}
	}

	public String findDadosContratoByID(Long idContrato) throws Exception {
		Session session = AdapterComercialDatabase.getSessionFactory().openSession();
		// When the LEFT JOIN chain to the speed finds nothing, v.Descricao is NULL and so is the
		// first CONCAT, and IFNULL falls back to the plan and technology without the speed.
		String sql = "SELECT IFNULL(CONCAT(p.DescricaoPlano,' - ', v.Descricao, ' - ', "
				+ "t.DescricaoTecnologia),CONCAT(p.DescricaoPlano, ' - ', t.DescricaoTecnologia)) as dados " + "FROM TB_Contrato c "
				+ "INNER JOIN TB_Plano p ON p.IDPlano = c.IDPlano " + "INNER JOIN TB_Tecnologia t on t.IDTecnologia = p.IDTecnologia "
				+ "LEFT JOIN TB_DadosRedeContrato dr ON dr.IDDadosRedeContrato = c.IDDadosRedeContrato "
				+ "LEFT JOIN TB_VelocidadeConexaoRadius vcr ON vcr.IDVelocidadeConexaoRadius = dr.IDVelocidadeConexaoRadius "
				+ "LEFT JOIN TB_Velocidade v ON v.IDVelocidade = vcr.IDVelocidade " + "WHERE c.IDContrato = ? ";
		Query q = session.createSQLQuery(sql);
		q.setParameter(0, idContrato);
		String resultado = (String) q.uniqueResult();
		session.close();
		return resultado;
	}

	public String findObsFaturaByIDContrato(List<Long> idsContratos) throws Exception {
		Session session = AdapterComercialDatabase.getSessionFactory().openSession();
		// Distinct observations each end with a newline and are joined by GROUP_CONCAT's default
		// comma, so two contracts give obs1, newline, comma, obs2, newline.
		String sql = "SELECT GROUP_CONCAT(DISTINCT CONCAT(c.ObservacaoFatura,'\n'))"
				+ "FROM TB_Contrato c WHERE c.IDContrato IN :idsContratos ";
		try {
			Query q = session.createSQLQuery(sql);
			q.setParameterList("idsContratos", idsContratos);
			String resultado = (String) q.uniqueResult();
			return resultado;
		} finally {
			session.close();
		}
	}

}
