/*
 * Polls a list of queued invoices shared with whatever fills it, emailing each one through
 * EmailFaturaService. Each pass copies the list, sends every item in the copy, and removes it from
 * the shared list whatever the outcome, then sleeps one second. The loop ends only once
 * finalizouImpressaoFaturas is true and the shared list is empty, so the filling side must set the
 * flag after its last addition. A counter throttles the sends to batches of ten with a one-second
 * pause between batches.
 */
package rotinas.adapter.envio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.regex.Pattern;

import rotinas.adapter.config.LoggerConfiguration;

public class EnviarFaturaRunnable implements Runnable {
	public static final LoggerConfiguration log = LoggerConfiguration.getInstance();
	private List<DadosClienteFatura> dadosClienteFaturaList;
	private Long idUsuario;
	private Long idModeloMsg;
	private Map<String, Object> modeloEmail;
	private String remetente;
	/**
	 * This flag is shared with the filling side. While it stays false, the loop keeps polling even
	 * when the list is empty.
	 */
	private AtomicBoolean finalizouImpressaoFaturas;
	private EmailFaturaService emailFaturaService;
	private ComercialDao comercialDao;
	private FinanceiroDao financeiroDao;
	private static final String EMAIL_PATTERN = 
			  "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
			+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	/**
	 * The pattern is compiled once and shared. Pattern instances can be used by concurrent
	 * threads, and validarEmail creates a Matcher per call.
	 */
	private static final Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
	
	public EnviarFaturaRunnable(List<DadosClienteFatura> dadosClienteFaturaList, Long idUsuario, Long idModeloMsg,
			Map<String, Object> modeloEmail, String remetente, AtomicBoolean finalizouImpressaoFaturas,
			EmailFaturaService emailFaturaService, ComercialDao comercialDao, FinanceiroDao financeiroDao) {
		super();
		this.dadosClienteFaturaList = dadosClienteFaturaList;
		this.idUsuario = idUsuario;
		this.idModeloMsg = idModeloMsg;
		this.modeloEmail = modeloEmail;
		this.remetente = remetente;
		this.finalizouImpressaoFaturas = finalizouImpressaoFaturas;
		this.emailFaturaService = emailFaturaService;
		this.comercialDao = comercialDao;
		this.financeiroDao = financeiroDao;
	}
	
	@Override
	public void run() {
		try {
			
			// cont is not reset between passes, so the batch of ten can span two passes.
			int cont = 0;
			long startTime = 0;
			
		    List<DadosClienteFatura> dadosClienteFaturaListTemp = null;
		    Iterator<DadosClienteFatura> it = null;
		    
		    while (!finalizouImpressaoFaturas.get() || (dadosClienteFaturaList.size() > 0)) {

		    	// Iterating a copy lets the loop remove items from the shared list without a
		    	// ConcurrentModificationException. Items added meanwhile wait for the next pass.
		    	dadosClienteFaturaListTemp = new ArrayList<>(dadosClienteFaturaList);
		    	
			    it = dadosClienteFaturaListTemp.iterator();
	
			    while ( it.hasNext()) {
	
			    	// startTime is taken before the throttle pause, so the logged time for the
			    	// first item of a new batch includes that second.
			    	startTime = System.nanoTime();
			    	
			    	// CONTROLE PARA NÃO ENVIAR MAIS QUE 10 E-MAILS EM 1 SEGUNDOS 
			    	if (cont >= 10) {
			    		cont = 0;
			    		try {
			    			Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			    	}
			    	
			    	DadosClienteFatura dadosClienteFatura = it.next();
			    	
					try {
						
						emailFaturaService.enviar(dadosClienteFatura.getFatura(), dadosClienteFatura.getClienteDto(), dadosClienteFatura.getFilePath(), idUsuario, 
								idModeloMsg, modeloEmail, remetente, dadosClienteFatura.getCodigoBarras(), financeiroDao, comercialDao, pattern);
						
						 log.logger.info(String.format("+-+-+-+>>> E-MAIL enviado para o cliente '%s' em %s ms.\n",
							 	dadosClienteFatura.getClienteDto().getNome(), 
						 	 	TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS)));
						 
					} catch (Exception e) {
						log.logger.log(Level.SEVERE, String.format("Falha no envio do e-mail: %s", e.toString()), e);
					}
					  
					// The item is removed even after a failure, so a failed invoice is not
					// retried. A failure inside enviar is already logged there.
					dadosClienteFaturaList.remove(dadosClienteFatura);
					cont++;
			    }
			    
			    // This pause also spaces out polling while the list is empty and the flag is still
			    // false.
			    Thread.sleep(1000);
		    }

		} catch (Exception e) {
			// An exception reaching this point, such as an interrupt during the pause between
			// passes, ends the thread.
			log.logger.log(Level.SEVERE, String.format("Falha no envio do e-mail: %s", e.toString()), e);
		}
	}

}
