/*
 * Stand-in for the maker's shared library, which no registry serves: only the
 * members this routine calls.
 */
package adapter.email;

/**
 * Keywords of an email template. Each one is filled by the value passed at its position: the
 * callers pass client name, digitable line, three values this routine leaves null, plan name, due
 * date, amount and slip number, in that order.
 */
public enum ePalavraChaveEmail {

	NOME_CLIENTE("[NOME_CLIENTE]", 0), LINHA_DIGITAVEL("[LINHA_DIGITAVEL]", 1), NOME_PLANO("[NOME_PLANO]", 5),
	DATA_VENCIMENTO("[DATA_VENCIMENTO]", 6), VALOR("[VALOR]", 7), NUMERO_BOLETO("[NUMERO_BOLETO]", 8);

	private String palavraChave;
	private int posicao;

	ePalavraChaveEmail(String palavraChave, int posicao) {
		this.palavraChave = palavraChave;
		this.posicao = posicao;
	}

	/**
	 * Replaces every keyword of the template by the value at its position. A value that is null or
	 * not passed leaves an empty text in its place.
	 */
	public static String formatarValuesMensagemEmail(String mensagem, String... valores) {
		if (mensagem == null) {
			return null;
		}
		for (ePalavraChaveEmail palavra : values()) {
			String valor = palavra.posicao < valores.length && valores[palavra.posicao] != null ? valores[palavra.posicao] : "";
			mensagem = mensagem.replace(palavra.palavraChave, valor);
		}
		return mensagem;
	}
}
