/*
 * Plain mutable bean for the bank's registration body: one private field per attribute with a
 * matching getter and setter, and no validation or defaults beyond Java's own. Numeric fields are
 * primitives, so an unset one reads 0 rather than null; text and date fields are Strings that stay
 * null until set. The discount, interest, fine and payer parts are separate beans held by
 * reference, so they are read from those objects when the body is serialized.
 */
package comun.banco;

/**
 * Corpo do registro de boleto na API de cobrança do Banco do Brasil (JSON pelos getters).
 */
public class EntradaRegistroBB {

    /**
     * The convenio, carteira and variacao codes are held as ints, so leading zeros are not kept
     * and an unset one is 0.
     */
    private int numeroConvenio;
    private int numeroCarteira;
    private int numeroVariacaoCarteira;
    private int codigoModalidade;
    /**
     * Both dates are free Strings; this class imposes no format and does not compare the emission
     * date with the due date.
     */
    private String dataEmissao;
    private String dataVencimento;
    /**
     * The original amount and the rebate are stored independently; this class never combines them.
     */
    private double valorOriginal;
    private double valorAbatimento;
    /**
     * The day counts for protest, negative registration and receipt limit are ints that stay 0
     * when not set; no bounds are applied.
     */
    private int quantidadeDiasProtesto;
    private int quantidadeDiasNegativacao;
    /**
     * Code of the negative-registration body; like the other int codes, it is 0 when unset.
     */
    private int orgaoNegativador;
    /**
     * This indicator, codigoAceite, indicadorPermissaoRecebimentoParcial and indicadorPix are
     * Strings, so the type does not restrict their values.
     */
    private String indicadorAceiteTituloVencido;
    private int numeroDiasLimiteRecebimento;
    private String codigoAceite;
    /**
     * codigoTipoTitulo and descricaoTipoTitulo are set independently; nothing keeps the
     * description matching the code.
     */
    private int codigoTipoTitulo;
    private String descricaoTipoTitulo;
    private String indicadorPermissaoRecebimentoParcial;
    /**
     * Title references and the free message are Strings with no length limit applied here.
     */
    private String numeroTituloBeneficiario;
    private String campoUtilizacaoBeneficiario;
    private String numeroTituloCliente;
    private String mensagemBloquetoOcorrencia;
    /**
     * Nested parts are held by reference and may be null; the same Desconto, JurosMora, Multa or
     * Pagador instance could be set on several bodies, and a change to it affects all of them.
     */
    private Desconto desconto;
    private JurosMora jurosMora;
    private Multa multa;
    private Pagador pagador;
    private String indicadorPix;

    public int getNumeroConvenio() {
        return numeroConvenio;
    }

    public void setNumeroConvenio(int numeroConvenio) {
        this.numeroConvenio = numeroConvenio;
    }

    public int getNumeroCarteira() {
        return numeroCarteira;
    }

    public void setNumeroCarteira(int numeroCarteira) {
        this.numeroCarteira = numeroCarteira;
    }

    public int getNumeroVariacaoCarteira() {
        return numeroVariacaoCarteira;
    }

    public void setNumeroVariacaoCarteira(int numeroVariacaoCarteira) {
        this.numeroVariacaoCarteira = numeroVariacaoCarteira;
    }

    public int getCodigoModalidade() {
        return codigoModalidade;
    }

    public void setCodigoModalidade(int codigoModalidade) {
        this.codigoModalidade = codigoModalidade;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public double getValorOriginal() {
        return valorOriginal;
    }

    /**
     * Takes the raw double; nothing here rounds it to cents.
     */
    public void setValorOriginal(double valorOriginal) {
        this.valorOriginal = valorOriginal;
    }

    public double getValorAbatimento() {
        return valorAbatimento;
    }

    public void setValorAbatimento(double valorAbatimento) {
        this.valorAbatimento = valorAbatimento;
    }

    public int getQuantidadeDiasProtesto() {
        return quantidadeDiasProtesto;
    }

    public void setQuantidadeDiasProtesto(int quantidadeDiasProtesto) {
        this.quantidadeDiasProtesto = quantidadeDiasProtesto;
    }

    public int getQuantidadeDiasNegativacao() {
        return quantidadeDiasNegativacao;
    }

    public void setQuantidadeDiasNegativacao(int quantidadeDiasNegativacao) {
        this.quantidadeDiasNegativacao = quantidadeDiasNegativacao;
    }

    public int getOrgaoNegativador() {
        return orgaoNegativador;
    }

    public void setOrgaoNegativador(int orgaoNegativador) {
        this.orgaoNegativador = orgaoNegativador;
    }

    public String getIndicadorAceiteTituloVencido() {
        return indicadorAceiteTituloVencido;
    }

    public void setIndicadorAceiteTituloVencido(String indicadorAceiteTituloVencido) {
        this.indicadorAceiteTituloVencido = indicadorAceiteTituloVencido;
    }

    public int getNumeroDiasLimiteRecebimento() {
        return numeroDiasLimiteRecebimento;
    }

    public void setNumeroDiasLimiteRecebimento(int numeroDiasLimiteRecebimento) {
        this.numeroDiasLimiteRecebimento = numeroDiasLimiteRecebimento;
    }

    public String getCodigoAceite() {
        return codigoAceite;
    }

    public void setCodigoAceite(String codigoAceite) {
        this.codigoAceite = codigoAceite;
    }

    public int getCodigoTipoTitulo() {
        return codigoTipoTitulo;
    }

    public void setCodigoTipoTitulo(int codigoTipoTitulo) {
        this.codigoTipoTitulo = codigoTipoTitulo;
    }

    public String getDescricaoTipoTitulo() {
        return descricaoTipoTitulo;
    }

    public void setDescricaoTipoTitulo(String descricaoTipoTitulo) {
        this.descricaoTipoTitulo = descricaoTipoTitulo;
    }

    public String getIndicadorPermissaoRecebimentoParcial() {
        return indicadorPermissaoRecebimentoParcial;
    }

    public void setIndicadorPermissaoRecebimentoParcial(String indicadorPermissaoRecebimentoParcial) {
        this.indicadorPermissaoRecebimentoParcial = indicadorPermissaoRecebimentoParcial;
    }

    public String getNumeroTituloBeneficiario() {
        return numeroTituloBeneficiario;
    }

    public void setNumeroTituloBeneficiario(String numeroTituloBeneficiario) {
        this.numeroTituloBeneficiario = numeroTituloBeneficiario;
    }

    public String getCampoUtilizacaoBeneficiario() {
        return campoUtilizacaoBeneficiario;
    }

    public void setCampoUtilizacaoBeneficiario(String campoUtilizacaoBeneficiario) {
        this.campoUtilizacaoBeneficiario = campoUtilizacaoBeneficiario;
    }

    public String getNumeroTituloCliente() {
        return numeroTituloCliente;
    }

    public void setNumeroTituloCliente(String numeroTituloCliente) {
        this.numeroTituloCliente = numeroTituloCliente;
    }

    public String getMensagemBloquetoOcorrencia() {
        return mensagemBloquetoOcorrencia;
    }

    public void setMensagemBloquetoOcorrencia(String mensagemBloquetoOcorrencia) {
        this.mensagemBloquetoOcorrencia = mensagemBloquetoOcorrencia;
    }

    public Desconto getDesconto() {
        return desconto;
    }

    /**
     * Stores the reference without copying, so the caller keeps ownership of the Desconto.
     */
    public void setDesconto(Desconto desconto) {
        this.desconto = desconto;
    }

    public JurosMora getJurosMora() {
        return jurosMora;
    }

    public void setJurosMora(JurosMora jurosMora) {
        this.jurosMora = jurosMora;
    }

    public Multa getMulta() {
        return multa;
    }

    public void setMulta(Multa multa) {
        this.multa = multa;
    }

    public Pagador getPagador() {
        return pagador;
    }

    public void setPagador(Pagador pagador) {
        // The same holds for the payer: edits made to the Pagador after this call show up in this
        // body.
        this.pagador = pagador;
    }

    public String getIndicadorPix() {
        return indicadorPix;
    }

    public void setIndicadorPix(String indicadorPix) {
        this.indicadorPix = indicadorPix;
    }
}
