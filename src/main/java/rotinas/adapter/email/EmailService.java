/*
 * Sends email over SMTP with JavaMail, using the host, port, debug, STARTTLS and login settings
 * read from Configuracoes. The constructor prepares an authenticated mail Session once. send then
 * builds and sends a separate message for each recipient, made of the body part from createContent
 * followed by one part per attachment path. Any failure while sending is wrapped in
 * AdapterErrorException.
 */
package rotinas.adapter.email;

import adapter.email.EmailMessage;
import adapter.exceptions.AdapterErrorException;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import rotinas.adapter.config.Configuracoes;

public class EmailService {
	private Session mailSession;

	private final String PROTOCOL = "smtp";

	public EmailService() {

		Properties props = new Properties();
		final Configuracoes configuracoes = new Configuracoes();

		// Set host's address
		props.setProperty("mail.smtp.host", configuracoes.getHostSMTP());
		// Values are used as read; a null from a missing key makes setProperty or put throw
		// NullPointerException, since Properties rejects null values.
		props.setProperty("mail.smtp.port", configuracoes.getPortaSMTP());

		// Set authentication to true
		props.put("mail.smtp.auth", true);

		// trace to determine errors
		props.put("mail.debug", configuracoes.getDebugSMTP());
		props.put("mail.transport.protocol", PROTOCOL);
		props.put("mail.smtp.starttls.enable", configuracoes.getTlsSMTP());

		// get the session object
		mailSession = Session.getDefaultInstance(props, new Authenticator() {

			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// The login and password are fetched from Configuracoes each time the mail
				// transport asks for credentials.
				return new PasswordAuthentication(configuracoes.getLoginEmailAdapter(),
						configuracoes.getSenhaEmailAdapter());
			}
		});
	}

	public void send(EmailMessage message) {

		try {

			// Each recipient gets its own message with only that address in TO, so recipients
			// don't see each other. When one send fails, mails already sent to earlier recipients
			// stay sent and the remaining recipients are skipped.
			for (String para : message.getTo()) {
				// create a default MimeMessage object.
				Message msg = createMessage(message, para);

				// create a multi part content
				Multipart mp = createContent(message);

				// add attachment if any
				if (message.getAttachments() != null) {
					// Attachment parts are built anew from the file paths for each recipient's
					// message.
					for (String attach : message.getAttachments()) {
						mp.addBodyPart(createAttachment(attach));
					}
				}

				msg.setContent(mp);

				// send email
				Transport.send(msg);
			}

		} catch (Exception e) {
			throw new AdapterErrorException("Erro ao tentar enviar o email", e);
		}
	}

	private MimeBodyPart createAttachment(String attach) throws MessagingException {
		MimeBodyPart attachment = new MimeBodyPart();
		// The file is read only when the message is written out, so a missing path surfaces at
		// Transport.send as AdapterErrorException; the attachment's name is the last component of
		// the path.
		FileDataSource fds = new FileDataSource(attach);
		attachment.setFileName(fds.getName());
		attachment.setDataHandler(new DataHandler(fds));
		return attachment;
	}

	private Multipart createContent(EmailMessage message) throws MessagingException {
		Multipart mp = new MimeMultipart();
		// create the MimeBodyPart
		MimeBodyPart htmlPart = new MimeBodyPart();
		// The content and its MIME type come straight from the message, e.g. an HTML string with a
		// text/html type.
		htmlPart.setContent(message.getContent(), message.getMimeType());
		mp.addBodyPart(htmlPart);

		return mp;
	}

	private Message createMessage(EmailMessage message, String para) throws MessagingException, AddressException {
		Message msg = new MimeMessage(mailSession);
		// InternetAddress throws AddressException when an address can't be parsed, and send wraps
		// that exception.
		msg.setFrom(new InternetAddress(message.getFrom()));
		msg.addRecipient(Message.RecipientType.TO, new InternetAddress(para));
		msg.setSubject(message.getSubject());
		return msg;
	}
}
