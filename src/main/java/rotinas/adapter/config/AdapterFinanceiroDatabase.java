/*
 * Lazily builds one Hibernate SessionFactory for the financial MySQL database and hands it to
 * callers. The connection URL, user and password come from a freshly read Configuracoes. The
 * driver and dialect are fixed to MySQL, and each entity class the factory may map is registered
 * one by one. getSessionFactory builds the factory on its first call and returns that same
 * instance afterwards. shutdown closes the factory and destroys the service registry created
 * alongside it.
 */
package rotinas.adapter.config;

import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;

import rotinas.adapter.exception.ErrorException;
import rotinas.adapter.financeiro.ArquivoRemessa;
import rotinas.adapter.financeiro.Banco;
import rotinas.adapter.financeiro.ComposicaoServico;
import rotinas.adapter.financeiro.ContaFinanceira;
import rotinas.adapter.financeiro.Fatura;
import rotinas.adapter.financeiro.FaturaParcelamento;
import rotinas.adapter.financeiro.FaturamentoMes;
import rotinas.adapter.financeiro.FormaCobranca;
import rotinas.adapter.financeiro.GrupoComposicaoNota;
import rotinas.adapter.financeiro.InstrucaoBancaria;
import rotinas.adapter.financeiro.ItemNota;
import rotinas.adapter.financeiro.LogEnvioFatura;
import rotinas.adapter.financeiro.LogEnvioNotaFiscal;
import rotinas.adapter.financeiro.ModeloNotaFiscal;
import rotinas.adapter.financeiro.Nota;
import rotinas.adapter.financeiro.Servico;

public class AdapterFinanceiroDatabase {

	/**
	 * Kept beside the factory so that shutdown can destroy the registry the factory was built on.
	 */
	private static ServiceRegistry serviceRegistry;
	private static SessionFactory sessionFactory;

	private static SessionFactory buildSessionFactory() {
		try {

			Configuracoes config = new Configuracoes();
			// An entity has to be added to this chain to be mapped; Hibernate treats a class left
			// out of the list as an unknown entity when a session uses it.
			Configuration configuration = new Configuration()
					.setProperty("hibernate.connection.url", config.getUrlAdapterFinanceiro())
					.setProperty("hibernate.connection.username", config.getLoginBancoAdapter())
					.setProperty("hibernate.connection.password", config.getPasswordBancoAdapter())
					.setProperty("hibernate.connection.driver_class", "com.mysql.jdbc.Driver")
					.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQLDialect")
					.addAnnotatedClass(Fatura.class).addAnnotatedClass(FormaCobranca.class)
					.addAnnotatedClass(ContaFinanceira.class).addAnnotatedClass(Banco.class)
					.addAnnotatedClass(InstrucaoBancaria.class).addAnnotatedClass(FaturamentoMes.class)
					.addAnnotatedClass(LogEnvioFatura.class).addAnnotatedClass(LogEnvioNotaFiscal.class)
					.addAnnotatedClass(Nota.class).addAnnotatedClass(ItemNota.class)
					.addAnnotatedClass(ModeloNotaFiscal.class).addAnnotatedClass(FaturaParcelamento.class)
					.addAnnotatedClass(ArquivoRemessa.class).addAnnotatedClass(ComposicaoServico.class)
					.addAnnotatedClass(Servico.class).addAnnotatedClass(GrupoComposicaoNota.class);

			serviceRegistry = new StandardServiceRegistryBuilder().applySettings(configuration.getProperties()).build();
			return configuration.buildSessionFactory(serviceRegistry);
		} catch (ErrorException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ErrorException("Erro ao criar uma SessionFactory.", ex);
		}
	}

	/**
	 * Synchronized so that two threads making the first call can't both build a factory; later
	 * calls only return the cached one.
	 */
	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = buildSessionFactory();
		}
		return sessionFactory;
	}

	public static void shutdown() {
		// Nothing to release when the factory was never built.
		if (sessionFactory == null)
			return;
		getSessionFactory().close();
		StandardServiceRegistryBuilder.destroy(serviceRegistry);
	}
}
