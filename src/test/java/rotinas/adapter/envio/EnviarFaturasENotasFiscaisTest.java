package rotinas.adapter.envio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

/**
 * One test a job, each through enviar with the arguments Main hands it (DIAS ID_MODELO_EMAIL_FATURA
 * ID_MODELO_EMAIL_NF ENVIA_FATURA ENVIA_NOTA SEM_LOG) on the example data: invoices and notes due
 * in 5 days, email model 1 with the slip, 2 without, 3 for notes.
 */
class EnviarFaturasENotasFiscaisTest extends BaseTeste {

	private static final Pattern LINHA_DIGITAVEL = Pattern.compile("\\d{5}\\.\\d{5} \\d{5}\\.\\d{6} \\d{5}\\.\\d{6} \\d \\d{14}");

	@Test
	void faturasComBoletoAnexo() throws Exception {
		// Ana's form of payment has no automatic-debit flag, a contact holds two addresses with a
		// space after ';', Bruno's name has a '/' and Elisa's a single word
		mariadb("adapter_financeiro_teste", "UPDATE TB_FormaCobranca SET DebitoAutomatico = NULL WHERE IDFormaCobranca = 1;");
		mariadb("adapter_comercial_teste", "UPDATE TB_ContatoCliente SET Email = 'contas@bruno.example; cobranca@bruno.example' WHERE IDContatoCliente = 2;"
				+ "UPDATE TB_Cliente SET Nome = 'Mercado 24/7 Ltda' WHERE IDCliente = 2; UPDATE TB_Cliente SET Nome = 'Elisa' WHERE IDCliente = 5;");
		new EnviarFaturasENotasFiscais().enviar(5, 1L, 3L, 1, 0, 0);

		MimeMessage email = emailsPara("ana@cliente.example").get(0);
		Matcher linha = LINHA_DIGITAVEL.matcher(corpo(email));
		assertTrue(linha.find());
		Part boleto = anexos(email).get(0);
		assertTrue(boleto.getFileName().endsWith(".pdf"));
		assertTrue(textoPdf(boleto.getInputStream()).contains(linha.group()));
		assertEquals(1, emailsPara("financeiro@bruno.example").size());
		assertEquals(1, emailsPara("contas@bruno.example").size());
		assertEquals(1, emailsPara("bruno@cliente.example").size());
		assertEquals(1, emailsPara("cobranca@bruno.example").size());
		assertEquals(1, emailsPara("elisa@cliente.example").size());

		List<String> logs = consultar("financeiro", "SELECT CONCAT(IDFatura, ': ', Acao) FROM TB_LogEnvioFatura ORDER BY IDFatura");
		assertEquals(5, logs.size());
		assertTrue(logs.get(0).startsWith("1: ENVIO DE EMAIL"));
		assertTrue(logs.get(2).contains("emails errados: carla.cliente.example;"));
		assertTrue(logs.get(3).contains("não possui e-mail"));
	}

	@Test
	void faturasComLinhaDigitavelNoCorpo() throws Exception {
		new EnviarFaturasENotasFiscais().enviar(5, 2L, 3L, 1, 0, 0);

		MimeMessage email = emailsPara("ana@cliente.example").get(0);
		assertTrue(anexos(email).isEmpty());
		Matcher linha = LINHA_DIGITAVEL.matcher(corpo(email));
		assertTrue(linha.find());
		assertTrue(linha.group().startsWith("00190."));
		// Elisa pays by automatic debit: no email and no log row
		assertTrue(emailsPara("elisa@cliente.example").isEmpty());
		assertEquals(Arrays.asList("1", "2", "3", "4"), consultar("financeiro", "SELECT IDFatura FROM TB_LogEnvioFatura ORDER BY IDFatura"));
	}

	@Test
	void faturaENotaUnificadas() throws Exception {
		// Ana's form of payment has no automatic-debit flag; Bruno's note 5003 bills a contract
		// with no address
		mariadb("adapter_financeiro_teste", "INSERT INTO TB_Configuracoes VALUES ('MODELO_UNIFICADO_FATURA_NOTA', 'fatura_nota_unificada.jasper');"
				+ "UPDATE TB_FormaCobranca SET DebitoAutomatico = NULL WHERE IDFormaCobranca = 1; UPDATE TB_FaturamentoMes SET IDContrato = 6 WHERE IDItemNota = 3;");
		mariadb("adapter_comercial_teste", "INSERT INTO TB_Contrato VALUES (6, 2, 2, NULL, NULL, NULL, NULL);");

		new EnviarFaturasENotasFiscais().enviar(5, 1L, 3L, 1, 1, 0);

		List<MimeMessage> emails = emailsPara("ana@cliente.example");
		assertEquals(1, emails.size());
		String pdf = textoPdf(anexos(emails.get(0)).get(0).getInputStream());
		assertTrue(pdf.contains("FATURA"));
		assertTrue(pdf.contains("NOTA FISCAL DE SERVICO DE COMUNICACAO Nº 5001"));
		// the invoice part, above its note, shows the client's RG and phone too
		String fatura = pdf.substring(0, pdf.indexOf("NOTA FISCAL"));
		assertTrue(fatura.contains("IE/RG 123456789") && fatura.contains("Tel. 19988887777"), fatura);
		// Bruno's invoice goes out with note 5002 alone
		pdf = textoPdf(anexos(emailsPara("bruno@cliente.example").get(0)).get(0).getInputStream());
		assertTrue(pdf.contains("Nº 5002") && !pdf.contains("Nº 5003"), pdf);
		assertTrue(consultar("financeiro", "SELECT IDLogEnvioNotaFiscal FROM TB_LogEnvioNotaFiscal").isEmpty());
	}

	@Test
	void notasFiscaisUmEmailPorCliente() throws Exception {
		// the company has no phone and Bruno's name has a '/'
		mariadb("adapter_terceiros_teste", "DELETE FROM TB_Telefone;");
		mariadb("adapter_comercial_teste", "UPDATE TB_Cliente SET Nome = 'Mercado 24/7 Ltda' WHERE IDCliente = 2;");
		new EnviarFaturasENotasFiscais().enviar(5, 1L, 3L, 0, 1, 0);

		List<MimeMessage> emails = emailsPara("contas@bruno.example");
		assertEquals(1, emails.size());
		assertEquals("Nota fiscal - 5002, 5003", emails.get(0).getSubject());
		List<Part> notas = anexos(emails.get(0));
		assertEquals(2, notas.size());
		// EXIBE_INFORMACAO_CONTRATO_NO_ITEM_NOTA = 1: the item shows its contract's plan and technology
		assertTrue(textoPdf(notas.get(0).getInputStream()).contains("Internet Empresarial - Fibra"));
		assertEquals(1, anexos(emailsPara("ana@cliente.example").get(0)).size());
		assertEquals(Arrays.asList("1", "2", "2"), consultar("financeiro", "SELECT IDCliente FROM TB_LogEnvioNotaFiscal ORDER BY IDLogEnvioNotaFiscal"));
	}

	@Test
	void relatorioDoEnvio() throws Exception {
		new EnviarFaturasENotasFiscais().enviar(5, 1L, 3L, 1, 0, 0);

		for (String gestor : new String[] { "desenvolvimento@empresa.example", "gestor@empresa.example" }) {
			String relatorio = corpo(emailsPara(gestor).get(0));
			assertTrue(relatorio.contains("Log Envio Faturas"));
			assertEquals(5, relatorio.split("<tr class='line'>").length - 1);
		}
	}

	/**
	 * Runs Main itself, as the scheduler does, with a day count that is not a number.
	 */
	@Test
	void relatorioDeErro() throws Exception {
		Process main = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
				System.getProperty("java.class.path"), "rotinas.adapter.envio.Main", "cinco", "1", "3", "1", "1").inheritIO().start();
		assertEquals(0, main.waitFor());

		String relatorio = corpo(emailsPara("erros@empresa.example").get(0));
		assertTrue(relatorio.contains("java.lang.NumberFormatException"));
		assertTrue(relatorio.contains("at rotinas.adapter.envio.Main.main"));
	}

	@Test
	void semLogEnviaApenasFaturasSemRegistro() throws Exception {
		mariadb("adapter_financeiro_teste", "INSERT INTO TB_LogEnvioFatura (IDCliente, IDFatura, Acao, DataLog) VALUES (1, 1, 'ENVIO DE EMAIL', NOW());");

		new EnviarFaturasENotasFiscais().enviar(5, 1L, 3L, 1, 0, 1);

		assertTrue(emailsPara("ana@cliente.example").isEmpty());
		assertEquals(1, emailsPara("bruno@cliente.example").size());
	}
}
