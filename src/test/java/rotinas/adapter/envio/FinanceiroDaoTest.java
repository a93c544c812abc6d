package rotinas.adapter.envio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Which invoices a run picks: due in DIAS days, not cancelled, unpaid, in a remittance file, of the
 * configured forms of payment; automatic debit only with its statement; with SEM_LOG only those
 * not logged yet.
 */
class FinanceiroDaoTest extends BaseTeste {

	@Test
	void faturasAVencer() throws Exception {
		mariadb("adapter_financeiro_teste", "INSERT INTO TB_Fatura (IDFatura, IDCliente, IDFormaCobranca, IDArquivoRemessa, DataVencimento, DataPagamento, "
				+ "Valor, IsCancelado) VALUES (7, 1, 1, 1, CURDATE() + INTERVAL 5 DAY, NULL, 10, 1), (8, 1, 1, 1, CURDATE() + INTERVAL 5 DAY, CURDATE(), 10, 0), "
				+ "(9, 1, 1, NULL, CURDATE() + INTERVAL 5 DAY, NULL, 10, 0), (10, 1, 1, 1, CURDATE() + INTERVAL 6 DAY, NULL, 10, 0);"
				+ "INSERT INTO TB_LogEnvioFatura (IDCliente, IDFatura, Acao, DataLog) VALUES (2, 2, 'ENVIO DE EMAIL', NOW());");
		FinanceiroDao dao = new FinanceiroDao();
		List<Long> formas = Arrays.asList(1L, 2L, 3L);

		assertEquals("[1, 2, 3, 4, 5]", dao.findFaturasAVencer(5, formas, true).toString());
		assertEquals("[1, 2, 3, 4]", dao.findFaturasAVencer(5, formas, false).toString());
		assertEquals("[1, 3, 4, 5]", dao.findFaturasAVencerSemLog(5, formas, true).toString());
		assertEquals("[1, 3]", dao.findFaturasAVencer(5, Arrays.asList(1L), true).toString());
	}
}
