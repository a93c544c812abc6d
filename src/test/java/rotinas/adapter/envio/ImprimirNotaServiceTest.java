package rotinas.adapter.envio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import rotinas.adapter.financeiro.Nota;

/**
 * Notes are grouped per client only when they come one after the other, and a client that does not
 * take its notes by email gets none.
 */
class ImprimirNotaServiceTest extends BaseTeste {

	@Test
	void agrupamentoPorCliente() throws Exception {
		mariadb("adapter_comercial_teste", "UPDATE TB_Cliente SET EnviaNotaFiscalPorEmail = 0 WHERE IDCliente = 1;");
		FinanceiroDao financeiroDao = new FinanceiroDao();
		List<Nota> notas = financeiroDao.findNotasAEnviar(Arrays.asList(1L), 5);
		assertEquals(Arrays.asList(1L, 2L, 2L), notas.stream().map(Nota::getIdCliente).collect(Collectors.toList()));
		Collections.swap(notas, 0, 1);

		new ImprimirNotaService().enviarNF(notas, financeiroDao, new ComercialDao(), new TerceirosDao(), 3L);

		assertEquals(2, emailsPara("contas@bruno.example").size());
		assertEquals(1, anexos(emailsPara("contas@bruno.example").get(0)).size());
		assertTrue(emailsPara("ana@cliente.example").isEmpty());
		assertEquals(Arrays.asList("2", "2"), consultar("financeiro", "SELECT IDCliente FROM TB_LogEnvioNotaFiscal"));
	}
}
