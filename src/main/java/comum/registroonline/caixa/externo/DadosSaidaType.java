/*
 * Output payload of the service: a repeatable CONTROLE_NEGOCIAL list, an EXCECAO text and an
 * INCLUI_BOLETO result, each bound directly to a field and written in that order.
 */
package comum.registroonline.caixa.externo;

import comum.registroonline.caixa.CONTROLENEGOCIALTYPE;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dados_saida_Type", propOrder = {
    "controlenegocial",
    "excecao",
    "incluiboleto"
})
public class DadosSaidaType {

    // Repeated element in which each occurrence in the XML becomes one list entry; with no
    // occurrences the field can stay null until the getter runs.
    @XmlElement(name = "CONTROLE_NEGOCIAL")
    protected List<CONTROLENEGOCIALTYPE> controlenegocial;
    @XmlElement(name = "EXCECAO")
    protected String excecao;
    @XmlElement(name = "INCLUI_BOLETO")
    protected IncluiBoletoSaidaType incluiboleto;

    // Creates the list on the first call, so this never returns null. There is no setter; callers
    // add entries to the returned live list, and those entries are marshalled.
    public List<CONTROLENEGOCIALTYPE> getCONTROLENEGOCIAL() {
        if (controlenegocial == null) {
            controlenegocial = new ArrayList<CONTROLENEGOCIALTYPE>();
        }
        return this.controlenegocial;
    }

    public String getEXCECAO() {
        return excecao;
    }

    public void setEXCECAO(String value) {
        this.excecao = value;
    }

    public IncluiBoletoSaidaType getINCLUIBOLETO() {
        return incluiboleto;
    }

    public void setINCLUIBOLETO(IncluiBoletoSaidaType value) {
        this.incluiboleto = value;
    }

}
