package rotinas.adapter.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jrimum.bopepo.BancosSuportados;
import org.jrimum.domkee.banco.Cedente;
import org.jrimum.domkee.banco.ContaBancaria;
import org.jrimum.domkee.banco.NumeroDaConta;
import org.jrimum.domkee.banco.Sacado;
import org.jrimum.domkee.banco.Titulo;
import org.junit.jupiter.api.Test;

/**
 * The 25-digit free fields the routine writes itself, for Banco ABC, Santander and Caixa.
 */
class CamposLivresTest {

	private Titulo titulo(String nossoNumero, String digito) {
		ContaBancaria conta = new ContaBancaria(BancosSuportados.BANCO_SANTANDER.create());
		conta.setNumeroDaConta(new NumeroDaConta(123456, "7"));
		Titulo titulo = new Titulo(conta, new Sacado("Ana Souza", "12345678909"), new Cedente("Empresa Exemplo", "11222333000181"));
		titulo.setNossoNumero(nossoNumero);
		titulo.setDigitoDoNossoNumero(digito);
		return titulo;
	}

	@Test
	void camposLivres() {
		// agency 4 + carteira 3 + operacao 7 + nosso numero 11, each zero-padded
		assertEquals("0001110123456700000012345", new CLBancoABC("1", "110", "12345", "1234567").write());
		// 9 + account 6 + its digit + nosso numero and digit 13 + IOF 0 + carteira 3
		assertEquals("9123456700000000123450101", new CLSantanderCarteira104E101(titulo("000000001234", "5"), 101).write());
		// account 6 + digit + "140" + "1" + "000" + "4" + "000012345", then the modulo 11 digit 6
		assertEquals("1234567140100040000123456", new CLCaixaCarteira14E11(titulo(null, null), 14, "140000000012345").write());
	}
}
