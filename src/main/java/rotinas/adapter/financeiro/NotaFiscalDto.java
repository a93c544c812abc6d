/*
 * Holds, as a mutable bean, the values of one nota fiscal: company and customer text fields,
 * emission and due dates, a note number, ICMS and billing totals, barcode strings and two item
 * lists. Each field is written and read only through its own setter and getter. Nothing here
 * validates, formats or computes a value, so totals such as valorTotalItensNota are whatever a
 * caller set, not sums of the items. The two lists start empty, every other field starts null, and
 * toString dumps all fields on one line.
 */
package rotinas.adapter.financeiro;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, so an instance is filled one setter at a time and
 * may be read while still partly set; any getter for a field not yet set returns null.
 */
public class NotaFiscalDto {

    /**
     * The company fields from here to telefoneEmpresa and the customer fields below are free text
     * with no length, digit or format check, so a CNPJ, CEP or phone keeps whatever punctuation
     * the caller supplied.
     */
    private String nomeEmpresa;
    private String cnpjEmpresa;
    private String ieEmpresa;
    private String enderecoEmpresa;
    private String bairroEmpresa;
    private String cidadeEmpresa;
    private String cepEmpresa;
    private String ufEmpresa;
    private String telefoneEmpresa;
    /**
     * Kept as a String, so leading zeros or separators in the code survive exactly as given.
     */
    private String cfop;
    private String nomeCliente;
    private String enderecoCliente;
    private String bairroCliente;
    private String cidadeCliente;
    private String cepCliente;
    private String ufCliente;
    private String cnpjcpfCliente;
    private String ieRgCliente;
    private String telefoneCliente;
    private String emailCliente;
    private String contratoCliente;
    /**
     * Both dates are java.util.Date objects stored and returned by reference, so changing the Date
     * passed to setEmissao or obtained from getEmissao also changes this note's value.
     */
    private Date emissao;
    private Date vencimento;
    /**
     * Boxed, so it is null until set; assigning getNumeroNota() to a primitive long before the
     * setter has run throws NullPointerException on unboxing.
     */
    private Long numeroNota;
    /**
     * All ICMS amounts are boxed Double with no default; a caller adding them, e.g. baseICMSTotal
     * + valorICMSTotal, must check for null first or the unboxing fails.
     */
    private Double valorIsentoICMSTotal;
    private Double valorOutrosICMSTotal;
    /**
     * Stored as given; this class neither generates nor checks this key.
     */
    private String chaveCodificacaoDigital;
    private String tipoCliente;

    /**
     * Starts as an empty list, so getItens() on a fresh instance can be iterated or added to;
     * setItens(null) removes that guarantee.
     */
    private List<ItemNota> itens = new ArrayList<ItemNota>();
    /**
     * Kept apart from itens: nothing in this class builds it from itens, so the two lists agree
     * only if the caller fills both.
     */
    private List<ItemNota> itensAgrupados = new ArrayList<ItemNota>();

    private String textoAliquota;
    private String tributacaoFederal;
    private String observacaoFiscal;
    private String descricaoModeloNotaFiscal;

    /**
     * Set independently of itens; if the items change after this total is set, the two drift apart
     * unless the caller recomputes it.
     */
    private Double valorTotalItensNota;
    /**
     * Stored separately from linhaDigitavel; nothing here derives one from the other or checks
     * that they match.
     */
    private String codigoBarras;
    private String linhaDigitavel;
    private String textoServicosFatura;
    /**
     * Unlike valorTotalFaturamento, this amount is a String, so it is held already formatted and
     * is never parsed or summed here.
     */
    private String valorServicosFatura;
    private Double valorTotalFaturamento;

    private String codigoBeneficiario;

    /**
     * The numeric code and descricaoModeloNotaFiscal are separate fields with no link between
     * them; setting one leaves the other unchanged.
     */
    private Integer codigoModeloNota;

    /**
     * The three totals below are plain stored values: the class never derives valorICMSTotal from
     * baseICMSTotal and aliquotaICMSTotal, so each is whatever the caller set.
     */
    private Double aliquotaICMSTotal;
    private Double baseICMSTotal;
    private Double valorICMSTotal;

    public String getLinhaDigitavel() {
	return linhaDigitavel;
    }

    public void setLinhaDigitavel(String linhaDigitavel) {
	this.linhaDigitavel = linhaDigitavel;
    }

    public String getNomeEmpresa() {
	return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
	this.nomeEmpresa = nomeEmpresa;
    }

    public String getCnpjEmpresa() {
	return cnpjEmpresa;
    }

    public void setCnpjEmpresa(String cnpjEmpresa) {
	this.cnpjEmpresa = cnpjEmpresa;
    }

    public String getIeEmpresa() {
	return ieEmpresa;
    }

    public void setIeEmpresa(String ieEmpresa) {
	this.ieEmpresa = ieEmpresa;
    }

    public String getEnderecoEmpresa() {
	return enderecoEmpresa;
    }

    public void setEnderecoEmpresa(String enderecoEmpresa) {
	this.enderecoEmpresa = enderecoEmpresa;
    }

    public String getBairroEmpresa() {
	return bairroEmpresa;
    }

    public void setBairroEmpresa(String bairroEmpresa) {
	this.bairroEmpresa = bairroEmpresa;
    }

    public String getCidadeEmpresa() {
	return cidadeEmpresa;
    }

    public void setCidadeEmpresa(String cidadeEmpresa) {
	this.cidadeEmpresa = cidadeEmpresa;
    }

    public String getCepEmpresa() {
	return cepEmpresa;
    }

    public void setCepEmpresa(String cepEmpresa) {
	this.cepEmpresa = cepEmpresa;
    }

    public String getUfEmpresa() {
	return ufEmpresa;
    }

    public void setUfEmpresa(String ufEmpresa) {
	this.ufEmpresa = ufEmpresa;
    }

    public String getTelefoneEmpresa() {
	return telefoneEmpresa;
    }

    public void setTelefoneEmpresa(String telefoneEmpresa) {
	this.telefoneEmpresa = telefoneEmpresa;
    }

    public String getCfop() {
	return cfop;
    }

    public void setCfop(String cfop) {
	this.cfop = cfop;
    }

    public String getNomeCliente() {
	return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
	this.nomeCliente = nomeCliente;
    }

    public String getEnderecoCliente() {
	return enderecoCliente;
    }

    public void setEnderecoCliente(String enderecoCliente) {
	this.enderecoCliente = enderecoCliente;
    }

    public String getBairroCliente() {
	return bairroCliente;
    }

    public void setBairroCliente(String bairroCliente) {
	this.bairroCliente = bairroCliente;
    }

    public String getCidadeCliente() {
	return cidadeCliente;
    }

    public void setCidadeCliente(String cidadeCliente) {
	this.cidadeCliente = cidadeCliente;
    }

    public String getCepCliente() {
	return cepCliente;
    }

    public void setCepCliente(String cepCliente) {
	this.cepCliente = cepCliente;
    }

    public String getUfCliente() {
	return ufCliente;
    }

    public void setUfCliente(String ufCliente) {
	this.ufCliente = ufCliente;
    }

    public String getCnpjcpfCliente() {
	return cnpjcpfCliente;
    }

    public void setCnpjcpfCliente(String cnpjcpfCliente) {
	this.cnpjcpfCliente = cnpjcpfCliente;
    }

    public String getIeRgCliente() {
	return ieRgCliente;
    }

    public void setIeRgCliente(String ieRgCliente) {
	this.ieRgCliente = ieRgCliente;
    }

    public String getTelefoneCliente() {
	return telefoneCliente;
    }

    public void setTelefoneCliente(String telefoneCliente) {
	this.telefoneCliente = telefoneCliente;
    }

    public String getEmailCliente() {
	return emailCliente;
    }

    public void setEmailCliente(String emailCliente) {
	this.emailCliente = emailCliente;
    }

    public String getContratoCliente() {
	return contratoCliente;
    }

    public void setContratoCliente(String contratoCliente) {
	this.contratoCliente = contratoCliente;
    }

    public Date getEmissao() {
	return emissao;
    }

    public void setEmissao(Date emissao) {
	this.emissao = emissao;
    }

    public Date getVencimento() {
	return vencimento;
    }

    public void setVencimento(Date vencimento) {
	this.vencimento = vencimento;
    }

    public Long getNumeroNota() {
	return numeroNota;
    }

    public void setNumeroNota(Long numeroNota) {
	this.numeroNota = numeroNota;
    }

    public Double getBaseICMSTotal() {
	return baseICMSTotal;
    }

    public void setBaseICMSTotal(Double baseICMSTotal) {
	this.baseICMSTotal = baseICMSTotal;
    }

    public Double getValorIsentoICMSTotal() {
	return valorIsentoICMSTotal;
    }

    public void setValorIsentoICMSTotal(Double valorIsentoICMSTotal) {
	this.valorIsentoICMSTotal = valorIsentoICMSTotal;
    }

    public Double getValorICMSTotal() {
	return valorICMSTotal;
    }

    public void setValorICMSTotal(Double valorICMSTotal) {
	this.valorICMSTotal = valorICMSTotal;
    }

    public Double getValorOutrosICMSTotal() {
	return valorOutrosICMSTotal;
    }

    public void setValorOutrosICMSTotal(Double valorOutrosICMSTotal) {
	this.valorOutrosICMSTotal = valorOutrosICMSTotal;
    }

    public String getChaveCodificacaoDigital() {
	return chaveCodificacaoDigital;
    }

    public void setChaveCodificacaoDigital(String chaveCodificacaoDigital) {
	this.chaveCodificacaoDigital = chaveCodificacaoDigital;
    }

    public String getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    /**
     * Returns the live list, not a copy, so items added through the result appear in this note and
     * in toString.
     */
    public List<ItemNota> getItens() {
	return itens;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to that list show up here,
     * and passing null makes getItens return null.
     */
    public void setItens(List<ItemNota> itens) {
	this.itens = itens;
    }

    public String getTextoAliquota() {
	return textoAliquota;
    }

    public void setTextoAliquota(String textoAliquota) {
	this.textoAliquota = textoAliquota;
    }

    public String getTributacaoFederal() {
	return tributacaoFederal;
    }

    public void setTributacaoFederal(String tributacaoFederal) {
	this.tributacaoFederal = tributacaoFederal;
    }

    public String getObservacaoFiscal() {
	return observacaoFiscal;
    }

    public void setObservacaoFiscal(String observacaoFiscal) {
	this.observacaoFiscal = observacaoFiscal;
    }

    public String getDescricaoModeloNotaFiscal() {
	return descricaoModeloNotaFiscal;
    }

    public void setDescricaoModeloNotaFiscal(String descricaoModeloNotaFiscal) {
	this.descricaoModeloNotaFiscal = descricaoModeloNotaFiscal;
    }

    public Double getValorTotalItensNota() {
	return valorTotalItensNota;
    }

    public void setValorTotalItensNota(Double valorTotalItensNota) {
	this.valorTotalItensNota = valorTotalItensNota;
    }

    public String getCodigoBarras() {
	return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
	this.codigoBarras = codigoBarras;
    }

    public String getTextoServicosFatura() {
        return textoServicosFatura;
    }

    public void setTextoServicosFatura(String textoServicosFatura) {
        this.textoServicosFatura = textoServicosFatura;
    }

    public String getValorServicosFatura() {
	return valorServicosFatura;
    }

    /**
     * Accepts any text, including null or non-numeric strings, since nothing converts it.
     */
    public void setValorServicosFatura(String valorServicosFatura) {
	this.valorServicosFatura = valorServicosFatura;
    }

    public Double getValorTotalFaturamento() {
	return valorTotalFaturamento;
    }

    public void setValorTotalFaturamento(Double valorTotalFaturamento) {
	this.valorTotalFaturamento = valorTotalFaturamento;
    }

    public Double getAliquotaICMSTotal() {
	return aliquotaICMSTotal;
    }

    public void setAliquotaICMSTotal(Double aliquotaICMSTotal) {
	this.aliquotaICMSTotal = aliquotaICMSTotal;
    }

    public String getCodigoBeneficiario() {
	return codigoBeneficiario;
    }

    public void setCodigoBeneficiario(String codigoBeneficiario) {
	this.codigoBeneficiario = codigoBeneficiario;
    }

    public Integer getCodigoModeloNota() {
        return codigoModeloNota;
    }

    public void setCodigoModeloNota(Integer codigoModeloNota) {
        this.codigoModeloNota = codigoModeloNota;
    }

    /**
     * Same sharing as getItens: the returned list is the stored one.
     */
    public List<ItemNota> getItensAgrupados() {
        return itensAgrupados;
    }

    public void setItensAgrupados(List<ItemNota> itensAgrupados) {
        this.itensAgrupados = itensAgrupados;
    }

    /**
     * Builds the text by concatenation, so null fields print as null, dates use Date.toString, and
     * both lists print through List.toString, which calls toString on each ItemNota; fields appear
     * in a different order from their declarations, e.g. linhaDigitavel after codigoBarras.
     */
    @Override
    public String toString() {
        return "NotaFiscalDto [nomeEmpresa=" + nomeEmpresa + ", cnpjEmpresa=" + cnpjEmpresa + ", ieEmpresa=" + ieEmpresa + ", enderecoEmpresa=" + enderecoEmpresa + ", bairroEmpresa=" + bairroEmpresa
                + ", cidadeEmpresa=" + cidadeEmpresa + ", cepEmpresa=" + cepEmpresa + ", ufEmpresa=" + ufEmpresa + ", telefoneEmpresa=" + telefoneEmpresa + ", cfop=" + cfop + ", nomeCliente="
                + nomeCliente + ", enderecoCliente=" + enderecoCliente + ", bairroCliente=" + bairroCliente + ", cidadeCliente=" + cidadeCliente + ", cepCliente=" + cepCliente + ", ufCliente="
                + ufCliente + ", cnpjcpfCliente=" + cnpjcpfCliente + ", ieRgCliente=" + ieRgCliente + ", telefoneCliente=" + telefoneCliente + ", emailCliente=" + emailCliente + ", contratoCliente="
                + contratoCliente + ", emissao=" + emissao + ", vencimento=" + vencimento + ", numeroNota=" + numeroNota + ", valorIsentoICMSTotal=" + valorIsentoICMSTotal + ", valorOutrosICMSTotal="
                + valorOutrosICMSTotal + ", chaveCodificacaoDigital=" + chaveCodificacaoDigital + ", tipoCliente=" + tipoCliente + ", itens=" + itens + ", itensAgrupados=" + itensAgrupados + ", textoAliquota="
                + textoAliquota + ", tributacaoFederal=" + tributacaoFederal + ", observacaoFiscal=" + observacaoFiscal + ", descricaoModeloNotaFiscal=" + descricaoModeloNotaFiscal + ", valorTotalItensNota="
                + valorTotalItensNota + ", codigoBarras=" + codigoBarras + ", linhaDigitavel=" + linhaDigitavel + ", textoServicosFatura=" + textoServicosFatura + ", valorServicosFatura=" + valorServicosFatura
                + ", valorTotalFaturamento=" + valorTotalFaturamento + ", codigoBeneficiario=" + codigoBeneficiario + ", codigoModeloNota=" + codigoModeloNota + ", aliquotaICMSTotal=" + aliquotaICMSTotal + ", baseICMSTotal=" + baseICMSTotal
                + ", valorICMSTotal=" + valorICMSTotal + "]";
    }

}
