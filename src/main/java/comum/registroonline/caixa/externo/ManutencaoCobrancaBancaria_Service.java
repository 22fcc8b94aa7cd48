/*
 * A JAX-WS client entry point for the bank-collection maintenance SOAP service. A static
 * initializer resolves the WSDL address once. The address comes from the `caixa.wsdl` system
 * property, or the built-in URL if the property is unset. The constructors that take no URL pull
 * that address through `__getWsdlLocation`. The `getManutencaoCobrancaBancariaSOAP` methods then
 * return typed `ManutencaoCobrancaBancaria` proxies bound to the WSDL's SOAP port.
 */
package comum.registroonline.caixa.externo;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "manutencao_cobranca_bancaria", 
                  wsdlLocation = "https://barramento.caixa.gov.br/sibar/ManutencaoCobrancaBancaria/Boleto/Externo?wsdl",
                  targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo") 
public class ManutencaoCobrancaBancaria_Service extends Service {

    /**
     * Set together with the exception field below: after class loading, exactly one of the two is
     * non-null.
     */
    private final static URL MANUTENCAOCOBRANCABANCARIA_WSDL_LOCATION;
    private final static WebServiceException MANUTENCAOCOBRANCABANCARIA_EXCEPTION;

    private final static QName MANUTENCAOCOBRANCABANCARIA_QNAME = new QName("http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", "manutencao_cobranca_bancaria");
    static {
        URL url = null;
        WebServiceException e = null;
        try {
            // A property value that `URL` cannot parse, for example one with no protocol, raises
            // `MalformedURLException` here.
            url = new URL(System.getProperty("caixa.wsdl", "https://barramento.caixa.gov.br/sibar/ManutencaoCobrancaBancaria/Boleto/Externo?wsdl"));
        } catch (MalformedURLException ex) {
            // The error is stored rather than thrown, so loading the class still succeeds. It only
            // surfaces when a constructor needs the default address.
            e = new WebServiceException(ex);
        }
        MANUTENCAOCOBRANCABANCARIA_WSDL_LOCATION = url;
        MANUTENCAOCOBRANCABANCARIA_EXCEPTION = e;
    }

    public ManutencaoCobrancaBancaria_Service() {
        // Throws the stored `WebServiceException` at this point if the default address was
        // malformed.
        super(__getWsdlLocation(), MANUTENCAOCOBRANCABANCARIA_QNAME);
    }
    
    public ManutencaoCobrancaBancaria_Service(WebServiceFeature ... features) {
        super(__getWsdlLocation(), MANUTENCAOCOBRANCABANCARIA_QNAME, features);
    }

    /**
     * Uses the caller's URL, so a bad `caixa.wsdl` property never affects this constructor.
     */
    public ManutencaoCobrancaBancaria_Service(URL wsdlLocation) {
        super(wsdlLocation, MANUTENCAOCOBRANCABANCARIA_QNAME);
    }

    public ManutencaoCobrancaBancaria_Service(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, MANUTENCAOCOBRANCABANCARIA_QNAME, features);
    }

    public ManutencaoCobrancaBancaria_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public ManutencaoCobrancaBancaria_Service(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }    

    /**
     *
     * @return
     *     returns ManutencaoCobrancaBancaria
     */
    @WebEndpoint(name = "manutencao_cobranca_bancariaSOAP")
    public ManutencaoCobrancaBancaria getManutencaoCobrancaBancariaSOAP() {
        // The port name shares the service namespace but uses the `SOAP`-suffixed local part.
        // JAX-WS fails here if the WSDL declares no such port.
        return super.getPort(new QName("http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", "manutencao_cobranca_bancariaSOAP"), ManutencaoCobrancaBancaria.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ManutencaoCobrancaBancaria
     */
    @WebEndpoint(name = "manutencao_cobranca_bancariaSOAP")
    public ManutencaoCobrancaBancaria getManutencaoCobrancaBancariaSOAP(WebServiceFeature... features) {
        return super.getPort(new QName("http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", "manutencao_cobranca_bancariaSOAP"), ManutencaoCobrancaBancaria.class, features);
    }

    // Rethrows the error from building the default WSDL URL, if any.
    private static URL __getWsdlLocation() {
        // Rethrows the same exception instance on every call while the address stays broken.
        if (MANUTENCAOCOBRANCABANCARIA_EXCEPTION != null) {
            throw MANUTENCAOCOBRANCABANCARIA_EXCEPTION;
        }
        return MANUTENCAOCOBRANCABANCARIA_WSDL_LOCATION;
    }

}
