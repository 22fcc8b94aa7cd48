/*
 * Declares a JAX-WS service endpoint interface with three SOAP operations, INCLUI_BOLETO,
 * BAIXA_BOLETO and ALTERA_BOLETO, in a single target namespace. Each takes one SERVICO_ENTRADA
 * element and returns one SERVICO_SAIDA element. With the BARE parameter style, that single
 * element is the whole message body and has no operation wrapper. Handlers listed in
 * ManutencaoCobrancaBancaria_handler.xml run on every call.
 */
package comum.registroonline.caixa.externo;

import javax.jws.HandlerChain;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "manutencao_cobranca_bancaria", targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@HandlerChain(file = "ManutencaoCobrancaBancaria_handler.xml")
@XmlSeeAlso({
    // Lists both ObjectFactory classes so the JAXB context also knows the types from the parent
    // package as well as from this one.
    comum.registroonline.caixa.ObjectFactory.class,
    ObjectFactory.class
})
public interface ManutencaoCobrancaBancaria {

    // The three operations share their input and output types and differ only in operation name
    // and SOAPAction.
    @WebResult(name = "SERVICO_SAIDA", targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", partName = "parameters")
    @WebMethod(operationName = "INCLUI_BOLETO", action = "IncluiBoleto")
    public ServicoSaidaNegocialType incluiBOLETO(
        @WebParam(name = "SERVICO_ENTRADA", targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", partName = "parameters")
        ServicoEntradaNegocialType servicoEntrada);

    @WebResult(name = "SERVICO_SAIDA", targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", partName = "parameters")
    @WebMethod(operationName = "BAIXA_BOLETO", action = "BaixaBoleto")
    public ServicoSaidaNegocialType baixaBOLETO(
        @WebParam(name = "SERVICO_ENTRADA", targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", partName = "parameters")
        ServicoEntradaNegocialType servicoEntrada);

    @WebResult(name = "SERVICO_SAIDA", targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", partName = "parameters")
    @WebMethod(operationName = "ALTERA_BOLETO", action = "AlteraBoleto")
    public ServicoSaidaNegocialType alteraBOLETO(
        @WebParam(name = "SERVICO_ENTRADA", targetNamespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo", partName = "parameters")
        ServicoEntradaNegocialType servicoEntrada);

}
