/*
 * Emails one invoice to a client's billing addresses and records the outcome in the invoice log
 * through FinanceiroDao. enviar splits the semicolon-separated address field and checks each
 * address against the Pattern the caller passes in. It logs the rejected addresses, fills the
 * message template with invoice and plan data, and sends the email either with or without the
 * attachment. Every outcome (no address, wrong addresses, sent, send failure) writes one
 * LogEnvioFatura through a private salvaLog method. The attachment file named by anexo is deleted
 * once sending ends or when nothing is sent.
 */
package rotinas.adapter.envio;

import adapter.email.EmailMessage;
import adapter.email.ePalavraChaveEmail;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import rotinas.adapter.config.LoggerConfiguration;
import rotinas.adapter.email.EmailService;
import rotinas.adapter.financeiro.ClienteDto;
import rotinas.adapter.financeiro.Fatura;
import rotinas.adapter.financeiro.FaturaParcelamento;
import rotinas.adapter.financeiro.FaturamentoMes;
import rotinas.adapter.financeiro.LogEnvioFatura;

public class EmailFaturaService {

	public void enviar(Fatura fatura, ClienteDto cliente, String anexo, Long idUsuario, Long idModeloMsg,
			Map<String, Object> modeloEmail, String remetente, String codigoBarras, FinanceiroDao financeiroDao, ComercialDao comercialDao, Pattern pattern) {
				
		LoggerConfiguration log = LoggerConfiguration.getInstance();
		EmailService email = new EmailService();
		
		String emailsErrados = "";

		// A null or blank billing field skips everything below and only writes the no-email log.
		if (cliente.getEmailsCobranca()  != null && !cliente.getEmailsCobranca().trim().equals("")) {

			Set<String> destinatarios = new HashSet<String>();

			for (String emailCliente : cliente.getEmailsCobranca().trim().split("\\s*;\\s*")) {
				if (validarEmail(pattern, emailCliente)) {
					destinatarios.add(emailCliente);
				} else {
					// Rejected addresses pile up with a trailing ";" each, so they can all go into
					// a single log entry.
					emailsErrados += emailCliente + ";";
				}
			}

			// This runs even when other addresses are valid, so a partly valid field produces both
			// this log and the send or error log.
			if (emailsErrados.length() > 0) {
				salvaLogClienteEmailErrado(fatura, cliente, idUsuario, financeiroDao, emailsErrados);
			}

			// If every address failed validation, nothing is sent, only the wrong-email log is
			// written and the attachment is removed.
			if (destinatarios.size() > 0) {
				// This logs the raw billing field, including any addresses that were rejected
				// above.
				log.logger.info(String.format("[%s]",cliente.getEmailsCobranca()));

				try {
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					
					String msg =  (String) modeloEmail.get("Mensagem");
					
					Set<Long> idsContratos = new HashSet<Long>();
					
					// Contract ids come from the monthly billings. Only when that yields none are
					// the installment records used, so the plan names still resolve for
					// installment-only invoices.
					for (FaturamentoMes faturamento : fatura.getFaturamentos()) {
						idsContratos.add(faturamento.getIdContrato());
					}
						 
					if (idsContratos.size() == 0) {
						for (FaturaParcelamento faturaParcelamento : fatura.getParcelamentos()) {
							idsContratos.add(faturaParcelamento.getIdContrato());
						}
					}
	 
					String nomePlano = comercialDao.findDescricaoPlanosByIDsContratos (idsContratos);
					// The currency symbol and separators follow the JVM's default locale.
					NumberFormat fCurrency = NumberFormat.getCurrencyInstance();
					
					// The arguments fill the template keywords by position. The three nulls leave
					// their keywords without invoice values.
					msg = ePalavraChaveEmail.formatarValuesMensagemEmail(msg, cliente.getNome(), codigoBarras, null, null, null, nomePlano,
							df.format(fatura.getDataVencimento()), 
							fCurrency.format(fatura.getValor()), 
							fatura.getNumeroBoleto());

					// With a barcode and no file, the email goes out with the filled text only.
					// Every other case takes the branch that attaches anexo.
					if (codigoBarras != null && anexo == null) {
						
						// corpo do email eh o codigo de barras
						EmailMessage message = new EmailMessage.Builder(remetente)
								.to(destinatarios.toArray(new String[]{}))
								.subject((String) modeloEmail.get("Assunto"))
								.content(msg)
								.build();
						email.send(message);
					} else {
						EmailMessage message = new EmailMessage.Builder(remetente)
								.to(destinatarios.toArray(new String[]{}))
								.subject((String) modeloEmail.get("Assunto"))
								.content(msg)
								.attachments(new String[]{anexo})
								.build();
						email.send(message);
					}
					
					// Reached only when send returned without throwing, so a success entry never
					// follows a failed send.
					salvaLogEnvioFatura(fatura, cliente, idModeloMsg, idUsuario, financeiroDao);

				} catch (RuntimeException e) {
					// Only RuntimeException is caught. The failure is recorded with its message
					// and does not propagate, so the caller can move on to the next invoice.
					e.printStackTrace();
					salvaLogErroEnvioFatura(fatura, cliente, idModeloMsg, idUsuario, financeiroDao, e.getMessage());
				} finally {
					// The attachment is deleted whether the send succeeded or failed.
					if (anexo != null) FileUtils.deleteQuietly(new File(anexo));
				}
			} else if (anexo != null) {
				// When every address was rejected, nothing is sent, but the file is still removed.
				FileUtils.deleteQuietly(new File(anexo));
			}

		} else {
			salvaLogClienteSemEmail(fatura, cliente, idUsuario, financeiroDao);
			if (anexo != null) FileUtils.deleteQuietly(new File(anexo));
		}
	}
	
	/**
	 * matches() requires the whole address to fit the pattern, not just a substring of it.
	 */
	public boolean validarEmail(Pattern pattern, String email) {
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	private void salvaLogClienteSemEmail(Fatura fatura, ClienteDto cliente, Long idUsuario, FinanceiroDao financeiroDao) {
		LogEnvioFatura log = new LogEnvioFatura();
		log.setAcao("ERRO:\nO cliente " + fatura.getIdCliente() + " - " + cliente.getNome() + " n\u00e3o possui e-mail cadastrado para envio de faturas.");
		log.setDataLog(new Date());
		log.setIdCliente(fatura.getIdCliente());
		log.setIdUsuario(idUsuario);
		log.setIdFatura(fatura.getId());
		financeiroDao.gravarLogFatura(log);
	}

	/**
	 * Unlike the no-email and wrong-email entries, the success entry also stores the message model
	 * id.
	 */
	private void salvaLogEnvioFatura(Fatura fatura, ClienteDto cliente, Long idModelo, Long idUsuario, FinanceiroDao financeiroDao) {
		LogEnvioFatura log = new LogEnvioFatura();
		// The log text lists the full billing field, not only the addresses that passed
		// validation.
		log.setAcao(montaTextoLog(fatura, cliente.getEmailsCobranca()));
		log.setDataLog(new Date());
		log.setIdModeloEmail(idModelo);
		log.setIdCliente(fatura.getIdCliente());
		log.setIdUsuario(idUsuario);
		log.setIdFatura(fatura.getId());
		financeiroDao.gravarLogFatura(log);
	}
	
	private void salvaLogClienteEmailErrado(Fatura fatura, ClienteDto cliente, Long idUsuario, FinanceiroDao financeiroDao, String emails) {
		LogEnvioFatura log = new LogEnvioFatura();
		log.setAcao("ERRO:\nO cliente " + fatura.getIdCliente() + " - " + cliente.getNome() + " esta com os seguintes emails errados: " + emails);
		log.setDataLog(new Date());
		log.setIdCliente(fatura.getIdCliente());
		log.setIdUsuario(idUsuario);
		log.setIdFatura(fatura.getId());
		financeiroDao.gravarLogFatura(log);
	}
	
	private void salvaLogErroEnvioFatura(Fatura fatura, ClienteDto cliente, Long idModelo, Long idUsuario, FinanceiroDao financeiroDao, String erro) {
		LogEnvioFatura log = new LogEnvioFatura();
		// The error text names the full billing field and carries the exception message. That
		// message may be null when the exception had none.
		log.setAcao(montaTextoLogErro(fatura.getIdCliente(), cliente.getNome(), cliente.getEmailsCobranca(), erro));
		log.setDataLog(new Date());
		log.setIdModeloEmail(idModelo);
		log.setIdCliente(fatura.getIdCliente());
		log.setIdUsuario(idUsuario);
		log.setIdFatura(fatura.getId());	
		financeiroDao.gravarLogFatura(log);
	}
	
	private String montaTextoLogErro(Long idCliente, String nomeCliente, String destinatarios, String erro) {
		String texto = "ERRO:\n O cliente " + idCliente + " - " + nomeCliente + " nao recebeu a fatura no emails: " + destinatarios + "\n";
		texto += "o motivo do erro: " + erro;
		return texto;
	}
	
	private String montaTextoLog(Fatura fatura, String destinatarios) {
		// A new SimpleDateFormat is made per call because instances of that class hold mutable
		// state and cannot be shared between threads.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		String texto = "ENVIO DE EMAIL" + 
				"\n\n" + 
				"#Foi enviada segunda via de fatura." +
				"\n#Destinat\u00e1rios: " + destinatarios +
				"\n#ID da fatura:" + fatura.getId() +
				"\n#Vencimento: " + df.format(fatura.getDataVencimento()) +
				"\n#Valor: " + fatura.getValor();
		// The value here is the raw toString of getValor, not the currency-formatted value used in
		// the email body.
		return texto;
	}
	
}
