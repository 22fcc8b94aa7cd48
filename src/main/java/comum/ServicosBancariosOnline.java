/*
 * Sends bank-slip and PIX QR-code registration requests to remote HTTP and SOAP services and
 * returns the parsed reply. The JSON calls share one path: tokenBB gets an OAuth2
 * client-credentials bearer token for a scope, enviar posts a JSON body with it, and resposta
 * writes the body and parses whichever stream the server answered on, so error replies come back
 * as JSON too. remessaBB and remessaBradesco skip the token step and use a token the caller passes
 * in. remessaCEF uses a generated SOAP client and turns web-service failures into a reply object.
 * EntradaPixBB is the bean whose getters become one JSON body.
 */
package comum;

import comum.registroonline.caixa.externo.DadosSaidaType;
import comum.registroonline.caixa.externo.ManutencaoCobrancaBancaria_Service;
import comum.registroonline.caixa.externo.ServicoEntradaNegocialType;
import comum.registroonline.caixa.externo.ServicoSaidaNegocialType;

import comun.banco.EntradaRegistroBB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.ws.WebServiceException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chamadas aos serviços de registro online dos bancos (BB, Bradesco, CAIXA) e ao PIX do BB.
 */
public class ServicosBancariosOnline {

    /**
     * Registro de boleto com QR Code PIX na API Cobranças v2 do BB.
     * apiPix é o endereço base da API (ex.: https://api.bb.com.br) e apiAuth o endereço do token OAuth.
     */
    public static JSONObject registroBBPix(String apiPix, String apiAuth, String clientId, String clientSecret, String chaveApi, EntradaRegistroBB entrada) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        // A new token is requested on every call and never cached, so each registration makes two
        // HTTP round trips.
        String token = tokenBB(apiAuth, clientId, clientSecret, "cobrancas.boletos-requisicao");
        // The app key travels in the query string and the token in the header; JSONObject(Object)
        // builds the body from the public getters of entrada.
        return enviar(apiPix + "/cobrancas/v2/boletos?gw-dev-app-key=" + chaveApi, token, new JSONObject(entrada));
    }

    public static JSONObject remessaBB(Map<String, String> registro, String url, String token) throws IOException {
        // Map keys become JSON field names as they are. An expired token or rejected record comes
        // back as the server's error JSON rather than as an exception, unless the body is not
        // JSON.
        return enviar(url, token, new JSONObject(registro));
    }

    public static JSONObject remessaBradesco(Map<String, String> registro, String url, String token) throws IOException {
        return enviar(url, token, new JSONObject(registro));
    }

    /**
     * INCLUI_BOLETO no barramento SIBAR da CAIXA. Falha de comunicação volta em DADOS.EXCECAO.
     */
    public static ServicoSaidaNegocialType remessaCEF(ServicoEntradaNegocialType entrada) {
        try {
            // A new service and port are built on each call; SOAP faults and transport errors
            // surface as WebServiceException.
            return new ManutencaoCobrancaBancaria_Service().getManutencaoCobrancaBancariaSOAP().incluiBOLETO(entrada);
        } catch (WebServiceException ex) {
            // The fallback reply holds only DADOS.EXCECAO with the exception text, so callers must
            // check EXCECAO before reading any other field.
            ServicoSaidaNegocialType saida = new ServicoSaidaNegocialType();
            saida.setDADOS(new DadosSaidaType());
            saida.getDADOS().setEXCECAO(ex.toString());
            return saida;
        }
    }

    /**
     * QR Code PIX de uma guia de arrecadação (API PIX Arrecadação do BB). Devolve null se não houve resposta.
     */
    public static JSONObject registroArrecadacaoPix(String apiPix, String apiAuth, String clientId, String clientSecret, String chaveApi, EntradaPixBB entrada) {
        try {
            // The scope differs from registroBBPix; a token for one scope cannot be reused for the
            // other call.
            String token = tokenBB(apiAuth, clientId, clientSecret, "pix.arrecadacao-requisicao");
            return enviar(apiPix + "/pix-bb/v1/arrecadacao-qrcodes?gw-dev-app-key=" + chaveApi, token, new JSONObject(entrada));
        } catch (IOException | JSONException ex) {
            Logger.getLogger(ServicosBancariosOnline.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    // token OAuth2 (client credentials) do BB
    private static String tokenBB(String apiAuth, String clientId, String clientSecret, String escopo) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(apiAuth).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        // The Basic credential is the UTF-8 bytes of "clientId:clientSecret" in Base64.
        con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8)));
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The scope is appended to the form body as it is, with no URL encoding.
        JSONObject resposta = resposta(con, "grant_type=client_credentials&scope=" + escopo);
        // Error replies still parse as JSON, just without access_token, so they end up here as an
        // IOException carrying the whole reply text.
        if (!resposta.has("access_token")) {
            throw new IOException("Token não concedido: " + resposta);
        }
        return resposta.getString("access_token");
    }

    private static JSONObject enviar(String url, String token, JSONObject corpo) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Authorization", "Bearer " + token);
        con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        return resposta(con, corpo.toString());
    }

    // envia o corpo e lê a resposta JSON, inclusive a de erro (4xx/5xx)
    private static JSONObject resposta(HttpURLConnection con, String corpo) throws IOException {
        // Writing and closing the output stream sends the request; getResponseCode below then
        // waits for the reply.
        try (OutputStream out = con.getOutputStream()) {
            out.write(corpo.getBytes(StandardCharsets.UTF_8));
        }
        // For codes 400 and above getInputStream would throw, so the error stream is read instead;
        // it is null when the server sent no body.
        InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
        if (in == null) {
            throw new IOException("HTTP " + con.getResponseCode() + " sem corpo: " + con.getURL());
        }
        // The whole body is buffered before decoding, so a multi-byte UTF-8 character split across
        // two 4096-byte reads still decodes correctly.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // An empty body, an HTML error page or a JSON array throws the unchecked JSONException
        // here.
        return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * Corpo do pedido de QR Code da API PIX Arrecadação do BB (JSON pelos getters).
     */
    public static class EntradaPixBB {

        /**
         * The getter names set the JSON keys of the request, so renaming a getter renames the
         * field sent.
         */
        private int numeroConvenio;
        private String indicadorCodigoBarras;
        private String codigoGuiaRecebimento;
        private String codigoSolicitacaoBancoCentralBrasil;
        private String descricaoSolicitacaoPagamento;
        /**
         * Serialized as a JSON number through the double getter.
         */
        private double valorOriginalSolicitacao;
        private String cpfDevedor;
        private String cnpjDevedor;
        private String nomeDevedor;
        /**
         * Expiry of the QR code in seconds.
         */
        private long quantidadeSegundoExpiracao;

        public int getNumeroConvenio() {
            return numeroConvenio;
        }

        public void setNumeroConvenio(int numeroConvenio) {
            this.numeroConvenio = numeroConvenio;
        }

        public String getIndicadorCodigoBarras() {
            return indicadorCodigoBarras;
        }

        public void setIndicadorCodigoBarras(String indicadorCodigoBarras) {
            this.indicadorCodigoBarras = indicadorCodigoBarras;
        }

        public String getCodigoGuiaRecebimento() {
            return codigoGuiaRecebimento;
        }

        public void setCodigoGuiaRecebimento(String codigoGuiaRecebimento) {
            this.codigoGuiaRecebimento = codigoGuiaRecebimento;
        }

        public String getCodigoSolicitacaoBancoCentralBrasil() {
            return codigoSolicitacaoBancoCentralBrasil;
        }

        public void setCodigoSolicitacaoBancoCentralBrasil(String codigoSolicitacaoBancoCentralBrasil) {
            this.codigoSolicitacaoBancoCentralBrasil = codigoSolicitacaoBancoCentralBrasil;
        }

        public String getDescricaoSolicitacaoPagamento() {
            return descricaoSolicitacaoPagamento;
        }

        public void setDescricaoSolicitacaoPagamento(String descricaoSolicitacaoPagamento) {
            this.descricaoSolicitacaoPagamento = descricaoSolicitacaoPagamento;
        }

        public double getValorOriginalSolicitacao() {
            return valorOriginalSolicitacao;
        }

        public void setValorOriginalSolicitacao(double valorOriginalSolicitacao) {
            this.valorOriginalSolicitacao = valorOriginalSolicitacao;
        }

        public String getCpfDevedor() {
            return cpfDevedor;
        }

        public void setCpfDevedor(String cpfDevedor) {
            this.cpfDevedor = cpfDevedor;
        }

        public String getCnpjDevedor() {
            return cnpjDevedor;
        }

        public void setCnpjDevedor(String cnpjDevedor) {
            this.cnpjDevedor = cnpjDevedor;
        }

        public String getNomeDevedor() {
            return nomeDevedor;
        }

        public void setNomeDevedor(String nomeDevedor) {
            this.nomeDevedor = nomeDevedor;
        }

        public long getQuantidadeSegundoExpiracao() {
            return quantidadeSegundoExpiracao;
        }

        public void setQuantidadeSegundoExpiracao(long quantidadeSegundoExpiracao) {
            this.quantidadeSegundoExpiracao = quantidadeSegundoExpiracao;
        }
    }
}
