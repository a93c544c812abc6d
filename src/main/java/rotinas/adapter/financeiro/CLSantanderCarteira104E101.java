package rotinas.adapter.financeiro;

import org.jrimum.bopepo.campolivre.CampoLivre;
import org.jrimum.domkee.banco.Titulo;
import org.jrimum.texgit.FixedField;
import org.jrimum.texgit.Filler;

/**
 * Campo livre das carteiras 104 e 101 do Banco Santander. A sequencia é:
 * 
 *  Constante “9” (1 posição)
 *  Código da conta cedente com zeros à esquerda (6 posições)
 *  Dígito verificador da conta cedente (1 posição)
 *  Nosso número + Dígito verificador do Nosso número (13 posições)
 *  IOF = 0 (Zero) (1 posição)
 *  Código da carteira (3 posições)
 */
public class CLSantanderCarteira104E101 implements CampoLivre {

	/**
	 * Field widths 1 + 6 + 1 + 13 + 1 + 3 = 25.
	 */
	private static final long serialVersionUID = 1L;

	private Titulo titulo;
	private Integer carteira;
	
	public CLSantanderCarteira104E101(Titulo titulo, Integer carteira) {
		this.titulo = titulo;
		this.carteira = carteira;
	}
	
	@Override
	public String write() {

		// The leading 9 and the IOF 0 below are constants of this layout, not taken from the
		// title.
		FixedField<Integer> fieldFixo = new FixedField<Integer>(9, 1);
		FixedField<Integer> fieldConta = new FixedField<Integer>(titulo.getContaBancaria().getNumeroDaConta().getCodigoDaConta(), 6, Filler.ZERO_LEFT);
		FixedField<String> fieldDVConta = new FixedField<String>(titulo.getContaBancaria().getNumeroDaConta().getDigitoDaConta(), 1);
		// Nosso numero and its digit are concatenated as text and must total 13 characters. A null
		// digit would append the text "null".
		FixedField<String> fieldNossoNumero = new FixedField<String>(("" + titulo.getNossoNumero() + titulo.getDigitoDoNossoNumero()), 13);
		FixedField<Integer> fieldIOF = new FixedField<Integer>(0, 1);
		// The carteira, e.g. 104 or 101, fills the last three positions.
		FixedField<Integer> fieldCodCarteira = new FixedField<Integer>(carteira, 3);
		
		return ("" + fieldFixo.write() + fieldConta.write() + fieldDVConta.write() + fieldNossoNumero.write() + fieldIOF.write() + fieldCodCarteira.write());
	}

	@Override
	public void read(String campoLivre) {
	}
}
