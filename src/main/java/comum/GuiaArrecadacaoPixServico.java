/*
 * Loads PIX collection settings from the first bank row flagged for PIX collection when the object
 * is built, then uses them to ask an online banking service for a PIX QR code for a payment slip.
 * The constructor's query fills the shared DadosPIX state. If no row matches or the query fails,
 * that state stays null, and the generation calls return null until setDadosPIX supplies it. The
 * overloads without an expiry argument delegate with the one-day default. The image variant builds
 * on the text variant and pairs the returned code with an image made from it.
 */
package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GuiaArrecadacaoPixServico {

    /**
     * Supplied by the caller and used only during construction; it is never closed here.
     */
    private Connection conn;
    /**
     * Null until carregarDados finds a matching row or setDadosPIX assigns it; the generators
     * check it before building any request.
     */
    private DadosPIX dadosPIX;
    /*Expira em segundos - Periodo para expiração do PIX em segundos.
     * 1d = 86400.*/
    private final long expiraPIX = 86400;

    /**
     * Configuration is read immediately, so the connection must already be open when the object is
     * created.
     */
    public GuiaArrecadacaoPixServico(Connection conn) {
        this.conn = conn;
        carregarDados();
    }

    /**
     * Only the first returned row is read, even if several banks have cobranca_pix set, and the
     * query has no ORDER BY to choose among them. Any exception is logged and swallowed, which
     * leaves dadosPIX null.
     */
    private void carregarDados() {
        String sql = "select "
                + "api_cobranca_pix, "
                + "api_auth_pix, "
                + "id_client, "
                + "secret_client, "
                + "codigo_pix, "
                + "numero_convenio, "
                + "chave_api_pix "
                + "from banco where cobranca_pix = true";

        ResultSet rs = null;
        try {
            rs = conn.createStatement().executeQuery(sql);
            if (rs.next()) {
                dadosPIX = new DadosPIX();
                dadosPIX.setApiPIX(rs.getString("API_COBRANCA_PIX"));
                dadosPIX.setApiAuth(rs.getString("API_AUTH_PIX"));
                dadosPIX.setClientID(rs.getString("ID_CLIENT"));
                dadosPIX.setClientSecret(rs.getString("SECRET_CLIENT"));
                dadosPIX.setCodigoPIX(rs.getString("CODIGO_PIX"));
                dadosPIX.setNumeroConvenio(rs.getString("NUMERO_CONVENIO"));
                dadosPIX.setChaveApiPIX(rs.getString("CHAVE_API_PIX"));
            }
        } catch (Exception ex) {
            Logger.getLogger(GuiaArrecadacaoPixServico.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (rs != null) {
                    // The Statement from createStatement has no other reference, so it is reached
                    // through the result set and closed here.
                    rs.getStatement().close();
                    rs.close();
                }
            } catch (SQLException ex) {
                Logger.getLogger(GuiaArrecadacaoPixServico.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Delegates with the default expiry of 86400 seconds.
     */
    public String gerarQrCodeOnline(String tributo, int tp_pessoa, String cpf_cnpj, String nomeDevedor, double valor, String codigobarra) {
        return gerarQrCodeOnline(tributo, tp_pessoa, cpf_cnpj, nomeDevedor, valor, codigobarra, expiraPIX);
    }

    /**
     * Returns the QR code text, or null when configuration is missing, expiry is negative, or the
     * response is null or lacks "qrCode". A zero expiry passes the check; -1 shows an error naming
     * codigobarra and returns null.
     */
    public String gerarQrCodeOnline(String tributo, int tp_pessoa, String cpf_cnpj, String nomeDevedor, double valor, String codigobarra, long expiraPIX) {
        if (dadosPIX == null) {
            return null;
        }
        if (expiraPIX < 0) {
            Util.mensagemErro("Guia de de codigo " + codigobarra + ", possui data de vencimento anterior a data atual.\nPIX não pode ser gerado.");
            return null;
        }
        ServicosBancariosOnline.EntradaPixBB requestBB = new ServicosBancariosOnline.EntradaPixBB();
        // Integer.parseInt throws NumberFormatException if numero_convenio is null or not numeric,
        // and that exception is not caught in this method.
        requestBB.setNumeroConvenio(Integer.parseInt(dadosPIX.getNumeroConvenio()));
        requestBB.setIndicadorCodigoBarras("S");
        requestBB.setCodigoGuiaRecebimento(codigobarra);
        requestBB.setCodigoSolicitacaoBancoCentralBrasil(dadosPIX.getCodigoPIX());
        requestBB.setDescricaoSolicitacaoPagamento(tributo);
        requestBB.setValorOriginalSolicitacao(valor);
        // tp_pessoa 0 puts the document in the CPF field; any other value, such as 1, sends it as
        // a CNPJ.
        if (tp_pessoa == 0) {
            requestBB.setCpfDevedor(cpf_cnpj);
        } else {
            requestBB.setCnpjDevedor(cpf_cnpj);
        }
        requestBB.setNomeDevedor(nomeDevedor);
        requestBB.setQuantidadeSegundoExpiracao(expiraPIX);
        // Sends the stored endpoints, credentials and API key together with the request, and
        // treats the reply as a JSON object.
        JSONObject retorno = ServicosBancariosOnline.registroArrecadacaoPix(
                dadosPIX.getApiPIX(),
                dadosPIX.getApiAuth(),
                dadosPIX.getClientID(),
                dadosPIX.getClientSecret(),
                dadosPIX.getChaveApiPIX(),
                requestBB);

        // has() is checked first, so a reply without the key skips this block; the reply is
        // printed and null is returned below.
        if (retorno != null && retorno.has("qrCode")) {
            try {
                System.out.println(retorno.getString("qrCode"));
                return retorno.getString("qrCode");
            } catch (JSONException ex) {
                System.out.println(ex);
                return null;
            }
        }
        System.out.println(retorno);
        return null;
    }

    public List gerarQrCodeImgOnline(String tributo, int tp_pessoa, String cpf_cnpj, String nomeDevedor, double valor, String codigobarra) {
        return gerarQrCodeImgOnline(tributo, tp_pessoa, cpf_cnpj, nomeDevedor, valor, codigobarra, expiraPIX);
    }

    /**
     * Returns a raw two-element List: index 0 holds the QR code text and index 1 holds what
     * UtilTributario.gerarQrCode builds from it. Returns null when no code was obtained.
     */
    public List gerarQrCodeImgOnline(String tributo, int tp_pessoa, String cpf_cnpj, String nomeDevedor, double valor, String codigobarra, long expiraPIX) {
        String qrCode = gerarQrCodeOnline(tributo, tp_pessoa, cpf_cnpj, nomeDevedor, valor, codigobarra, expiraPIX);
        // Created before the null check and simply dropped when qrCode is null.
        List dados = new ArrayList();
        System.out.println(qrCode);
        if (qrCode == null) {
            return null;
        }
        dados.add(qrCode);
        dados.add(UtilTributario.gerarQrCode(qrCode));
        return dados;
    }

    public DadosPIX getDadosPIX() {
        return dadosPIX;
    }

    /**
     * Replaces the loaded configuration, so a caller can supply it when the database query found
     * nothing.
     */
    public void setDadosPIX(DadosPIX dadosPIX) {
        this.dadosPIX = dadosPIX;
    }

    /**
     * Holds the seven text values read from the banco row. numeroConvenio is kept as a String and
     * parsed to an int only when a request is built.
     */
    private class DadosPIX {

        private String apiPIX;
        private String apiAuth;
        private String clientID;
        private String clientSecret;
        private String codigoPIX;
        private String numeroConvenio;
        private String chaveApiPIX;

        public String getApiPIX() {
            return apiPIX;
        }

        public void setApiPIX(String apiPIX) {
            this.apiPIX = apiPIX;
        }

        public String getApiAuth() {
            return apiAuth;
        }

        public void setApiAuth(String apiAuth) {
            this.apiAuth = apiAuth;
        }

        public String getClientID() {
            return clientID;
        }

        public void setClientID(String clientID) {
            this.clientID = clientID;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public void setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
        }

        public String getCodigoPIX() {
            return codigoPIX;
        }

        public void setCodigoPIX(String codigoPIX) {
            this.codigoPIX = codigoPIX;
        }

        public String getNumeroConvenio() {
            return numeroConvenio;
        }

        public void setNumeroConvenio(String numeroConvenio) {
            this.numeroConvenio = numeroConvenio;
        }

        public String getChaveApiPIX() {
            return chaveApiPIX;
        }

        public void setChaveApiPIX(String chaveApiPIX) {
            this.chaveApiPIX = chaveApiPIX;
        }
    }
}
