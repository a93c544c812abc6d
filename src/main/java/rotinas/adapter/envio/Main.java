/*
 * Entry point of a batch run that reads five or six command-line values and hands them to
 * EnviarFaturasENotasFiscais.enviar. Any exception is logged, and its stack trace is sent as an
 * error report through EnvioService.sendRelatorioDeErro. Once the try/catch completes, the three
 * database adapters are shut down, the elapsed time is logged in milliseconds and the JVM exits.
 */
package rotinas.adapter.envio;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import rotinas.adapter.config.AdapterComercialDatabase;
import rotinas.adapter.config.AdapterFinanceiroDatabase;
import rotinas.adapter.config.AdapterTerceirosDatabase;
import rotinas.adapter.config.LoggerConfiguration;

public class Main {

	/**
	 * The catch block prints the stack trace into pw, which writes into this buffer, and the
	 * buffer's text becomes the body of the error report.
	 */
	public static StringWriter sw = new StringWriter();
	public static PrintWriter pw = new PrintWriter(sw);

	/**
	 * @param args[0] - dias
	 * @param args[1] - idModeloEnvioFatura
	 * @param args[2] - idModeloEnvioNF
	 * @param args[3] - enviaFatura
	 * @param args[4] - enviaNota
	 * @param args[5] - semLog (opcional, padrao 0)
	 * 
	 * @throws SecurityException
	 * @throws IOException
	 */
	public static void main(String[] args) throws SecurityException, IOException {
		long startTime = System.nanoTime();
		LoggerConfiguration log = LoggerConfiguration.getInstance();
		try {

			log.logger.info("=========== * Iniciando envio de faturas de notas fiscais * ===========");

			int semLog = 0;
			// The sixth argument is optional, so with exactly five arguments semLog stays 0.
			if (args.length > 5)
				semLog = new Integer(args[5]);

			// Fewer than five arguments, or non-numeric text, throws here, and the catch below
			// turns that into a logged error and a report.
			new EnviarFaturasENotasFiscais().enviar(Integer.parseInt(args[0]), new Long(args[1]), new Long(args[2]), new Integer(args[3]), new Integer(args[4]), semLog);

		} catch (Exception e) {
			log.logger.log(Level.SEVERE, String.format("Falha na execução do script: %s", e.toString()), e);
			e.printStackTrace(pw);

			new EnvioService().sendRelatorioDeErro(sw.toString());
		}
		// Shutdown runs both after success and after a caught failure.
		AdapterFinanceiroDatabase.shutdown();
		AdapterComercialDatabase.shutdown();
		AdapterTerceirosDatabase.shutdown();

		log.logger.info(String.format("=========== * Envio de faturas e notas fiscais finalizado em %s ms. * ===========", TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS)));
		// The status is 0 on both the success path and the caught-failure path.
		System.exit(0);
	}

}
