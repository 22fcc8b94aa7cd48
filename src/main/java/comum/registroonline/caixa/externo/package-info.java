/**
 * Binds this package's JAXB types to the service's XML namespace.
 */
@XmlSchema(namespace = "http://caixa.gov.br/sibar/manutencao_cobranca_bancaria/boleto/externo")
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlSchema;
