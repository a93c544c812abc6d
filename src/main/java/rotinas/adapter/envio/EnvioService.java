/*
 * Builds HTML report emails and sends them through EmailService. getMessage supplies the shared
 * head and stylesheet. getMessageByListLog renders a table of send-log rows, and getErrorMessage
 * renders a single error row. sendRelatorioLog and sendRelatorioDeErro each build a body and pass
 * it to sendRelatorio, which adds the configured sender, a fixed subject and no attachments. A
 * builder returns null when rendering throws, and its caller then skips sending.
 */
package rotinas.adapter.envio;

import adapter.email.EmailMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import rotinas.adapter.config.Configuracoes;
import rotinas.adapter.email.EmailService;

public class EnvioService {

    private EmailService emailService = new EmailService();
    /**
     * Static, so one DAO instance is shared by every EnvioService.
     */
    private static ComercialDao comercialDao = new ComercialDao();

    Configuracoes config = Configuracoes.getInstance();

    private String getMessage() {
        String headMessage = "<html><head>";
        String styleMessage = "<style type='text/css'>.line:hover {background-color: #E0FFFF;} "
                + "tr td {font-family: arial; vertical-align: center; text-align: center; border:1px solid #598080; text-decoration: none; overflow: hidden;}"
                + "table {width:100%; border-collapse: collapse; border-spacing: 0; border:1px #598080; border-bottom-style:solid;}"
                + ".title {font-family: arial; font-size: 31px; font-weight: bold; border:1px solid #598080; background-color: #598080}"
                + ".header {font-weight: bold; font-size: 12px; border:1px solid #598080; background-color: #95CECE}</style></head>";

        return headMessage + styleMessage;
    }

    /**
     * Each map must supply IDCliente, Acao and DataLog. DataLog must be a Date or a Number for
     * DateFormat.format; otherwise the exception is caught and null is returned. The same happens
     * when envioFatura is null, because unboxing it throws.
     */
    private String getMessageByListLog(List<Map<String, Object>> listLog, Boolean envioFatura) {
        try {
            String headStyleMessage = getMessage();
            String bodyMessage = "<body>"
                    + "<br/><br/><br/>"
                    + "<table cellpadding='8'>"
                    + "<tr class='title'><td><img src='http://rotinas.empresa.example/images/logo.png' width='160px'/></td><td colspan='14'><p>##Titulo##</p></td></tr>"
                    + "<tr class='header'><td>C&oacute;digo cliente</td><td colspan='8'>Resumo</td><td colspan='6'>Data</td></tr>";
            // The formatter is created per call because SimpleDateFormat instances are not
            // thread-safe.
            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            // Colunas usadas: IDCliente, Acao, DataLog

            if (envioFatura) {
                bodyMessage = bodyMessage.replace("##Titulo##", "Log Envio Faturas");
            } else {
                bodyMessage = bodyMessage.replace("##Titulo##", "Log Envio Notas Fiscais");
            }

            // An empty list still yields a complete table that contains only the title and header
            // rows.
            for (Map<String, Object> log : listLog) {
                bodyMessage = bodyMessage + "<tr class='line'><td style='font-size: 12px;'>" + log.get("IDCliente") + "</td>";
                bodyMessage = bodyMessage + "<td colspan='8' style='font-size: 12px;'>" + StringEscapeUtils.escapeHtml(String.valueOf(log.get("Acao"))) + "</td>";
                bodyMessage = bodyMessage + "<td colspan='6' style='font-size: 12px;'>" + formatter.format(log.get("DataLog")) + "</td>";
                bodyMessage = bodyMessage + "</tr>";
            }
            bodyMessage = bodyMessage + "</table>"
                    + "</body>";
            return headStyleMessage + bodyMessage + "</html>";

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renders one table row holding the error's timestamp and its HTML-escaped message, and
     * returns null if rendering throws.
     */
    private String getErrorMessage(String mensagemErro, Date dataErro) {
        try {
            String headStyleMessage = getMessage();
            String bodyMessage = "<body>"
                    + "<br/><br/><br/>"
                    + "<table cellpadding='8'>"
                    + "<tr class='title'><td colspan='8'><img src='http://rotinas.empresa.example/images/logo.png' width='160px'/></td><td><p>Erro de Execu&ccedil;&atilde;o Envio de "
                    + "Notas Fiscais/Faturas</p></td></tr>"
                    + "<tr class='header'><td>Data</td><td colspan='8'>Erro</td></tr>";

            DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            bodyMessage = bodyMessage + "<tr class='line'>";

            // The date goes in the single cell and the message in the 8-column cell, matching the
            // header.
            bodyMessage = bodyMessage + "<td style='font-size: 12px;'>" + formatter.format(dataErro) + "</td>";
            bodyMessage = bodyMessage + "<td colspan='8' style='font-size: 12px;'>" + StringEscapeUtils.escapeHtml(mensagemErro) + "</td>";
            bodyMessage = bodyMessage + "</tr>";

            bodyMessage = bodyMessage + "</table>"
                    + "</body>";
            return headStyleMessage + bodyMessage + "</html>";

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Recipients are a fixed address plus the EMAIL_GESTOR_FINANCEIRO setting. Since the combined
     * text is split on ";", the setting itself may hold several addresses separated by semicolons.
     */
    public void sendRelatorioLog(List<Map<String, Object>> listLog, Boolean envioFatura) throws Exception {
        String msg = getMessageByListLog(listLog, envioFatura);
        String emailGestorFinanceiro = comercialDao.getConfiguracaoComercialByChave("EMAIL_GESTOR_FINANCEIRO");
        String destinosTexto = "desenvolvimento@empresa.example;" + emailGestorFinanceiro;
        String[] destinos = destinosTexto.split(";");
        // The DAO lookup runs first, but no email is sent when the log table could not be
        // rendered.
        if (msg != null) {
            sendRelatorio(msg, destinos);
        }
    }

    public void sendRelatorioDeErro(String mensagemErro) {
        String msg = getErrorMessage(mensagemErro, new Date());
        if (msg != null) {
            // Error recipients come from a semicolon-separated setting in Configuracoes.
            sendRelatorio(msg, config.getDestinatarioEmailsErros().split(";"));
        }
    }

    /**
     * Every report shares the same sender from configuration and the same subject, and is built
     * with an empty attachment array rather than null.
     */
    public void sendRelatorio(String mensagem, String[] destinatarios) {
        EmailMessage message = new EmailMessage.Builder(config.getRemetenteAdapter())
                .to(destinatarios)
                .subject("[Empresa] Relatório Execução Envio Notas Fiscais/Faturas")
                .content(mensagem)
                .attachments(new String[0]).build();
        emailService.send(message);
    }
}
