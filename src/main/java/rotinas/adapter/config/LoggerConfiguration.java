/*
 * Creates one shared java.util.logging Logger that records every level into rotating files under
 * the logs directory; callers reach it through getInstance().logger.
 */
package rotinas.adapter.config;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.jboss.resteasy.spi.UnauthorizedException;

public class LoggerConfiguration {

	private static LoggerConfiguration loggerConfiguration = null;
	public Logger logger = null;

	public static LoggerConfiguration getInstance() {
		if (loggerConfiguration == null) {
			loggerConfiguration = new LoggerConfiguration();
		}
		return loggerConfiguration;
	}

	LoggerConfiguration() {
		logger = Logger.getLogger(LoggerConfiguration.class.getName());
		logger.setLevel(Level.ALL);

		FileHandler fileHandler = null;

		try {
			// '%g' is the generation number: each file holds up to 1 MiB (1024 * 1024 bytes), at
			// most 30 files rotate, and true appends to an existing file instead of truncating it.
			fileHandler = new FileHandler(
					"logs" + File.separator + "enviofaturasnotasfiscais-%g.log", 1024 * 1024, 30, true);
		} catch (Exception e) {
			// A failure to open the file, for example when logs can't be written, is rethrown as
			// UnauthorizedException carrying the original error's text.
			throw new UnauthorizedException(String.format("Não foi possível gerar o arquivo de log: %s", e.toString()));
		}

		logger.addHandler(fileHandler);
		fileHandler.setFormatter(new SimpleFormatter());
	}

}
