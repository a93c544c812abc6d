package rotinas.adapter.envio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import rotinas.adapter.financeiro.Fatura;

/**
 * Slips of one invoice: the digitable line of each bank code, the instruction slots, the
 * automatic-debit statement and the SVA-included layout of the unified invoice.
 */
class ImprimirFaturaServiceTest extends BaseTeste {

	private final FinanceiroDao financeiroDao = new FinanceiroDao();
	private final ComercialDao comercialDao = new ComercialDao();
	private final TerceirosDao terceirosDao = new TerceirosDao();
	private final ImprimirFaturaService servico = new ImprimirFaturaService();

	/**
	 * The text of the printed PDF, with each run of white space as one space.
	 */
	private String textoBoleto(Map<String, Object> boleto) throws Exception {
		return textoPdf(new FileInputStream((File) boleto.get("File"))).replaceAll("\\s+", " ");
	}

	private Map<String, Object> imprimir(long idFatura) {
		return servico.imprimirFatura(financeiroDao.findFaturaByID(idFatura), false, financeiroDao, terceirosDao, comercialDao,
				servico.getPathLayoutFatura(financeiroDao));
	}

	@ParameterizedTest
	@CsvSource({ "11, 00190.00009 01234.567004 00012.345179 6 16880000001000", "12, 00491.23417 23456.780008 12345.210004 1 16880000001000",
			"13, 03399.12347 56700.000005 01234.501011 1 16880000001000", "14, 10491.23456 67140.100040 00001.234566 8 16880000001000",
			"15, 23791.23405 90000.000126 34012.345608 5 16880000001000", "16, 24690.00117 10123.456708 00000.123455 9 16880000001000",
			"17, 34191.09008 00123.461238 41234.510000 3 16880000001000", "18, 42297.12346 50012.345695 00001.234525 8 16880000001000",
			"19, 74891.12412 23456.712340 12123.451044 1 16880000001000", "20, 75691.12340 01123.456608 00123.450017 7 16880000001000" })
	void linhaDigitavelPorBanco(long idFatura, String linha) throws Exception {
		mariadb(null, ler("src/test/resources/bancos.sql"));

		assertEquals(linha, servico.geraLinhaDigitavel(financeiroDao.findFaturaByID(idFatura), comercialDao, terceirosDao, financeiroDao));
		Map<String, Object> boleto = imprimir(idFatura);
		assertEquals(linha, boleto.get("CodigoBarras"));
		assertTrue(textoBoleto(boleto).contains(linha));
	}

	/**
	 * Instructions of account 1 in the example: PADRAO 1, PAGAMENTO_ADIANTADO 2, the penalty in the
	 * next slot and then each discount of the contract.
	 */
	@Test
	void instrucoesEDescontos() throws Exception {
		String texto = textoBoleto(imprimir(1));
		int padrao = texto.indexOf("Nao receber apos 30 dias do vencimento");
		int adiantado = texto.indexOf("Desconto de R$ 5,00 para pagamento ate o vencimento");
		int multa = texto.indexOf("Apos o vencimento multa de 2,00% (R$ 2,00) e juros de R$ 0,03 ao dia");
		int desconto = texto.indexOf("DESCONTO FIDELIDADE PARCELA 1/3 DE R$ 10,00");
		assertTrue(padrao >= 0 && padrao < adiantado && adiantado < multa && multa < desconto, texto);
		// the overdue invoice 6 adds its text to the instruction to the payer
		assertTrue(texto.contains("Sr. Caixa, nao receber em cheque Consta em aberto fatura anterior"), texto);

		// without an advance-payment discount its slot is not taken: the penalty moves up
		mariadb("adapter_comercial_teste", "UPDATE TB_DadosFinanceiroContrato SET DescontoPagamento = NULL;");
		texto = textoBoleto(imprimir(1));
		assertFalse(texto.contains("Desconto de R$"));
		assertTrue(texto.indexOf("Apos o vencimento multa") < texto.indexOf("DESCONTO FIDELIDADE"));
	}

	@Test
	void demonstrativoDebitoAutomatico() throws Exception {
		Map<String, Object> boleto = imprimir(5);
		assertEquals("Demonstrativo de conta em debito automatico", boleto.get("CodigoBarras"));
		assertTrue(textoBoleto(boleto).contains("Demonstrativo de conta em debito automatico"));
	}

	@Test
	void faturaUnificadaComSVAIncluso() throws Exception {
		mariadb("adapter_financeiro_teste", "INSERT INTO TB_Servico VALUES (1, 'Antivirus');"
				+ "INSERT INTO TB_Composicao (IDComposicaoServico, IDEmpresa, ISS, IDServico, ExibeValorFatura) VALUES (2, 1, 5, 1, 1);"
				+ "INSERT INTO TB_FaturamentoMes (IDContrato, Descricao, Valor, IDFatura, IDCliente, IDComposicao) VALUES (1, 'Antivirus (01/11 a 30/11)', 9.90, 1, 1, 2);"
				// a second item of note 5001 with the same rates, billed on invoice 6
				+ "INSERT INTO TB_ItemNota (IDItemNota, IDNota, Descricao, ValorItem, BaseICMS, ValorICMS, AliquotaICMS, AliquotaPIS, AliquotaCOFINS, BaseISS, ValorISS, "
				+ "BasePIS, ValorPIS, BaseCOFINS, ValorCOFINS) VALUES (4, 1, 'Ponto adicional', 9.90, 9.90, 1.78, 18, 0, 0, 0, 0, 0, 0, 0, 0);"
				+ "INSERT INTO TB_FaturamentoMes (IDContrato, Descricao, Valor, IDFatura, IDCliente, IDItemNota, IDComposicao) VALUES (1, 'Ponto adicional', 9.90, 6, 1, 4, 1);");
		Fatura fatura = financeiroDao.findFaturaByID(1L);

		Map<String, Object> unificada = servico.imprimirFaturaNotaUnificada(fatura, null, true, servico.getPathModeloNota(financeiroDao),
				"fatura_nota_unificada.jasper", financeiroDao, terceirosDao, comercialDao);

		String texto = textoBoleto(unificada);
		// the plan with its period and its items "incluso", then the service with its own amount
		assertTrue(texto.contains("(01/11 a 30/11) incluso - Internet Fibra R$ 9,90 Antivirus"), texto);
		assertTrue(texto.contains("NOTA FISCAL DE SERVICO DE COMUNICACAO Nº 5001"), texto);
		// grouping the items by rate leaves the items printed with their own values
		assertTrue(texto.contains("Internet Fibra 18,00 17,98 99,90 Ponto adicional 18,00 1,78 9,90"), texto);
	}
}
