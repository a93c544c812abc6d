package rotinas.adapter.financeiro;

import org.apache.commons.lang.StringUtils;
import org.jrimum.bopepo.campolivre.CampoLivre;
import org.jrimum.domkee.banco.Titulo;
import org.jrimum.texgit.FixedField;
import org.jrimum.texgit.Filler;

/**
 * Para carteiras 14 e 11, o campo livre segue o layout:
 * 
 * Conta Cedente (6 caracteres)
 * Dígito Verificação da Conta Cedente (1 caractere)
 * 3 (três) primeiras posições do Nosso Numero (3 caracteres)
 * Constante: primeiro dígito da carteira (1 caractere)
 * 3 (três) segundas posição do Nosso Numero (3 caracteres)
 * Constante: segundo dígito da carteira (1 caractere)
 * As 9 (nove) ultimas posições do Nosso Numero (9 caracteres)
 * Digito Verificador Campo Livre
 */
public class CLCaixaCarteira14E11 implements CampoLivre {

	private static final long serialVersionUID = 1L;

	private Titulo titulo;
	private Integer carteira;
	private String numeroBoleto;
	
	/**
	 * numeroBoleto needs at least 15 characters, or the substrings in write throw
	 * StringIndexOutOfBoundsException. carteira needs at least two digits.
	 */
	public CLCaixaCarteira14E11(Titulo titulo, Integer carteira, String numeroBoleto) {
		this.titulo = titulo;
		this.carteira = carteira;
		this.numeroBoleto = numeroBoleto;
	}
	
	@Override
	public String write() {
		// 6 + 1 + 3 + 1 + 3 + 1 + 9 = 24 characters, then one check digit makes 25.
		FixedField<Integer> fieldConta = new FixedField<Integer>(titulo.getContaBancaria().getNumeroDaConta().getCodigoDaConta(), 6, Filler.ZERO_LEFT);
		FixedField<String> fieldDVConta = new FixedField<String>(titulo.getContaBancaria().getNumeroDaConta().getDigitoDaConta(), 1);
		
		FixedField<String> fieldNossoNumeroSeq1 = new FixedField<String>(StringUtils.leftPad(numeroBoleto.substring(0, 3), 3, "0"), 3);
		// For carteira 14 this is "1" and the second constant below is "4".
		FixedField<String> fieldConstante1 = new FixedField<String>(carteira.toString().substring(0, 1), 1);
		
		FixedField<String> fieldNossoNumeroSeq2 = new FixedField<String>(StringUtils.leftPad(numeroBoleto.substring(3, 6), 3, "0"), 3);
		FixedField<String> fieldConstante2 = new FixedField<String>(carteira.toString().substring(1), 1);
		
		FixedField<String> fieldNossoNumeroSeq3 = new FixedField<String>(StringUtils.leftPad(numeroBoleto.substring(6, 15), 9, "0"), 9);
		
		String campoLivre = "" + fieldConta.write() + fieldDVConta.write() + fieldNossoNumeroSeq1.write() + fieldConstante1.write() + 
										fieldNossoNumeroSeq2.write() + fieldConstante2.write() + fieldNossoNumeroSeq3.write();
		
		// The check digit covers all 24 preceding characters, so it must be appended last.
		campoLivre += calculaModulo11(campoLivre);

		return campoLivre;
	}

	@Override
	public void read(String campoLivre) {
	}
	
	/**
	 * Metodo para calcular o digito modulo 11
	 * 
	 * @param campoLivre - os 24 primeiros caracteres do campo livre 
	 * @return String - digito calculado
	 */
	private String calculaModulo11(String campoLivre) {
		
		// Every character must be a digit, or parseInt below throws NumberFormatException.
		String[] cl  = campoLivre.split("");
		
		int total = 0;
        int multiplicador = 2;
		
        // Weights run 2, 3, ... 9 from the rightmost digit leftwards, then restart at 2.
        for (int i = (cl.length - 1); i >= 0; i--) {
        	int valor = (Integer.parseInt((cl[i])) * multiplicador++);
            total += valor;
            
            if(multiplicador > 9) { //Ao passar de nove retorna o multiplicador a 2
                multiplicador = 2;
            }
        }
        
        // e.g. total 7 gives "4". A total of 0 or 1 would give "11" or "10", two characters.
        if(total < 11) { //Quando o total for menor que onze, retorna a diferença do total para 11
            return String.valueOf(11 - total);
        } else if((total % 11 == 1) || (total % 11 == 0)) { //Quando o resto da divisão for 0 ou 1, retorna 0
            return "0";
        } else { //Caso contrário, retorna a diferença do resto da divisão para 11
            int resto = total % 11;
            return String.valueOf(11 - resto);
        }
	}
}
