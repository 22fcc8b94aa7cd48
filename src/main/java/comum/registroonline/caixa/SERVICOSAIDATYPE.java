package comum.registroonline.caixa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base de ServicoSaidaNegocialType; os campos do cabeçalho de retorno (HEADER, COD_RETORNO...) não são lidos.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SERVICO_SAIDA_TYPE")
public class SERVICOSAIDATYPE {
}
