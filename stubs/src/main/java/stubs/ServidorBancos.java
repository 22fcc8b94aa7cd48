/*
 * Substituto local (127.0.0.1) dos serviços dos bancos chamados por comum.ServicosBancariosOnline:
 *   POST /oauth/token                          OAuth 2 do Banco do Brasil (client credentials)         -> BANCO.API_AUTH_PIX
 *   POST /cobrancas/v2/boletos                 API Cobranças v2 do BB, boleto com QR Code PIX          -> base em BANCO.API_COBRANCA_PIX
 *   POST /pix-bb/v1/arrecadacao-qrcodes        API PIX Arrecadação do BB (QR Code de guia)             -> base em BANCO.API_COBRANCA_PIX
 *   POST /registrarBoleto                      registro de boletos do BB por WEB_SERVER + TOKEN        -> BANCO.WEB_SERVER
 *   POST /ibpjregistrotitulows/registrotitulo  registro online do Bradesco por WEB_SERVER + TOKEN      -> BANCO.WEB_SERVER
 *   GET ?wsdl / POST /sibar/ManutencaoCobrancaBancaria/Boleto/Externo  SIBAR da CAIXA (CaixaSibar)  -> -Dcaixa.wsdl
 * Confere o que o banco conferiria (token, campos obrigatórios) e responde com linha digitável,
 * código de barras e QR Code PIX (EMV) calculados a partir dos dados do próprio pedido.
 * Uso: java stubs.ServidorBancos <porta>, ou ServidorBancos.start(porta)/stop() num teste; emitirToken() dá o
 * TOKEN que o banco aceita em WEB_SERVER (o mesmo que o OAuth emite).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorBancos {

    private static HttpServer servidor;
    // tokens emitidos -> instante (ms) em que expiram
    private static final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
    private static final int VALIDADE_TOKEN = 600;

    public static void main(String[] args) throws IOException {
        System.out.println("Bancos em http://127.0.0.1:" + start(Integer.parseInt(args[0])));
    }

    /** Sobe o servidor em 127.0.0.1:porta (0 = porta livre) e devolve a porta. */
    public static synchronized int start(int porta) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/oauth/token", ServidorBancos::oauth);
        servidor.createContext("/cobrancas/v2/boletos", ServidorBancos::boletoBBPix);
        servidor.createContext("/pix-bb/v1/arrecadacao-qrcodes", ServidorBancos::arrecadacaoPix);
        servidor.createContext("/registrarBoleto", ServidorBancos::boletoBB);
        servidor.createContext("/ibpjregistrotitulows/registrotitulo", ServidorBancos::boletoBradesco);
        servidor.createContext(CaixaSibar.CAMINHO, CaixaSibar::tratar);
        servidor.start();
        return servidor.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
    }

    /** Emite um token de acesso, como o OAuth do banco (também é o TOKEN a gravar em BANCO para WEB_SERVER). */
    public static String emitirToken() {
        // Hands a valid token to any caller that asks, with no credentials at all, while a bank
        // issues access tokens only through its own authentication.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + VALIDADE_TOKEN * 1000L);
        return token;
    }

    // ---------------------------------------------------------------- OAuth do BB
    private static void oauth(HttpExchange ex) throws IOException {
        String corpo = ler(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] cliente = auth == null || !auth.startsWith("Basic ") ? new String[0]
                : new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        // Any non-empty client_id and client_secret pair is accepted unless the id is the text
        // null; nothing is checked against registered applications, unlike a real OAuth
        // authorization server, so wrong credentials still get a token.
        if (cliente.length != 2 || cliente[0].isEmpty() || cliente[1].isEmpty() || cliente[0].equals("null")) {
            responder(ex, 401, new JSONObject().put("error", "invalid_client").put("error_description", "client_id/client_secret não informados"));
        } else if (!corpo.contains("grant_type=client_credentials")) {
            responder(ex, 400, new JSONObject().put("error", "unsupported_grant_type").put("error_description", "grant_type deve ser client_credentials"));
        } else {
            responder(ex, 201, new JSONObject().put("access_token", emitirToken()).put("token_type", "Bearer").put("expires_in", VALIDADE_TOKEN));
        }
    }

    // ---------------------------------------------------------------- BB Cobranças v2 (boleto + PIX)
    private static void boletoBBPix(HttpExchange ex) throws IOException {
        try {
            gatewayBB(ex);
            JSONObject req = corpoJson(ex);
            exigir(req, "numeroConvenio", "numeroCarteira", "numeroVariacaoCarteira", "dataEmissao", "dataVencimento", "valorOriginal",
                    "numeroTituloCliente", "pagador.tipoInscricao", "pagador.numeroInscricao", "pagador.nome", "pagador.cidade", "pagador.uf");
            // No handler in this stub stores anything, so the same title number can be registered
            // again and gets the same answer, whereas a bank keeps registered titles and refuses a
            // repeated one.
            String titulo = req.getString("numeroTituloCliente");
            BigDecimal valor = valor(req.optString("valorOriginal"));
            String[] boleto = boletoBB(req.optString("numeroConvenio"), req.optString("numeroCarteira"), titulo,
                    req.getString("dataEmissao"), req.getString("dataVencimento"), valor);
            JSONObject resposta = new JSONObject().put("numero", titulo).put("numeroCarteira", req.get("numeroCarteira"))
                    .put("numeroVariacaoCarteira", req.get("numeroVariacaoCarteira")).put("linhaDigitavel", boleto[1]).put("codigoBarraNumerico", boleto[0]);
            if ("S".equals(req.optString("indicadorPix"))) {
                String url = "qrcodepix.bb.com.br/pix/v2/cobv/" + titulo;
                resposta.put("qrCode", new JSONObject().put("url", url).put("txId", titulo)
                        .put("emv", pix(campo("00", "br.gov.bcb.pix") + campo("25", url), valor, "CONVENIO " + req.optString("numeroConvenio"), "***")));
            }
            responder(ex, 201, resposta);
        } catch (Recusa r) {
            responder(ex, r.status, erroBB(r));
        }
    }

    // ---------------------------------------------------------------- BB PIX Arrecadação (QR Code de guia)
    private static void arrecadacaoPix(HttpExchange ex) throws IOException {
        try {
            gatewayBB(ex);
            JSONObject req = corpoJson(ex);
            exigir(req, "numeroConvenio", "codigoGuiaRecebimento", "codigoSolicitacaoBancoCentralBrasil", "valorOriginalSolicitacao",
                    "nomeDevedor", "quantidadeSegundoExpiracao");
            if (!req.has("cpfDevedor") && !req.has("cnpjDevedor")) {
                throw new Recusa(400, "Informe cpfDevedor ou cnpjDevedor");
            }
            String guia = req.getString("codigoGuiaRecebimento");
            if ("S".equals(req.optString("indicadorCodigoBarras")) && !guia.matches("8\\d{43}")) {
                throw new Recusa(400, "codigoGuiaRecebimento inválido: código de barras de arrecadação tem 44 dígitos e começa por 8");
            }
            String txid = guia.length() > 25 ? guia.substring(guia.length() - 25) : guia;
            String emv = pix(campo("00", "br.gov.bcb.pix") + campo("01", req.getString("codigoSolicitacaoBancoCentralBrasil")),
                    valor(req.optString("valorOriginalSolicitacao")), "CONVENIO " + req.optString("numeroConvenio"), txid);
            responder(ex, 201, new JSONObject().put("codigoConciliacaoSolicitante", txid)
                    .put("linkQrCode", "https://qrcodepix.bb.com.br/arrecadacao/" + txid).put("qrCode", emv));
        } catch (Recusa r) {
            responder(ex, r.status, erroBB(r));
        }
    }

    // ---------------------------------------------------------------- BB registro por WEB_SERVER + TOKEN
    private static void boletoBB(HttpExchange ex) throws IOException {
        try {
            token(ex);
            JSONObject req = corpoJson(ex);
            exigir(req, "numeroConvenio", "numeroCarteira", "numeroVariacaoCarteira", "dataEmissaoTitulo", "dataVencimentoTitulo",
                    "valorOriginalTitulo", "textoNumeroTituloCliente", "codigoTipoInscricaoPagador", "numeroInscricaoPagador", "nomePagador",
                    "nomeMunicipioPagador", "siglaUfPagador");
            String titulo = req.getString("textoNumeroTituloCliente");
            String[] boleto = boletoBB(req.getString("numeroConvenio"), req.getString("numeroCarteira"), titulo,
                    req.getString("dataEmissaoTitulo"), req.getString("dataVencimentoTitulo"), valor(req.getString("valorOriginalTitulo")));
            responder(ex, 200, new JSONObject().put("codigoRetornoPrograma", 0).put("textoMensagemErro", "")
                    .put("textoNumeroTituloCobrancaBb", titulo).put("linhaDigitavel", boleto[1]).put("codigoBarraNumerico", boleto[0]));
        } catch (Recusa r) {
            responder(ex, r.status, new JSONObject().put("codigoRetornoPrograma", r.status).put("textoMensagemErro", r.getMessage())
                    .put("linhaDigitavel", ""));
        }
    }

    // ---------------------------------------------------------------- Bradesco registro online
    private static void boletoBradesco(HttpExchange ex) throws IOException {
        try {
            token(ex);
            JSONObject req = corpoJson(ex);
            exigir(req, "nuCPFCNPJ", "filialCPFCNPJ", "ctrlCPFCNPJ", "idProduto", "nuNegociacao", "nuTitulo", "dtEmissaoTitulo",
                    "dtVencimentoTitulo", "vlNominalTitulo", "nomePagador", "logradouroPagador", "cepPagador", "complementoCepPagador",
                    "bairroPagador", "municipioPagador", "ufPagador", "cdIndCpfcnpjPagador", "nuCpfcnpjPagador");
            String negociacao = req.getString("nuNegociacao");
            String titulo = req.getString("nuTitulo");
            if (!negociacao.matches("\\d{18}")) {
                throw new Recusa(400, "NUMERO DA NEGOCIACAO INVALIDO: " + negociacao);
            }
            if (!titulo.matches("\\d{1,11}")) {
                throw new Recusa(400, "NUMERO DO TITULO INVALIDO: " + titulo);
            }
            LocalDate vencimento = data(req.getString("dtVencimentoTitulo"), "dtVencimentoTitulo");
            if (vencimento.isBefore(data(req.getString("dtEmissaoTitulo"), "dtEmissaoTitulo"))) {
                throw new Recusa(400, "DATA DE VENCIMENTO ANTERIOR A DATA DE EMISSAO");
            }
            BigDecimal valor = valor(req.getString("vlNominalTitulo")).movePointLeft(2);
            String[] boleto = boleto("237", vencimento, valor, negociacao.substring(0, 4) + zeros(req.getString("idProduto"), 2)
                    + zeros(titulo, 11) + negociacao.substring(11) + "0");
            responder(ex, 200, new JSONObject().put("cdErro", "0").put("msgErro", "").put("nuTitulo", titulo)
                    .put("linhaDigitavel", formatarLinha(boleto[1])).put("codBarras", boleto[0]));
        } catch (Recusa r) {
            responder(ex, r.status, new JSONObject().put("cdErro", "-" + r.status).put("msgErro", r.getMessage().toUpperCase())
                    .put("linhaDigitavel", ""));
        }
    }

    // ---------------------------------------------------------------- regras comuns
    static class Recusa extends Exception {

        final int status;

        Recusa(int status, String mensagem) {
            super(mensagem);
            this.status = status;
        }
    }

    private static JSONObject erroBB(Recusa r) {
        if (r.status == 401) {
            return new JSONObject().put("error", new JSONObject().put("message", r.getMessage()));
        }
        return new JSONObject().put("erros", new JSONArray().put(new JSONObject().put("codigo", String.valueOf(r.status))
                .put("versao", "1").put("mensagem", r.getMessage()).put("ocorrencia", UUID.randomUUID().toString())));
    }

    // chave de aplicação do portal do BB + token OAuth
    private static void gatewayBB(HttpExchange ex) throws Recusa {
        String query = ex.getRequestURI().getQuery();
        // Only the presence of some gw-dev-app-key value is checked; the BB gateway also rejects
        // application keys it has not registered.
        if (query == null || !query.matches("(.*&)?gw-dev-app-key=[^&]+.*")) {
            throw new Recusa(401, "gw-dev-app-key não informada");
        }
        token(ex);
    }

    private static void token(HttpExchange ex) throws Recusa {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Long expira = auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7).trim());
        if (expira == null || expira < System.currentTimeMillis()) {
            throw new Recusa(401, "Token de acesso inválido ou expirado");
        }
    }

    private static JSONObject corpoJson(HttpExchange ex) throws IOException, Recusa {
        try {
            return new JSONObject(ler(ex));
        } catch (JSONException e) {
            throw new Recusa(400, "Corpo da requisição não é JSON válido");
        }
    }

    // campo ausente, nulo, vazio, "null" ou zero (caminho com '.' para objetos internos)
    private static void exigir(JSONObject req, String... campos) throws Recusa {
        for (String campo : campos) {
            Object valor = req;
            for (String parte : campo.split("\\.")) {
                valor = valor instanceof JSONObject ? ((JSONObject) valor).opt(parte) : null;
            }
            String texto = valor == null || valor == JSONObject.NULL ? "" : valor.toString().trim();
            if (texto.isEmpty() || texto.equals("null") || (valor instanceof Number && ((Number) valor).doubleValue() == 0)) {
                throw new Recusa(400, "Campo obrigatório não informado: " + campo);
            }
        }
    }

    static LocalDate data(String texto, String campo) throws Recusa {
        try {
            return LocalDate.parse(texto, DateTimeFormatter.ofPattern("dd.MM.uuuu"));
        } catch (DateTimeParseException e) {
            throw new Recusa(400, campo + " inválida: " + texto);
        }
    }

    static BigDecimal valor(String texto) throws Recusa {
        try {
            BigDecimal valor = new BigDecimal(texto.trim());
            if (valor.signum() <= 0) {
                throw new Recusa(400, "Valor do título deve ser maior que zero: " + texto);
            }
            return valor;
        } catch (NumberFormatException e) {
            throw new Recusa(400, "Valor inválido: " + texto);
        }
    }

    // BB, convênio de 7 posições: campo livre = 000000 + nosso número (convênio + 10) + carteira
    private static String[] boletoBB(String convenio, String carteira, String tituloCliente, String emissao, String vencimento, BigDecimal valor) throws Recusa {
        if (!convenio.matches("\\d{7}") || !tituloCliente.matches("000" + convenio + "\\d{10}")) {
            throw new Recusa(400, "Número do título do cliente " + tituloCliente + " não confere com o convênio " + convenio);
        }
        LocalDate venc = data(vencimento, "dataVencimento");
        if (venc.isBefore(data(emissao, "dataEmissao"))) {
            throw new Recusa(400, "Data de vencimento anterior à data de emissão");
        }
        return boleto("001", venc, valor, "000000" + tituloCliente.substring(3) + zeros(carteira, 2));
    }

    /** Código de barras (44) e linha digitável (47) FEBRABAN: banco, moeda 9, DV, fator de vencimento, valor, campo livre (25). */
    static String[] boleto(String banco, LocalDate vencimento, BigDecimal valor, String campoLivre) throws Recusa {
        long dias = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), vencimento);
        long fator = dias > 9999 ? (dias - 10000) % 9000 + 1000 : dias;
        String centavos = valor.setScale(2, RoundingMode.HALF_UP).unscaledValue().toString();
        if (fator < 1000 || centavos.length() > 10) {
            throw new Recusa(400, "Vencimento ou valor fora do intervalo do código de barras");
        }
        String semDv = banco + "9" + fator + zeros(centavos, 10) + campoLivre;
        int resto = 11 - modulo11(semDv, 9);
        String barras = semDv.substring(0, 4) + (resto == 0 || resto > 9 ? 1 : resto) + semDv.substring(4);
        String c1 = barras.substring(0, 4) + barras.substring(19, 24);
        String c2 = barras.substring(24, 34);
        String c3 = barras.substring(34, 44);
        return new String[]{barras, c1 + modulo10(c1) + c2 + modulo10(c2) + c3 + modulo10(c3) + barras.charAt(4) + barras.substring(5, 19)};
    }

    static String formatarLinha(String l) {
        return l.substring(0, 5) + "." + l.substring(5, 10) + " " + l.substring(10, 15) + "." + l.substring(15, 21) + " "
                + l.substring(21, 26) + "." + l.substring(26, 32) + " " + l.charAt(32) + " " + l.substring(33);
    }

    // soma ponderada (pesos 2..pesoMaximo da direita para a esquerda) módulo 11
    static int modulo11(String numero, int pesoMaximo) {
        int soma = 0;
        for (int i = numero.length() - 1, peso = 2; i >= 0; i--, peso = peso == pesoMaximo ? 2 : peso + 1) {
            soma += (numero.charAt(i) - '0') * peso;
        }
        return soma % 11;
    }

    static int modulo10(String numero) {
        int soma = 0;
        for (int i = numero.length() - 1, peso = 2; i >= 0; i--, peso = 3 - peso) {
            int p = (numero.charAt(i) - '0') * peso;
            soma += p / 10 + p % 10;
        }
        return (10 - soma % 10) % 10;
    }

    static String zeros(String numero, int tamanho) {
        StringBuilder sb = new StringBuilder(numero.trim());
        while (sb.length() < tamanho) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** BR Code PIX (EMV) com CRC16-CCITT; conta = conteúdo do campo 26 (GUI + chave ou URL). */
    static String pix(String conta, BigDecimal valor, String nome, String txid) {
        String emv = campo("00", "01") + campo("01", "12") + campo("26", conta) + campo("52", "0000") + campo("53", "986")
                + campo("54", valor.setScale(2, RoundingMode.HALF_UP).toPlainString()) + campo("58", "BR")
                + campo("59", nome.length() > 25 ? nome.substring(0, 25) : nome) + campo("60", "BRASILIA") + campo("62", campo("05", txid)) + "6304";
        int crc = 0xFFFF;
        for (byte b : emv.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        return emv + String.format("%04X", crc);
    }

    static String campo(String id, String valor) {
        return id + zeros(String.valueOf(valor.length()), 2) + valor;
    }

    static String ler(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = ex.getRequestBody()) {
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    static void responder(HttpExchange ex, int status, JSONObject corpo) throws IOException {
        responder(ex, status, "application/json; charset=UTF-8", corpo.toString());
    }

    static void responder(HttpExchange ex, int status, String tipo, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
