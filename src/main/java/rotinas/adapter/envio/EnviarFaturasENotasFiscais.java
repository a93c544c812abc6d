/*
 * Finds invoices (faturas) and tax notes (notas fiscais) that are due within a given number of
 * days, sends them to clients, and then emails a report of the send-log entries made during the
 * run. `enviar` reads settings and runs the invoice phase first. It then runs the note phase, but
 * only when no unified invoice/note template is configured. `enviarFatura` picks a mode from the
 * email template. With the boleto flag set, a fixed thread pool prints invoices into a shared list
 * while a single sending task runs alongside; the two are coordinated by an AtomicBoolean.
 * Otherwise invoices are emailed one by one, with a pause after every 20 sent.
 */
package rotinas.adapter.envio;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import rotinas.adapter.config.Configuracoes;
import rotinas.adapter.config.LoggerConfiguration;
import rotinas.adapter.exception.ErrorException;
import rotinas.adapter.financeiro.Fatura;
import rotinas.adapter.financeiro.Nota;

public class EnviarFaturasENotasFiscais {
	public static final LoggerConfiguration log = LoggerConfiguration.getInstance();
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	private static final Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);

	/**
	 * Returns true only when the setting is "1", compared case-insensitively; a missing setting or
	 * any other value gives false.
	 */
	public boolean getPermiteDemostrativoDebito(FinanceiroDao financeiroDao) {
		// FLAG NAS CONFIGURAÇÕES PARA IMPRIMIR O DEMONSTRATIVO DE DÉBITO AUTOMÁTICO
		String valor = financeiroDao.findValorConfiguracoesByChave("IMPRIME_DEMONSTRATIVO_DEBITO_AUTOMATICO");
		if (valor != null && valor.equalsIgnoreCase("1")) {
			return true;
		}
		return false;
	}
	public void enviar(int dias, Long idModeloEnvioFatura, Long idModeloEnvioNF, int enviaFatura, int enviaNota, int semLog) {
		try {
			FinanceiroDao financeiroDao = new FinanceiroDao();
			ComercialDao comercialDao = new ComercialDao();
			TerceirosDao terceirosDao = new TerceirosDao();
			EnvioService envioService = new EnvioService();

			boolean permiteDemostrativoDebito = getPermiteDemostrativoDebito(financeiroDao);

			Configuracoes configuracoes = Configuracoes.getInstance();
			String idsFormasCobrancaFaturasString = configuracoes.getIdsFormasCobrancaFaturas();
			// Falls back to 16 threads when the setting is null or empty; a non-numeric value
			// throws and ends up wrapped in ErrorException by the catch below.
			Integer numeroThreads = configuracoes.getNumeroThreads() != null && !configuracoes.getNumeroThreads().isEmpty() ?
					new Integer(configuracoes.getNumeroThreads()) : 16;
			// Turns a semicolon-separated setting such as "1;3;7" into [1, 3, 7]; a null setting
			// or a non-numeric entry throws here, before any invoice is processed.
			List<Long> idsFormasCobrancaFaturas = Pattern.compile(";").splitAsStream(idsFormasCobrancaFaturasString)
					.map(Long::valueOf)
					.collect(Collectors.toList());
			// A non-null value here means invoices and notes share one template, which also
			// disables the separate note phase further down.
			String modeloUnificado = getNomeArquivoModeloNotaUnificado(financeiroDao);
			// -------------------------------------- FATURAS --------------------------------------
			if (enviaFatura == 1) {
				log.logger.info("Iniciando busca de faturas a vencer");
				List<BigInteger> idsFaturas;
				// The caller's flag picks between two DAO queries with the same arguments; only
				// the value 1 selects the SemLog variant.
				if (semLog == 1) {
					idsFaturas = financeiroDao.findFaturasAVencerSemLog(dias, idsFormasCobrancaFaturas, permiteDemostrativoDebito);
				} else {
					idsFaturas = financeiroDao.findFaturasAVencer(dias, idsFormasCobrancaFaturas, permiteDemostrativoDebito);
				}
				log.logger.info("Fim da busca de faturas a vencer - Qtde: " + (idsFaturas != null ? idsFaturas.size() : 0));
				// The highest log id is taken before sending so that findLog, called afterwards,
				// gets this run's starting point; when no log exists yet, 0 is passed instead.
				if (idsFaturas != null && idsFaturas.size() > 0) {
					// OBTER MAIOR IDLOG DE ENVIO FATURA
					Long idMaxLogEnvioFatura = financeiroDao.findUltimoIDLogEnvioFatura();

					log.logger.info("Iniciando envio de faturas");
					enviarFatura(idsFaturas,modeloUnificado, financeiroDao, comercialDao, terceirosDao,
							idModeloEnvioFatura, numeroThreads);
					log.logger.info("Fim do envio de faturas");

					// -------------------------------------- LOG --------------------------------------
					List<Map<String, Object>> listaLogEnvioFatura = new ArrayList<>();
					if (idMaxLogEnvioFatura != null) {
						listaLogEnvioFatura = financeiroDao.findLog(idMaxLogEnvioFatura, true);
					} else {
						listaLogEnvioFatura = financeiroDao.findLog(0L, true);
					}
					// The report email goes out only when findLog returned at least one entry.
					if (!listaLogEnvioFatura.isEmpty()) {
						// ENVIAR LOG DE ENVIO DE FATURAS POR EMAIL
						envioService.sendRelatorioLog(listaLogEnvioFatura, true);
					}
				}
			}
			// -------------------------------------- NOTAS FISCAIS --------------------------------------
			if (modeloUnificado == null) {
				if (enviaNota == 1) {
					log.logger.info("Iniciando busca de notas fiscais a enviar");
					List<Long> idsEmpresas = new ArrayList<Long>();
					// Company ids come from a semicolon-separated setting; an empty or non-numeric
					// part throws NumberFormatException, which the generic catch wraps.
					for (String id : configuracoes.getIdEmpresaNota().split(";"))
						idsEmpresas.add(new Long(id));
					List<Nota> notas = financeiroDao.findNotasAEnviar(idsEmpresas, dias);
					log.logger.info("Fim da busca de notas fiscais a enviar - Qtde: " + (notas != null ? notas.size() : 0));
					if (notas != null && notas.size() > 0) {
						// OBTER MAIOR IDLOG DE ENVIO NOTA FISCAL
						Long idMaxLogEnvioNotaFiscal = financeiroDao.findUltimoIDLogEnvioNotaFiscal();

						log.logger.info("Iniciando envio de notas fiscais");
						ImprimirNotaService imprimirNotaService = new ImprimirNotaService();
						imprimirNotaService.enviarNF(notas, financeiroDao, comercialDao, terceirosDao,
								idModeloEnvioNF);
						log.logger.info("Fim do envio de notas fiscais");

						// -------------------------------------- LOG DE ENVIO --------------------------------------
						List<Map<String, Object>> listaLogEnvioNotaFiscal = new ArrayList<>();
						// Same bracketing as for invoices, with false selecting the note log.
						if (idMaxLogEnvioNotaFiscal != null) {
							listaLogEnvioNotaFiscal = financeiroDao.findLog(idMaxLogEnvioNotaFiscal, false);
						} else {
							listaLogEnvioNotaFiscal = financeiroDao.findLog(0L, false);
						}
						if (!listaLogEnvioNotaFiscal.isEmpty()) {
							// ENVIAR LOG DE ENVIO DE NOTAS FISCAIS POR EMAIL
							envioService.sendRelatorioLog(listaLogEnvioNotaFiscal, false);
						}
					}
				}
			}
		} catch (ErrorException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ErrorException("Ocorreu erro ao tentar enviar faturas e notas fiscais", e);
		}
	}

	/**
	 * Loads the sender, layout paths, SVA flag and email template once, then sends each invoice id
	 * in one of two modes chosen by the template's EnviaBoleto value.
	 */
	public void enviarFatura(List<BigInteger> idsFaturas, String nomeArquivoModeloUnificado,
							 FinanceiroDao financeiroDao, ComercialDao comercialDao,
							 TerceirosDao terceirosDao, Long idModeloMsg, Integer numeroThreads)
			throws InterruptedException {
		EmailFaturaService emailFaturaService = new EmailFaturaService();
		ImprimirFaturaService imprimirFaturaService = new ImprimirFaturaService();

		// ----------------------------- Obter Informações ------------------------------
		Long idUsuario = imprimirFaturaService.getIDUsuarioLog(financeiroDao);
		Map<String, Object> modeloEmail = comercialDao.findMensagemEmail(idModeloMsg);
		String remetente = imprimirFaturaService.getEmailRemetente(financeiroDao);
		String pathLayoutFatura = imprimirFaturaService.getPathLayoutFatura(financeiroDao);
		String pathLayoutNota = imprimirFaturaService.getPathModeloNota(financeiroDao);
		String svaIncluso = imprimirFaturaService.getIsSVAIncluso(financeiroDao);
		// SVA counts as included only when the setting is exactly "1".
		Boolean isSVAIncluso = svaIncluso != null && svaIncluso.equals("1");

		// ------------------------------ Thread Pool ------------------------------
		ExecutorService executorServiceImprimirFatura = Executors.newFixedThreadPool(numeroThreads);

		// ----------------------------- Modo Envio de Boleto -------------------------------------
		if (modeloEmail.get("EnviaBoleto") != null && modeloEmail.get("EnviaBoleto").toString().equals("1")) {
			// ------------------------- Fila de Email --------------------------
			List<DadosClienteFatura> dadosClienteFaturaList =
					Collections.synchronizedList(new ArrayList<DadosClienteFatura>());
			AtomicBoolean finalizouImpressaoFaturas = new AtomicBoolean();
			finalizouImpressaoFaturas.set(false);

			// --------------------------- Thread de Email ----------------------------
			log.logger.info("@ Thread do envio de faturas iniciada");
			ExecutorService executorServiceEnviarFatura = Executors.newSingleThreadExecutor();
			// The sending task is started before any printing task is submitted, so it runs while
			// invoices are still being printed.
			executorServiceEnviarFatura.execute(new EnviarFaturaRunnable(dadosClienteFaturaList, idUsuario, idModeloMsg,
					modeloEmail, remetente, finalizouImpressaoFaturas, emailFaturaService, comercialDao, financeiroDao));

			// ---------------------------- Foreach de Faturas -----------------------------
			log.logger.info("* Thread da impressão de faturas iniciada");
			for (BigInteger id : idsFaturas) {
				try {
					// Each invoice is loaded on the calling thread, and only the printing runs in
					// the pool.
					Fatura fat = financeiroDao.findFaturaByID(id.longValue());
					// Each task gets its own service instance rather than the one created at the
					// top of the method.
					ImprimirFaturaService imprimirFaturaServiceRunnable = new ImprimirFaturaService();

					// --------------------------- Chamar Runnable --------------------------
					executorServiceImprimirFatura.execute(new ImprimirFaturaRunnable(fat, nomeArquivoModeloUnificado,
							isSVAIncluso, pathLayoutFatura, pathLayoutNota, dadosClienteFaturaList,
							financeiroDao, comercialDao, terceirosDao, imprimirFaturaServiceRunnable));

				} catch (Exception e) {
					log.logger.log(Level.SEVERE, String.format("Falha na impressão da fatura: %s", e.toString()), e);
				}
			}
			// The order matters: all printing tasks must finish before the flag is set to true.
			// The flag therefore turns true only after the last item has been added to the shared
			// list; only then is the sending executor shut down and awaited.
			executorServiceImprimirFatura.shutdown();
			// Long.MAX_VALUE nanoseconds makes the wait effectively unbounded.
			executorServiceImprimirFatura.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			log.logger.info("* Thread da impressão de faturas finalizada");
			finalizouImpressaoFaturas.set(true);

			executorServiceEnviarFatura.shutdown();
			executorServiceEnviarFatura.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
			log.logger.info("@ Thread do envio de faturas finalizada");
		} else {
			// ---------------------------- Modo Sem Anexo -------------------------------------
			// ---------------------------- Foreach de Faturas -----------------------------
			// Pausa de um minuto a cada 20 emails enviados
			int cont = 0;
			for (BigInteger id : idsFaturas) {
				try {
					Fatura fat = financeiroDao.findFaturaByID(id.longValue());
					// A null debit flag is treated as not automatic debit, so such invoices are
					// still sent.
					if (fat.getFormaCobranca().getDebitoAutomatico() != null && fat.getFormaCobranca().getDebitoAutomatico()) {
						continue; // faturas em débito automático não são enviadas
					} else {
						String linhaDigitavel = imprimirFaturaService.geraLinhaDigitavel(fat, comercialDao,
								terceirosDao, financeiroDao);
						// When no digitable line can be produced, nothing is sent and the counter
						// is not advanced.
						if (linhaDigitavel != null) {
							emailFaturaService.enviar(fat, imprimirFaturaService.getClienteDto(),
									null, idUsuario, idModeloMsg, modeloEmail,
									remetente, linhaDigitavel, financeiroDao, comercialDao, pattern);
							cont++;
							if (cont == 20) {
								cont = 0;
								try {
									Thread.sleep(60000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the raw setting value, and null when it is not configured.
	 */
	private String getNomeArquivoModeloNotaUnificado(FinanceiroDao financeiroDao) {
		return financeiroDao.findValorConfiguracoesByChave("MODELO_UNIFICADO_FATURA_NOTA");
	}
}
