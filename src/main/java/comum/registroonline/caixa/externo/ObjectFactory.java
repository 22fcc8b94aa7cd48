/*
 * JAXB registry for the external boleto types, found when a context is built from this package
 * name. Each create method returns a new object from its no-argument constructor, with no caching
 * or shared state.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * The public no-argument constructor lets JAXB instantiate the registry reflectively.
     */
    public ObjectFactory() {
    }

    public ServicoEntradaNegocialType createServicoEntradaNegocialType() {
        return new ServicoEntradaNegocialType();
    }

    public ServicoSaidaNegocialType createServicoSaidaNegocialType() {
        return new ServicoSaidaNegocialType();
    }

    public DadosEntradaType createDadosEntradaType() {
        return new DadosEntradaType();
    }

    public DadosSaidaType createDadosSaidaType() {
        return new DadosSaidaType();
    }

    public IncluiBoletoEntradaType createIncluiBoletoEntradaType() {
        return new IncluiBoletoEntradaType();
    }

    public IncluiBoletoSaidaType createIncluiBoletoSaidaType() {
        return new IncluiBoletoSaidaType();
    }

    /**
     * Returns an empty title whose primitive fields start at 0 and whose object fields start at
     * null, so required parts such as PAGADOR must be set before marshalling.
     */
    public TituloEntradaType createTituloEntradaType() {
        return new TituloEntradaType();
    }

    public JurosMoraType createJurosMoraType() {
        return new JurosMoraType();
    }

    public MultaType createMultaType() {
        return new MultaType();
    }

    public PosVencimentoType createPosVencimentoType() {
        return new PosVencimentoType();
    }

    public PagadorType createPagadorType() {
        return new PagadorType();
    }

    public EnderecoType createEnderecoType() {
        return new EnderecoType();
    }

    public PagamentoType createPagamentoType() {
        return new PagamentoType();
    }

}
