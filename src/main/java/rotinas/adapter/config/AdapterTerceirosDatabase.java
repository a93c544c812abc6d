/*
 * Keeps one lazily built Hibernate SessionFactory for the terceiros MySQL database and shares it
 * with every caller. Only the URL differs from the comercial factory: user and password come from
 * the same Configuracoes getters. shutdown closes the factory first and then destroys its service
 * registry.
 */
package rotinas.adapter.config;

import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.service.ServiceRegistry;

import rotinas.adapter.exception.ErrorException;

/**
 * Holds one lazily built Hibernate SessionFactory for the terceiros database. Its DAO uses native SQL
 * only, so no entity is registered.
 */
public class AdapterTerceirosDatabase {

	private static ServiceRegistry serviceRegistry;
	private static SessionFactory sessionFactory;

	private static SessionFactory buildSessionFactory() {
		try {

			Configuracoes config = new Configuracoes();
			Configuration configuration = new Configuration()
					.setProperty("hibernate.connection.url", config.getUrlAdapterTerceiros())
					.setProperty("hibernate.connection.username", config.getLoginBancoAdapter())
					.setProperty("hibernate.connection.password", config.getPasswordBancoAdapter())
					.setProperty("hibernate.connection.driver_class", "com.mysql.jdbc.Driver")
					.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQLDialect");

			// Stored in the static field so that shutdown can destroy the registry this factory
			// uses.
			serviceRegistry = new StandardServiceRegistryBuilder().applySettings(configuration.getProperties()).build();
			return configuration.buildSessionFactory(serviceRegistry);
		} catch (ErrorException ex) {
			// Rethrown as is, so it is not wrapped again; every other exception is wrapped with
			// the message and kept as the cause.
			throw ex;
		} catch (Exception ex) {
			throw new ErrorException("Erro ao criar uma SessionFactory.", ex);
		}
	}

	/**
	 * The class lock makes the null check and the build one step, so concurrent first calls share
	 * one factory.
	 */
	public static synchronized SessionFactory getSessionFactory() {
		if (sessionFactory == null) {
			sessionFactory = buildSessionFactory();
		}
		return sessionFactory;
	}

	public static void shutdown() {
		// With no factory built yet there is nothing to close, and nothing is built just to be
		// closed.
		if (sessionFactory == null)
			return;
		getSessionFactory().close();
		StandardServiceRegistryBuilder.destroy(serviceRegistry);
	}
}
