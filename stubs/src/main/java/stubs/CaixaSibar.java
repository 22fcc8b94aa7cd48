/*
 * Substituto local do barramento SIBAR da CAIXA, serviço ManutencaoCobrancaBancaria/Boleto/Externo
 * (https://barramento.caixa.gov.br/sibar/ManutencaoCobrancaBancaria/Boleto/Externo), servido por ServidorBancos:
 * GET ?wsdl devolve o WSDL (escrito a partir das anotações de comum.registroonline.caixa[.externo]) com o endereço
 * deste servidor; POST atende a operação INCLUI_BOLETO (SIGCB), conferindo cabeçalho e título e respondendo
 * com a linha digitável calculada do beneficiário, nosso número, vencimento e valor do pedido.
 * O cliente aponta para cá com -Dcaixa.wsdl=http://127.0.0.1:<porta>/sibar/ManutencaoCobrancaBancaria/Boleto/Externo?wsdl
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class CaixaSibar {

    static final String CAMINHO = "/sibar/ManutencaoCobrancaBancaria/Boleto/Externo";
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String EXT = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo";
    private static final String SIBAR = "http://caixa.gov.br/sibar";

    static void tratar(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("GET")) {
            String query = ex.getRequestURI().getQuery();
            if (query != null && query.equalsIgnoreCase("wsdl")) {
                ServidorBancos.responder(ex, 200, "text/xml; charset=UTF-8", wsdl("http://" + ex.getRequestHeaders().getFirst("Host") + CAMINHO));
            } else {
                ServidorBancos.responder(ex, 404, "text/plain", "use ?wsdl");
            }
            return;
        }
        String mensagem;
        String linha = null;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Element envelope = fabrica.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(ServidorBancos.ler(ex).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element entrada = filho(filho(envelope, "Body"), "SERVICO_ENTRADA");
            if (entrada == null || !EXT.equals(entrada.getNamespaceURI())) {
                throw new IllegalArgumentException("SERVICO_ENTRADA não encontrado no corpo SOAP");
            }
            linha = incluiBoleto(entrada);
            mensagem = "(0) OPERACAO EFETUADA";
        } catch (ServidorBancos.Recusa r) {
            mensagem = r.getMessage();
        } catch (Exception e) {
            ServidorBancos.responder(ex, 500, "text/xml; charset=UTF-8", "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body><soapenv:Fault>"
                    + "<faultcode>soapenv:Client</faultcode><faultstring>" + xml(e.toString()) + "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
            return;
        }
        ServidorBancos.responder(ex, 200, "text/xml; charset=UTF-8", "<soapenv:Envelope xmlns:soapenv=\"" + SOAP + "\"><soapenv:Body>"
                + "<ext:SERVICO_SAIDA xmlns:ext=\"" + EXT + "\"><DADOS><CONTROLE_NEGOCIAL><MENSAGENS><RETORNO>" + xml(mensagem)
                + "</RETORNO></MENSAGENS></CONTROLE_NEGOCIAL>"
                + (linha == null ? "" : "<INCLUI_BOLETO><LINHA_DIGITAVEL>" + linha + "</LINHA_DIGITAVEL></INCLUI_BOLETO>")
                + "</DADOS></ext:SERVICO_SAIDA></soapenv:Body></soapenv:Envelope>");
    }

    // SIGCB: campo livre = beneficiário (6) + DV + nosso número 3-5 + 1º dígito + 6-8 + 2º dígito + 9-17 + DV
    private static String incluiBoleto(Element entrada) throws ServidorBancos.Recusa {
        // Only INCLUI_BOLETO is served here. The WSDL below also lists BAIXA_BOLETO and
        // ALTERA_BOLETO, which the real bus carries out. In this stub, a request naming either of
        // them gets back only the RETORNO message OPERACAO INVALIDA.
        if (!"INCLUI_BOLETO".equals(texto(entrada, "HEADER", "OPERACAO"))) {
            throw new ServidorBancos.Recusa(400, "OPERACAO INVALIDA: " + texto(entrada, "HEADER", "OPERACAO"));
        }
        String autenticacao = texto(entrada, "HEADER", "AUTENTICACAO");
        // Only the shape of the hash is checked here, so any 43 Base64 characters plus '=' that
        // decode to 32 bytes pass, whatever they were computed from. The real service instead
        // checks the hash against the fields of the request itself.
        if (autenticacao == null || !autenticacao.matches("[A-Za-z0-9+/]{43}=") || Base64.getDecoder().decode(autenticacao).length != 32) {
            throw new ServidorBancos.Recusa(401, "AUTENTICACAO INVALIDA");
        }
        String beneficiario = texto(entrada, "DADOS", "INCLUI_BOLETO", "CODIGO_BENEFICIARIO");
        if (beneficiario == null || !beneficiario.matches("0*[1-9]\\d{0,5}")) {
            throw new ServidorBancos.Recusa(400, "CODIGO DO BENEFICIARIO INVALIDO: " + beneficiario);
        }
        String nossoNumero = texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "NOSSO_NUMERO");
        if (nossoNumero == null || !nossoNumero.matches("14\\d{15}")) {
            throw new ServidorBancos.Recusa(400, "NOSSO NUMERO INVALIDO: " + nossoNumero);
        }
        String vencimento = texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "DATA_VENCIMENTO");
        String valor = texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "VALOR");
        if (vencimento == null || valor == null) {
            throw new ServidorBancos.Recusa(400, "DATA DE VENCIMENTO E VALOR SAO OBRIGATORIOS");
        }
        boolean cpf = texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "PAGADOR", "CPF") != null
                && texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "PAGADOR", "NOME") != null;
        boolean cnpj = texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "PAGADOR", "CNPJ") != null
                && texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "PAGADOR", "RAZAO_SOCIAL") != null;
        if (!cpf && !cnpj) {
            throw new ServidorBancos.Recusa(400, "PAGADOR SEM CPF/NOME OU CNPJ/RAZAO SOCIAL");
        }
        String cep = texto(entrada, "DADOS", "INCLUI_BOLETO", "TITULO", "PAGADOR", "ENDERECO", "CEP");
        if (cep == null || !cep.matches("0*[1-9]\\d{0,7}")) {
            throw new ServidorBancos.Recusa(400, "CEP DO PAGADOR INVALIDO: " + cep);
        }
        LocalDate data = LocalDate.parse(vencimento.substring(0, 10));
        if (data.isBefore(LocalDate.now())) {
            throw new ServidorBancos.Recusa(400, "DATA DE VENCIMENTO ANTERIOR A DATA ATUAL");
        }
        String codigo = ServidorBancos.zeros(String.valueOf(Integer.parseInt(beneficiario)), 6);
        String livre = codigo + dv(codigo) + nossoNumero.substring(2, 5) + nossoNumero.charAt(0) + nossoNumero.substring(5, 8)
                + nossoNumero.charAt(1) + nossoNumero.substring(8);
        // No title is stored: each request is answered on its own. A nosso número already included
        // is therefore accepted again and gets the same line, where the real service refuses a
        // title it already holds.
        return ServidorBancos.formatarLinha(ServidorBancos.boleto("104", data, new BigDecimal(valor), livre + dv(livre))[1]);
    }

    private static int dv(String numero) {
        int dv = 11 - ServidorBancos.modulo11(numero, 9);
        return dv > 9 ? 0 : dv;
    }

    private static Element filho(Element pai, String nome) {
        for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && nome.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String texto(Element base, String... caminho) {
        for (String nome : caminho) {
            base = filho(base, nome);
        }
        return base == null || base.getTextContent().trim().isEmpty() ? null : base.getTextContent().trim();
    }

    private static String xml(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String wsdl(String endereco) {
        String[] operacoes = {"INCLUI_BOLETO", "IncluiBoleto", "BAIXA_BOLETO", "BaixaBoleto", "ALTERA_BOLETO", "AlteraBoleto"};
        StringBuilder portType = new StringBuilder();
        StringBuilder binding = new StringBuilder();
        for (int i = 0; i < operacoes.length; i += 2) {
            portType.append("<wsdl:operation name=\"").append(operacoes[i]).append("\"><wsdl:input message=\"tns:entrada\"/>")
                    .append("<wsdl:output message=\"tns:saida\"/></wsdl:operation>");
            binding.append("<wsdl:operation name=\"").append(operacoes[i]).append("\"><soap:operation soapAction=\"").append(operacoes[i + 1])
                    .append("\"/><wsdl:input><soap:body use=\"literal\"/></wsdl:input><wsdl:output><soap:body use=\"literal\"/></wsdl:output></wsdl:operation>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<wsdl:definitions name=\"manutencao_cobranca_bancaria\" targetNamespace=\"" + EXT + "\" xmlns:tns=\"" + EXT + "\"\n"
                + " xmlns:sibar=\"" + SIBAR + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"\n"
                + " xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\">\n"
                + "<wsdl:types>\n"
                + "<xsd:schema targetNamespace=\"" + SIBAR + "\">\n"
                + " <xsd:element name=\"HEADER\" type=\"sibar:HEADER_BARRAMENTO_TYPE\"/>\n"
                + " <xsd:complexType name=\"HEADER_BARRAMENTO_TYPE\"><xsd:sequence>\n"
                + "  <xsd:element name=\"VERSAO\" type=\"xsd:string\"/>\n"
                + "  <xsd:element name=\"AUTENTICACAO\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"USUARIO_SERVICO\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"OPERACAO\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"SISTEMA_ORIGEM\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"DATA_HORA\" type=\"xsd:string\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"SERVICO_ENTRADA_TYPE\"><xsd:sequence><xsd:element ref=\"sibar:HEADER\"/></xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"SERVICO_SAIDA_TYPE\"><xsd:sequence/></xsd:complexType>\n"
                + " <xsd:complexType name=\"CONTROLE_NEGOCIAL_TYPE\"><xsd:sequence>\n"
                + "  <xsd:element name=\"MENSAGENS\" type=\"sibar:mensagens_controle_negocial_Type\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"mensagens_controle_negocial_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"RETORNO\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + "</xsd:schema>\n"
                + "<xsd:schema targetNamespace=\"" + EXT + "\">\n"
                + " <xsd:import namespace=\"" + SIBAR + "\"/>\n"
                + " <xsd:element name=\"SERVICO_ENTRADA\" type=\"tns:servico_entrada_negocial_Type\"/>\n"
                + " <xsd:element name=\"SERVICO_SAIDA\" type=\"tns:servico_saida_negocial_Type\"/>\n"
                + " <xsd:complexType name=\"servico_entrada_negocial_Type\"><xsd:complexContent><xsd:extension base=\"sibar:SERVICO_ENTRADA_TYPE\">\n"
                + "  <xsd:sequence><xsd:element name=\"DADOS\" type=\"tns:dados_entrada_Type\"/></xsd:sequence>\n"
                + " </xsd:extension></xsd:complexContent></xsd:complexType>\n"
                + " <xsd:complexType name=\"servico_saida_negocial_Type\"><xsd:complexContent><xsd:extension base=\"sibar:SERVICO_SAIDA_TYPE\">\n"
                + "  <xsd:sequence><xsd:element name=\"DADOS\" type=\"tns:dados_saida_Type\" minOccurs=\"0\"/></xsd:sequence>\n"
                + " </xsd:extension></xsd:complexContent></xsd:complexType>\n"
                + " <xsd:complexType name=\"dados_entrada_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"INCLUI_BOLETO\" type=\"tns:inclui_boleto_entrada_Type\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"dados_saida_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"CONTROLE_NEGOCIAL\" type=\"sibar:CONTROLE_NEGOCIAL_TYPE\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n"
                + "  <xsd:element name=\"EXCECAO\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"INCLUI_BOLETO\" type=\"tns:inclui_boleto_saida_Type\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"inclui_boleto_entrada_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"CODIGO_BENEFICIARIO\" type=\"xsd:int\"/>\n"
                + "  <xsd:element name=\"TITULO\" type=\"tns:titulo_entrada_Type\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"inclui_boleto_saida_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"LINHA_DIGITAVEL\" type=\"xsd:string\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"titulo_entrada_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"NOSSO_NUMERO\" type=\"xsd:long\"/>\n"
                + "  <xsd:element name=\"NUMERO_DOCUMENTO\" type=\"xsd:string\"/>\n"
                + "  <xsd:element name=\"DATA_VENCIMENTO\" type=\"xsd:date\"/>\n"
                + "  <xsd:element name=\"VALOR\" type=\"xsd:decimal\"/>\n"
                + "  <xsd:element name=\"TIPO_ESPECIE\" type=\"xsd:short\"/>\n"
                + "  <xsd:element name=\"FLAG_ACEITE\" type=\"xsd:string\"/>\n"
                + "  <xsd:element name=\"DATA_EMISSAO\" type=\"xsd:date\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"JUROS_MORA\" type=\"tns:juros_mora_Type\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"POS_VENCIMENTO\" type=\"tns:pos_vencimento_Type\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"CODIGO_MOEDA\" type=\"xsd:short\"/>\n"
                + "  <xsd:element name=\"PAGADOR\" type=\"tns:pagador_Type\"/>\n"
                + "  <xsd:element name=\"MULTA\" type=\"tns:multa_Type\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"PAGAMENTO\" type=\"tns:pagamento_Type\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"juros_mora_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"TIPO\" type=\"xsd:string\"/>\n"
                + "  <xsd:element name=\"DATA\" type=\"xsd:date\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"VALOR\" type=\"xsd:decimal\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"pos_vencimento_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"ACAO\" type=\"xsd:string\"/>\n"
                + "  <xsd:element name=\"NUMERO_DIAS\" type=\"xsd:short\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"pagador_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"CPF\" type=\"xsd:long\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"NOME\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"CNPJ\" type=\"xsd:long\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"RAZAO_SOCIAL\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"ENDERECO\" type=\"tns:endereco_Type\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"endereco_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"LOGRADOURO\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"BAIRRO\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"CIDADE\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"UF\" type=\"xsd:string\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"CEP\" type=\"xsd:int\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"multa_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"DATA\" type=\"xsd:date\"/>\n"
                + "  <xsd:element name=\"VALOR\" type=\"xsd:decimal\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"PERCENTUAL\" type=\"xsd:decimal\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + " <xsd:complexType name=\"pagamento_Type\"><xsd:sequence>\n"
                + "  <xsd:element name=\"QUANTIDADE_PERMITIDA\" type=\"xsd:short\"/>\n"
                + "  <xsd:element name=\"TIPO\" type=\"xsd:string\"/>\n"
                + "  <xsd:element name=\"VALOR_MINIMO\" type=\"xsd:decimal\" minOccurs=\"0\"/>\n"
                + "  <xsd:element name=\"VALOR_MAXIMO\" type=\"xsd:decimal\" minOccurs=\"0\"/>\n"
                + " </xsd:sequence></xsd:complexType>\n"
                + "</xsd:schema>\n"
                + "</wsdl:types>\n"
                + "<wsdl:message name=\"entrada\"><wsdl:part name=\"parameters\" element=\"tns:SERVICO_ENTRADA\"/></wsdl:message>\n"
                + "<wsdl:message name=\"saida\"><wsdl:part name=\"parameters\" element=\"tns:SERVICO_SAIDA\"/></wsdl:message>\n"
                + "<wsdl:portType name=\"manutencao_cobranca_bancaria\">" + portType + "</wsdl:portType>\n"
                + "<wsdl:binding name=\"manutencao_cobranca_bancariaSOAP\" type=\"tns:manutencao_cobranca_bancaria\">\n"
                + "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + binding + "</wsdl:binding>\n"
                + "<wsdl:service name=\"manutencao_cobranca_bancaria\"><wsdl:port name=\"manutencao_cobranca_bancariaSOAP\" binding=\"tns:manutencao_cobranca_bancariaSOAP\">"
                + "<soap:address location=\"" + endereco + "\"/></wsdl:port></wsdl:service>\n"
                + "</wsdl:definitions>\n";
    }
}
