/*
 * Lists instruction kinds, each carrying a descricao string identical to its constant name.
 */
package rotinas.adapter.financeiro;

public enum eTipoInstrucao {

	PADRAO("PADRAO"), LOCAL_PAGAMENTO("LOCAL_PAGAMENTO"), INSTRUCAO_SACADO("INSTRUCAO_SACADO"), INSTRUCAO_MULTA(
			"INSTRUCAO_MULTA"), DESCONTO("DESCONTO"), PAGAMENTO_ADIANTADO(
			"PAGAMENTO_ADIANTADO"), ATRASO_MENSALIDADE("ATRASO_MENSALIDADE"), PRIMEIRA_FATURA(
			"PRIMEIRA_FATURA"), DADOS_PLANOS("DADOS_PLANOS"), ALTERACAO(
			"ALTERACAO");

	private String descricao;

	eTipoInstrucao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Returns the constructor-set text, which for every constant equals name(), e.g. PADRAO gives
	 * "PADRAO".
	 */
	public String getDescricao() {
		return this.descricao;
	}

}
