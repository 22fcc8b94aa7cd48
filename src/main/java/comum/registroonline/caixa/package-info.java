/**
 * Sets the default XML namespace for JAXB-bound types in this package.
 */
@XmlSchema(namespace = "http://caixa.gov.br/sibar")
package comum.registroonline.caixa;

import javax.xml.bind.annotation.XmlSchema;
