/*
 * Sends one email carrying several nota fiscal files to a client and writes one LogEnvioNotaFiscal
 * per note on success. enviar joins the note numbers into the subject and fills the template with
 * the client name. It splits the billing field on ";" without validation and sends every path in
 * anexos as an attachment. Send failures propagate to the caller, while the finally block still
 * deletes the attachment files. A client with no billing address gets one no-email log, built from
 * the first note.
 */
package rotinas.adapter.envio;

import adapter.email.EmailMessage;
import adapter.email.ePalavraChaveEmail;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

import rotinas.adapter.email.EmailService;
import rotinas.adapter.financeiro.ClienteDto;
import rotinas.adapter.financeiro.LogEnvioNotaFiscal;
import rotinas.adapter.financeiro.Nota;

public class EmailNotaFiscalService {

	public void enviar(List<Nota> notas, ClienteDto cliente, List<String> anexos, Long idUsuario, Long idModeloMsg,
			Map<String, Object> modeloEmail, String remetente, FinanceiroDao financeiroDao) {

		EmailService email = new EmailService();

		// Copying into a presized array gives the builder the String[] it takes, with the
		// attachments in list order.
		String[] caminhos = new String[anexos.size()];
		caminhos = anexos.toArray(caminhos);
		
		String numerosNotas = "";
		
		// The numbers are joined with ", ", and the check below cuts the final separator. For
		// example, notes 101 and 102 become "101, 102". An empty list leaves the string empty.
		for (Nota n : notas) {
			numerosNotas+=n.getNumeroNF() + ", ";
		}
		
		if (numerosNotas.endsWith(", ")) {
			numerosNotas = numerosNotas.substring(0, numerosNotas.length() - 2);
		}
		
		String assunto = (String)  modeloEmail.get("Assunto");
		// For example, the subject "NF" with notes 101 and 102 becomes "NF - 101, 102".
		assunto = assunto + " - " + numerosNotas;
		
		String modeloMsg = (String)  modeloEmail.get("Mensagem");
		modeloMsg = ePalavraChaveEmail.formatarValuesMensagemEmail(modeloMsg, cliente.getNome(), null, null, null, null,null, null);
		
		if (cliente.getEmailsCobranca()  != null && !cliente.getEmailsCobranca().trim().equals("")) {
			// Unlike the invoice path, addresses are neither trimmed nor validated, so spaces
			// around the semicolons stay in each address.
			String[] destinatarios = cliente.getEmailsCobranca().split(";");
			
			try {
				EmailMessage message = new EmailMessage.Builder(remetente)
						.to(destinatarios)
						.subject(assunto)
						.content(modeloMsg)
						.attachments(caminhos)
						.build();
				email.send(message);
				
				// One log entry per note, written only after send returns without throwing.
				for (Nota n : notas) {
					salvaLogEnvioNota(n, cliente, idModeloMsg, idUsuario, financeiroDao);
				}
			} catch (RuntimeException e) {
				// The exception reaches the caller unchanged, and no note logs are written. The
				// finally block below still removes the files.
				throw e;
			} finally {
				for (String caminho : caminhos) {
					FileUtils.deleteQuietly(new File(caminho));
				}
			}
			
		} else {
			// The first note supplies the client id, so notas must not be empty here. An empty
			// list throws IndexOutOfBoundsException.
			salvaLogClienteSemEmail(notas.get(0), cliente, idUsuario, financeiroDao);
			for (String caminho : caminhos) {
				FileUtils.deleteQuietly(new File(caminho));
			}
		}
	}

	/**
	 * This entry stores no message model id, only the client, user and time.
	 */
	private void salvaLogClienteSemEmail(Nota nota, ClienteDto cliente, Long idUsuario, FinanceiroDao financeiroDao) {
		LogEnvioNotaFiscal log = new LogEnvioNotaFiscal();
		log.setAcao("O cliente " + nota.getIdCliente() + " - " + cliente.getNome()
				+ " n\u00e3o possui e-mail cadastrado para envio de notas fiscais.");
		log.setDataLog(new Date());
		log.setIdCliente(nota.getIdCliente());
		log.setIdUsuario(idUsuario);
		financeiroDao.gravarLogNotaFiscal(log);
	}

	private void salvaLogEnvioNota(Nota nota, ClienteDto cliente, Long idModelo, Long idUsuario,
			FinanceiroDao financeiroDao) {

		LogEnvioNotaFiscal log = new LogEnvioNotaFiscal();
		log.setAcao(montaTextoLogNotaFiscal(nota, cliente.getEmailsCobranca()));
		log.setDataLog(new Date());
		log.setIdModeloEmail(idModelo);
		log.setIdCliente(nota.getIdCliente());
		log.setIdUsuario(idUsuario);
		financeiroDao.gravarLogNotaFiscal(log);
	}

	private String montaTextoLogNotaFiscal(Nota nota, String destinatarios) {
		// A new formatter is made per call because SimpleDateFormat instances cannot be shared
		// between threads.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String texto = "ENVIO DE EMAIL" + "\n\n" + "#Foi enviada a nota fiscal." + "\n#Destinat\u00e1rios: " + destinatarios
				+ "\n#ID da NF:" + nota.getId() + "\n#N\u00ba da NF: " + nota.getNumeroNF() + "\n#Emiss\u00e3o: "
				+ df.format(nota.getDataEmissao()) + "\n#Valor: " + nota.getValor();
		return texto;
	}
}
