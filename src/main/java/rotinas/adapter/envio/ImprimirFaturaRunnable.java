/*
 * Renders one invoice to a file on a worker thread and, when a file comes back, appends the
 * invoice, client data, file path and barcode to the list given by the caller. A non-empty unified
 * model name selects the unified invoice and note layout; otherwise the plain invoice layout is
 * used, and both return a map with "File" and "CodigoBarras". Every exception is logged at SEVERE
 * and swallowed, so a failed invoice just adds no entry.
 */
package rotinas.adapter.envio;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import rotinas.adapter.config.LoggerConfiguration;
import rotinas.adapter.financeiro.Fatura;

public class ImprimirFaturaRunnable implements Runnable{

	public static final LoggerConfiguration log = LoggerConfiguration.getInstance();
	
	private Fatura fatura;
	private String nomeArquivoModeloUnificado;
	private Boolean isSVAIncluso;
	private String pathLayoutFatura;
	private String pathLayoutNota;
	private FinanceiroDao financeiroDao;
	private ComercialDao comercialDao;
	private TerceirosDao terceirosDao;
	private ImprimirFaturaService imprimirFaturaService;
	private List<DadosClienteFatura> dadosClienteFaturaList;
	
	
	public ImprimirFaturaRunnable(Fatura fatura, String nomeArquivoModeloUnificado,
			Boolean isSVAIncluso, String pathLayoutFatura, String pathLayoutNota,
			List<DadosClienteFatura> dadosClienteFaturaList,
			FinanceiroDao financeiroDao, ComercialDao comercialDao, TerceirosDao terceirosDao,
			ImprimirFaturaService imprimirFaturaService) {
		super();
		this.fatura = fatura;
		this.nomeArquivoModeloUnificado = nomeArquivoModeloUnificado;
		this.isSVAIncluso = isSVAIncluso;
		this.pathLayoutFatura = pathLayoutFatura;
		this.pathLayoutNota = pathLayoutNota;
		this.dadosClienteFaturaList = dadosClienteFaturaList;
		this.financeiroDao = financeiroDao;
		this.comercialDao = comercialDao;
		this.terceirosDao = terceirosDao;
		this.imprimirFaturaService = imprimirFaturaService;
	}


	@Override
	public void run() {
		try {
			// Start time in nanoseconds, converted to milliseconds for the success log.
			long startTime = System.nanoTime();
			Map<String, Object> dadosFatura = new HashMap<>();
			File file = null;
			String codigoBarras = null;
			
			// A null or empty model name falls through to the plain invoice layout with
			// pathLayoutFatura.
			if(nomeArquivoModeloUnificado != null && !nomeArquivoModeloUnificado.isEmpty()){
				dadosFatura = imprimirFaturaService.imprimirFaturaNotaUnificada(fatura, null, isSVAIncluso, pathLayoutNota, 
						nomeArquivoModeloUnificado, financeiroDao, terceirosDao, comercialDao);
				file = (File) dadosFatura.get("File");
				// A missing "CodigoBarras" entry makes toString throw NullPointerException, which
				// the catch logs, and no entry is added.
				codigoBarras = dadosFatura.get("CodigoBarras").toString();
			}else{
				dadosFatura = imprimirFaturaService.imprimirFatura(fatura, isSVAIncluso, financeiroDao, terceirosDao, comercialDao,
						pathLayoutFatura);
				file = (File) dadosFatura.get("File");
				codigoBarras = dadosFatura.get("CodigoBarras").toString();
			}
			
			// A null file skips both the log line and the list entry.
			if(file != null){
				log.logger.info(String.format("*=*=*=*>>> FATURA gerada no caminho '%s' em %s ms.\n", file.getPath(),
						TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS)));
				
				// The client DTO is read from the service right after the print call, so it
				// reflects what that service holds at that moment.
				dadosClienteFaturaList.add(new DadosClienteFatura(fatura, imprimirFaturaService.getClienteDto(), 
						file.getPath(), codigoBarras));
			}
			
		} catch (Exception e) {
			log.logger.log(Level.SEVERE, String.format("Falha na impressão da fatura: %s", e.toString()), e);
		}
		
	}
}
