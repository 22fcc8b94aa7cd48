/*
 * Registry that JAXB consults when a context is built for this package; each create method returns
 * a fresh, empty instance from that class's no-argument constructor, with no caching or shared
 * state.
 */
package comum.registroonline.caixa;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB needs this public no-argument constructor to instantiate the registry reflectively.
     */
    public ObjectFactory() {
    }

    public HEADERBARRAMENTOTYPE createHEADERBARRAMENTOTYPE() {
        return new HEADERBARRAMENTOTYPE();
    }

    public SERVICOENTRADATYPE createSERVICOENTRADATYPE() {
        return new SERVICOENTRADATYPE();
    }

    public SERVICOSAIDATYPE createSERVICOSAIDATYPE() {
        return new SERVICOSAIDATYPE();
    }

    public CONTROLENEGOCIALTYPE createCONTROLENEGOCIALTYPE() {
        return new CONTROLENEGOCIALTYPE();
    }

    public MensagensControleNegocialType createMensagensControleNegocialType() {
        return new MensagensControleNegocialType();
    }

}
