/*
 * Calls EmailFaturaService directly with invoice 1 of the example data and a client built by hand,
 * so that only the address handling and the template filling are exercised. Each call goes through
 * enviar, which reads the routine's own private address pattern, so the test and the routine check
 * addresses with the same regex. The assertions then read the log rows through SQL and the bodies
 * through the mail the server received.
 */
package rotinas.adapter.envio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import rotinas.adapter.financeiro.ClienteDto;
import rotinas.adapter.financeiro.Fatura;

/**
 * One invoice email: which addresses receive it, the log row of each outcome and the template
 * keywords filled in its body.
 */
class EmailFaturaServiceTest extends BaseTeste {

	private final FinanceiroDao financeiroDao = new FinanceiroDao();
	private final EmailFaturaService servico = new EmailFaturaService();

	/**
	 * The address pattern the routine hands to EmailFaturaService.
	 */
	private Pattern padrao() throws Exception {
		// get(null) works because the field is static; setAccessible is needed because it is
		// private.
		Field pattern = EnviarFaturasENotasFiscais.class.getDeclaredField("pattern");
		pattern.setAccessible(true);
		return (Pattern) pattern.get(null);
	}

	private void enviar(String emails, Map<String, Object> modelo) throws Exception {
		Fatura fatura = financeiroDao.findFaturaByID(1L);
		ClienteDto cliente = new ClienteDto();
		cliente.setNome("Ana Souza");
		cliente.setEmailsCobranca(emails);
		// The "00190.00009" argument is the text that palavrasChaveDoModelo expects in place of
		// [LINHA_DIGITAVEL].
		servico.enviar(fatura, cliente, null, 1L, 2L, modelo, "financeiro@empresa.example", "00190.00009", financeiroDao, new ComercialDao(), padrao());
	}

	@Test
	void enderecosValidosErradosEAusentes() throws Exception {
		Pattern pattern = padrao();
		// Underscore, plus and a domain with several levels are accepted; a domain with no dot, a
		// one-letter last label, a leading space and a doubled @ are all rejected.
		assertTrue(servico.validarEmail(pattern, "ana_souza+fatura@cliente.example.com.br"));
		assertFalse(servico.validarEmail(pattern, "ana@cliente"));
		assertFalse(servico.validarEmail(pattern, "ana@cliente.e"));
		assertFalse(servico.validarEmail(pattern, " ana@cliente.example"));
		assertFalse(servico.validarEmail(pattern, "ana@@cliente.example"));

		enviar("ana@cliente.example;ana@cliente;ana@cliente.example", new ComercialDao().findMensagemEmail(2L));
		// A blank string counts as no address and produces the "não possui e-mail" log row.
		enviar(" ", new ComercialDao().findMensagemEmail(2L));

		// a repeated address receives one copy, the wrong one is logged and the send goes on
		assertEquals(1, emailsPara("ana@cliente.example").size());
		List<String> logs = consultar("financeiro", "SELECT Acao FROM TB_LogEnvioFatura ORDER BY IDLogEnvioFatura");
		// Three rows in this order: the wrong address, logged before its send row, then the send,
		// then the blank call.
		assertEquals(3, logs.size());
		assertTrue(logs.get(0).endsWith("esta com os seguintes emails errados: ana@cliente;"));
		assertTrue(logs.get(1).startsWith("ENVIO DE EMAIL"));
		assertTrue(logs.get(2).endsWith("Ana Souza não possui e-mail cadastrado para envio de faturas."));
	}

	@Test
	void palavrasChaveDoModelo() throws Exception {
		Map<String, Object> modelo = new HashMap<>();
		modelo.put("Assunto", "Fatura");
		modelo.put("Mensagem", "[NOME_CLIENTE]|[LINHA_DIGITAVEL]|[NOME_PLANO]|[DATA_VENCIMENTO]|[VALOR]|[NUMERO_BOLETO]");

		enviar("ana@cliente.example", modelo);

		// The example invoice falls due five days from today, so the expected date is built the
		// same way; the currency format follows the JVM's default locale on both sides.
		String vencimento = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertEquals("Ana Souza|00190.00009|1 - Internet Fibra|" + vencimento + "|" + NumberFormat.getCurrencyInstance().format(99.9) + "|101",
				corpo(emailsPara("ana@cliente.example").get(0)));
	}
}
