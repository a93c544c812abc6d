/*
 * Loads key/value settings from conf.properties in the process's working directory and exposes
 * each one as a String getter. Values are returned raw: a missing key gives null, and numbers or
 * flags such as the thread count or the SMTP port are left for callers to parse. Each constructor
 * call reads the file again, while getInstance caches the first instance it creates and returns it
 * afterwards.
 */
package rotinas.adapter.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import rotinas.adapter.exception.ErrorException;

public class Configuracoes {

	private Properties props = new Properties();

	private static Configuracoes configuracoes = null;

	public static Configuracoes getInstance() {
		if (configuracoes == null) {
			configuracoes = new Configuracoes();
		}
		return configuracoes;
	}

	public Configuracoes() {
		// The path is relative ("./conf.properties"), so the file is looked up in whatever
		// directory the JVM was started from; try-with-resources closes the stream even when load
		// fails.
		try (FileInputStream arquivo = new FileInputStream("." + File.separator + "conf.properties")) {
			props.load(arquivo);
		} catch (Exception e) {
			// Any failure, whether a missing file or a read error, becomes an ErrorException, so
			// no instance exists without its properties loaded.
			throw new ErrorException("Não foi possível abrir o arquivo de configurações", e);
		}
	}

	public String getUrlAdapterFinanceiro() {
		return props.getProperty("urlAdapterFinanceiro");
	}

	public String getUrlAdapterComercial() {
		return props.getProperty("urlAdapterComercial");
	}

	public String getUrlAdapterTerceiros() {
		return props.getProperty("urlAdapterTerceiros");
	}

	public String getLoginBancoAdapter() {
		return props.getProperty("loginBancoAdapter");
	}

	public String getPasswordBancoAdapter() {
		return props.getProperty("passwordBancoAdapter");
	}

	public String getLoginEmailAdapter() {
		return props.getProperty("loginEmailAdapter");
	}

	public String getSenhaEmailAdapter() {
		return props.getProperty("senhaEmailAdapter");
	}

	public String getRemetenteAdapter() {
		return props.getProperty("remetenteAdapter");
	}

	public String getNumeroThreads() {
		return props.getProperty("numeroThreads");
	}

	public String getIdsFormasCobrancaFaturas() {
		return props.getProperty("idsFormasCobrancaFaturas");
	}

	public String getIdEmpresaNota() {
		return props.getProperty("idEmpresaNota");
	}

	public String getHostSMTP() {
		return props.getProperty("hostSMTP");
	}

	public String getPortaSMTP() {
		return props.getProperty("portaSMTP");
	}

	public String getDebugSMTP() {
		return props.getProperty("debugSMTP");
	}

	public String getTlsSMTP() {
		return props.getProperty("tlsSMTP");
	}

	public String getDestinatarioEmailsErros() {
		return props.getProperty("destinatarioEmailsErros");
	}

}
