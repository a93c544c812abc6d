/*
 * Builds a bank slip's 25-character free field by concatenating agency (4), carteira (3), operacao
 * (7) and nosso número (11), each left-padded with zeros. Its read method does nothing.
 */
package rotinas.adapter.financeiro;

import org.apache.commons.lang.StringUtils;
import org.jrimum.bopepo.campolivre.CampoLivre;
import org.jrimum.texgit.FixedField;

public class CLBancoABC implements CampoLivre {

	private static final long serialVersionUID = 1L;

	private String agencia;
	private String carteira;
	private String numeroBoleto;
	private String operacao;
	
	public CLBancoABC(String agencia, String carteira, String numeroBoleto, String operacao) {
		this.agencia = agencia;
	    this.carteira = carteira;
	    this.numeroBoleto = numeroBoleto;
	    this.operacao = operacao;
	}
	
	@Override
	public String write() {
		
		// For example, agencia "12" becomes "0012" and carteira "9" becomes "009".
		// StringUtils.leftPad returns null for a null value.
		FixedField<String> fieldAgencia = new FixedField<String>(StringUtils.leftPad(agencia, 4, "0"), 4);
		FixedField<String> fieldCarteira = new FixedField<String>(StringUtils.leftPad(carteira, 3, "0"), 3);
		FixedField<String> fieldOperacao = new FixedField<String>(StringUtils.leftPad(operacao, 7, "0"), 7);
		FixedField<String> fieldNossoNumero = new FixedField<String>(StringUtils.leftPad(numeroBoleto, 11, "0"), 11);
		
		return ("" + fieldAgencia.write() + fieldCarteira.write() + fieldOperacao.write() + fieldNossoNumero.write());
	}

	@Override
	public void read(String campoLivre) {
	}

}
