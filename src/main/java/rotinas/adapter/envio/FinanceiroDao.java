/*
 * Reads and writes the financial database through Hibernate sessions taken from
 * AdapterFinanceiroDatabase. Each query method opens its own session, runs one HQL or native SQL
 * query and closes the session before returning, so no session or loaded entity is shared between
 * calls. The queries select notes and invoices by days to due date, load an invoice with its
 * billing and installment rows, read discounts and configuration values, and read send logs past a
 * given id. Send logs are saved in their own transaction through two synchronized entry points.
 * Several lookups print a caught NoResultException into the shared writer pair and pass the text
 * to EnvioService.sendRelatorioDeErro.
 */
package rotinas.adapter.envio;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.NoResultException;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.Transformers;

import rotinas.adapter.config.AdapterFinanceiroDatabase;
import rotinas.adapter.financeiro.Fatura;
import rotinas.adapter.financeiro.FaturaParcelamento;
import rotinas.adapter.financeiro.FaturamentoMes;
import rotinas.adapter.financeiro.GrupoComposicaoNota;
import rotinas.adapter.financeiro.LogEnvioFatura;
import rotinas.adapter.financeiro.LogEnvioNotaFiscal;
import rotinas.adapter.financeiro.ModeloNotaFiscal;
import rotinas.adapter.financeiro.Nota;

public class FinanceiroDao {

	/**
	 * Shared by every method that reports a NoResultException: the stack trace is appended to this
	 * buffer and the buffer's whole text is sent, so earlier traces stay in later reports.
	 */
	private StringWriter sw = new StringWriter();
	private PrintWriter pw = new PrintWriter(sw);
	
	/**
	 * Find soma notas.
	 *
	 * @param emissao the emissao
	 * @param modelo the modelo
	 * @param idEmpresa the id empresa
	 * @return the double
	 */
	public Double findSomaNotasByAnoEmissao(Date emissao, ModeloNotaFiscal modelo, Long idEmpresa){
		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		try {
			// The YEAR comparison makes any date of a year select every note emitted in that year,
			// and only notes with situacao "N" are summed.
			String jpql = "SELECT SUM(n.valor) FROM Nota n "
					+ "WHERE FUNCTION('YEAR', n.dataEmissao) = FUNCTION('YEAR', :emissao) "
					+ "AND n.modeloNotaFiscal.id = :modelo "
					+ "AND n.idEmpresa = :idEmpresa "
					+ "AND n.situacao = :situacao";
			Query query = session.createQuery(jpql);
			query.setParameter("modelo", modelo.getId());
			query.setParameter("emissao", emissao);
			query.setParameter("idEmpresa", idEmpresa);
			query.setParameter("situacao", "N");
			Double total = (Double) query.uniqueResult();
			// SUM over no note gives null, which counts as zero.
			return total != null ? total : 0D;
		} catch (NoResultException e) {
			return 0D;
		} finally {
			session.close();
		}
	}
	
	/**
	 * Find notas A enviar.
	 *
	 * @param idEmpresaNota the id empresa nota
	 * @param dias the dias
	 * @return the list
	 * @throws ParseException the parse exception
	 */
	public List<Nota> findNotasAEnviar(List<Long> idEmpresaNota, int dias) throws ParseException{

		// DATEDIFF subtracts today from the due date in days, so dias 3 picks notes due in three
		// days and dias -2 picks notes two days overdue; notes with situacao "S" or a value of
		// zero or less are left out.
		String sql = "SELECT n FROM Nota n "
				+ "WHERE FUNCTION('DATEDIFF', n.vencimento, :dataAtual) = :dias "
				+ "AND n.situacao != :situacao "
				+ "AND n.valor > :valor "
				+ "AND n.idEmpresa IN :idEmpresaNota "
				+ "ORDER BY n.idCliente ";

		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		Query q = session.createQuery(sql);
		q.setParameter("dataAtual", new Date());
		q.setParameter("dias", dias);
		q.setParameter("situacao", "S");
		q.setParameter("valor", 0D);
		// setParameterList expands the company ids into the IN clause, one bound value per
		// element.
		q.setParameterList("idEmpresaNota", idEmpresaNota);

		List<Nota> list = (List<Nota>) q.list();
		session.close();

		return list;
	}
	
	/**
	 * Same selection as findFaturasAVencer, but the LEFT JOIN with the IS NULL test keeps only
	 * invoices that have no send log row yet; native SQL returns the ids as BigInteger.
	 */
	public List<BigInteger> findFaturasAVencerSemLog(int dias, List<Long> idsFormasCobranca, boolean permiteDemostrativoDebito){
		
		String sql = "SELECT DISTINCT f.IDFatura "
				+ "FROM TB_Fatura f "
				+ "LEFT JOIN  TB_LogEnvioFatura envio ON envio.IDFatura = f.IDFatura "
				+ "INNER JOIN TB_FormaCobranca fc ON fc.IDFormaCobranca = f.IDFormaCobranca "
				+ "WHERE DATEDIFF(f.DataVencimento, CURDATE()) = :dias "
				+ "AND f.IsCancelado = 0 "
				+ "AND f.DataPagamento IS NULL "
				+ "AND f.IDArquivoRemessa IS NOT NULL "
				+ "AND envio.IDLogEnvioFatura IS NULL "
				+ "AND fc.IDFormaCobranca IN :idsFormasCobranca ";
		// When demonstrations are not allowed, payment methods flagged for automatic debit are
		// filtered out.
		if(!permiteDemostrativoDebito){
			sql += "AND fc.DebitoAutomatico = 0 ";
		}
		// ORDER BY is appended after the optional filter so the clause order stays valid SQL, and
		// one client's invoices come out together.
		sql += "ORDER BY f.IDCliente";

		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		Query q = session.createSQLQuery(sql);
		q.setParameter("dias", dias);
		q.setParameterList("idsFormasCobranca", idsFormasCobranca);

		List<BigInteger> result = (List<BigInteger>) q.list();
		session.close();
		
		return result;
	}
	
	/**
	 * Selects ids of invoices due in exactly dias days that are not cancelled, not paid, already
	 * in a remittance file, and use one of the given payment methods, whether or not they were
	 * sent before.
	 */
	public List<BigInteger> findFaturasAVencer(int dias, List<Long> idsFormasCobranca, boolean permiteDemostrativoDebito){
	
		String sql = "SELECT DISTINCT f.IDFatura "
				+ "FROM TB_Fatura f "
				+ "INNER JOIN TB_FormaCobranca fc ON fc.IDFormaCobranca = f.IDFormaCobranca "
				+ "WHERE DATEDIFF(f.DataVencimento, CURDATE()) = :dias "
				+ "AND f.IsCancelado = 0 "
				+ "AND f.DataPagamento IS NULL "
				+ "AND f.IDArquivoRemessa IS NOT NULL "
				+ "AND fc.IDFormaCobranca IN :idsFormasCobranca ";
		if(!permiteDemostrativoDebito){
			sql += "AND fc.DebitoAutomatico = 0 ";
		}
		sql += "ORDER BY f.IDCliente";
	
		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		Query q = session.createSQLQuery(sql);
		q.setParameter("dias", dias);
		q.setParameterList("idsFormasCobranca", idsFormasCobranca);
	
		List<BigInteger> result = (List<BigInteger>) q.list();
		session.close();
		
		return result;
	}
	
	/**
	 * Loads every billing row linked to the invoice through its fatura association; no match gives
	 * an empty list.
	 */
	public List<FaturamentoMes> findFaturamentosByIDFatura(Long id){
		try {
			String sql = "SELECT f FROM FaturamentoMes f WHERE f.fatura.id = :id";
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			Query q = session.createQuery(sql);
			q.setParameter("id", id);
			List<FaturamentoMes> list = (List<FaturamentoMes>) q.list();
			session.close();
			
			return list;
		} catch (NoResultException e) {
			e.printStackTrace(pw);
			new EnvioService().sendRelatorioDeErro(sw.toString());
			return null;
		}
	}
	
	/**
	 * Loads every installment row linked to the invoice; no match gives an empty list.
	 */
	public List<FaturaParcelamento> findParcelamentosByIDFatura(Long id){
		try {
			String sql = "SELECT f FROM FaturaParcelamento f WHERE f.fatura.id = :id";
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			Query q = session.createQuery(sql);
			q.setParameter("id", id);
			List<FaturaParcelamento> list = (List<FaturaParcelamento>) q.list();
			session.close();
			
			return list;
		} catch (NoResultException e) {
			e.printStackTrace(pw);
			new EnvioService().sendRelatorioDeErro(sw.toString());
			return null;
		}
	}
	
	/**
	 * uniqueResult returns null when no invoice has this id.
	 */
	public Fatura findFaturaByID(Long id){
		try {
			String sql = "SELECT f FROM Fatura f "
					+ "WHERE f.id = :id";
	
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			Query q = session.createQuery(sql);
			q.setParameter("id", id);
			Fatura fatura = (Fatura) q.uniqueResult();
			session.close();
			
			return fatura;
		} catch (NoResultException e) {
			e.printStackTrace(pw);
			new EnvioService().sendRelatorioDeErro(sw.toString());
			return null;
		}
	}
	
	/**
	 * Returns discount rows as maps keyed by column name, for contracts with at least one billed
	 * installment that are either not yet processed or whose last billed due date equals
	 * vencimento.
	 */
	public List<Map<String, Object>> findDescontosByImprimirFatura(List<Long> idsContratos, Date vencimento){
		String sql = "SELECT * FROM TB_FaturamentoDesconto "
				+ "WHERE IDContrato IN (" + convertListInParameters(idsContratos.size()) + ") "
				+ "AND ParcelasFaturadas > 0 "
				+ "AND (ISProcessado = ? "
				+ "OR UltimoVencimentoFaturado = ?)";

		// Positional indexes must follow the order of the placeholders: with three contract ids,
		// indexes 0 to 2 bind the ids, 3 binds the false ISProcessado value and 4 binds
		// vencimento.
		int cont = 0;
		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		Query q = session.createSQLQuery(sql);
		q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);

		for(Long id : idsContratos){
			q.setParameter(cont, id);
			cont++;
		}
		q.setParameter(cont++, false);
		q.setParameter(cont, vencimento);

		List<Map<String, Object>> result = (List<Map<String, Object>>) q.list();
		session.close();
		
		return result;
	}
	
	/**
	 * Returns the value stored under the key, or null when no row has it.
	 */
	public String findValorConfiguracoesByChave(String chave){
		String sql = "SELECT ValorConfiguracao FROM TB_Configuracoes WHERE ChaveConfiguracao = ?";
		
		try {
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			Query q = session.createSQLQuery(sql);
			q.setParameter(0, chave);

			String valor = (String) q.uniqueResult();
			session.close();
			
			return valor;
		} catch (NoResultException e) {
			e.printStackTrace(pw);
			return null;
		}
	}
	
	/**
	 * Synchronized on this instance, so writes made through one DAO never overlap.
	 */
	public synchronized void gravarLogFatura(LogEnvioFatura log){
		gravarLog(log);
	}
	
	/**
	 * Locks the same monitor as gravarLogFatura, so invoice and note log writes made through one
	 * DAO also never overlap.
	 */
	public synchronized void gravarLogNotaFiscal(LogEnvioNotaFiscal log){
		gravarLog(log);
	}
	
	/**
	 * Commit comes before close so the row is persisted; a failed save or commit is rolled back
	 * and thrown.
	 */
	private void gravarLog(Object log){
		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		try {
			session.beginTransaction();
			session.save(log);
			session.getTransaction().commit();
		} catch (RuntimeException e) {
			session.getTransaction().rollback();
			throw e;
		} finally {
			session.close();
		}
	}


	/**
	 * Builds a comma separated list of "?" placeholders.
	 */
	private String convertListInParameters(int quant){
		String interrog = "";
		for(int index = 0; index < quant ; index++){
			interrog += "?,";
		}
		return interrog.substring(0, interrog.length() - 1);
	}
	
	/**
	 * MAX returns null when the log table is empty; the id found can be passed later to findLog to
	 * read only rows saved after it.
	 */
	public Long findUltimoIDLogEnvioFatura(){
		try {
			String sql = "SELECT MAX(log.id) FROM LogEnvioFatura log";
			
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			Query query = session.createQuery(sql);
			Long id = (Long) query.uniqueResult();
			session.close();
			
			return id;
		} catch (NoResultException e) {
			e.printStackTrace(pw);
			new EnvioService().sendRelatorioDeErro(sw.toString());
			return null;
		}
	}
	
	public Long findUltimoIDLogEnvioNotaFiscal(){
		try {
			String sql = "SELECT MAX(log.id) FROM LogEnvioNotaFiscal log";
			
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			Query query = session.createQuery(sql);
			Long id = (Long) query.uniqueResult();
			session.close();
			
			return id;
		} catch (NoResultException e) {
			e.printStackTrace(pw);
			new EnvioService().sendRelatorioDeErro(sw.toString());
			return null;
		}
	}
	
	/**
	 * envioFatura picks the invoice or the note log table and its id column; rows with an id
	 * greater than ultimoId come back as maps keyed IDCliente, Acao and DataLog.
	 */
	public List<Map<String, Object>> findLog(Long ultimoId, Boolean envioFatura){
		try {
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			session.beginTransaction();
			
			String sql = "SELECT IDCliente, Acao, DataLog";
			
			if(envioFatura){
				sql += " FROM TB_LogEnvioFatura WHERE IDLogEnvioFatura > :ultimoId";
			}else{
				sql += " FROM TB_LogEnvioNotaFiscal WHERE IDLogEnvioNotaFiscal > :ultimoId";
			}
			Query query = session.createSQLQuery(sql);
			query.setParameter("ultimoId", ultimoId);
			query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			
			List<Map<String, Object>> list = (List<Map<String, Object>>) query.list();
			session.close();
			
			return list;
		} catch (NoResultException e) {
			return null;
		}
	}
	
	/**
	 * Returns the client's other non-cancelled invoices due before today that are still open:
	 * nothing paid, or paid below the value with no discount, or paid plus discount below the
	 * value by more than 0.01. With value 100, discount 0 and paid 99.995 the gap is 0.005, so the
	 * invoice counts as settled.
	 */
	public List<Fatura> findFaturasVencidasSemPagamento(Long idCliente, Long idFatura){
		String sql = "SELECT f FROM Fatura f "
				+ "WHERE f.idCliente = :idCliente "
				+ "AND f.dataVencimento < CURDATE() "
				+ "AND (f.valorPago IS NULL "
				+ "OR (f.descontoValorPago IS NULL AND f.valorPago < f.valor) "
				+ "OR ((f.descontoValorPago IS NOT NULL AND (f.valorPago + f.descontoValorPago) < f.valor) "
				+ "AND (f.descontoValorPago IS NOT NULL AND f.valor - (f.valorPago + f.descontoValorPago) > 0.01))) "
				+ "AND f.cancelado = :cancelado "
				+ "AND f.id != :idFatura ";
		
		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		Query q = session.createQuery(sql);
		q.setParameter("idCliente", idCliente);
		q.setParameter("idFatura", idFatura);
		q.setParameter("cancelado", false);
		
		List<Fatura> list = (List<Fatura>) q.list();
		session.close();
		
		return list;
	}
	
	/**
	 * Counts the client's non-cancelled invoices launched strictly before dataLancamento; the HQL
	 * count returns 0, not null, when none match.
	 */
	public Long countFaturasAnterioresByCliente(Long idCliente, Date dataLancamento){
		String sql = "SELECT count(f) FROM Fatura f "
				+ "WHERE f.idCliente = :idCliente "
				+ "AND f.dataLancamento < :dataLancamento "
				+ "AND f.cancelado = :cancelado";
		
		Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
		Query q = session.createQuery(sql);
		q.setParameter("idCliente", idCliente);
		q.setParameter("dataLancamento", dataLancamento);
		q.setParameter("cancelado", false);
		
		Long count = (Long) q.uniqueResult();
		session.close();
		
		return count;
	}
	
	/**
	 * Returns every composition group sorted by its ordem field.
	 */
	@SuppressWarnings("unchecked")
	public List<GrupoComposicaoNota> findGruposComposicaoNota(){
		try {
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			session.beginTransaction();
			String sql = "SELECT g FROM GrupoComposicaoNota g ORDER BY g.ordem";
			Query query = session.createQuery(sql);
			List<GrupoComposicaoNota> list = (List<GrupoComposicaoNota>) query.list();
			session.close();
			
			return list;
		} catch (NoResultException e) {
			return null;
		}
	}
	
	/**
	 * Returns each distinct remittance occurrence description recorded as a change for the
	 * invoice, under the map key "ocorrencia".
	 */
	public List<Map<String, Object>> findAlteracoesFatura(Long idFatura){
		try {
			Session session = AdapterFinanceiroDatabase.getSessionFactory().openSession();
			session.beginTransaction();
			String sql = "SELECT DISTINCT o.Descricao as ocorrencia FROM TB_FaturaAlterada f "
					+ "INNER JOIN TB_OcorrenciaArquivoRemessa o ON o.IDOcorrenciaArquivoRemessa = f.IDOcorrenciaArquivoRemessa "
					+ "WHERE f.IDFatura = :idFatura";
			Query query = session.createSQLQuery(sql);
			query.setParameter("idFatura", idFatura);
			query.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			List<Map<String, Object>> list = (List<Map<String, Object>>) query.list();
			session.close();
			
			return list;
		} catch (NoResultException e) {
			return null;
		}
	}
		
}
