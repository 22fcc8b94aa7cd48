/*
 * Turns an XML string into a Campo tree with the JDK DOM parser: lerXml parses the text, and campo
 * rebuilds each element and its element children recursively. Non-XML text and parse errors both
 * give an empty array.
 */
package eddydata.xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** Leitura de pequenos documentos XML, ex.: &lt;pk&gt;&lt;id&gt;1&lt;/id&gt;&lt;/pk&gt;. */
public class ParserBasico {

    /** Elemento raiz do texto (vetor vazio quando o texto não é XML). */
    public static Campo[] lerXml(String xml) {
        if (xml == null || !xml.trim().startsWith("<")) {
            return new Campo[0];
        }
        try {
            DocumentBuilder leitor = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors, but its fatalError throws,
            // so malformed text still ends in the empty array returned by the catch.
            leitor.setErrorHandler(new DefaultHandler()); // sem mensagens no console
            Element raiz = leitor.parse(new InputSource(new StringReader(xml))).getDocumentElement();
            return new Campo[]{campo(raiz)};
        } catch (Exception ex) {
            return new Campo[0];
        }
    }

    private static Campo campo(Element e) {
        List<Campo> filhos = new ArrayList<Campo>();
        NodeList nos = e.getChildNodes();
        for (int i = 0; i < nos.getLength(); i++) {
            if (nos.item(i).getNodeType() == Node.ELEMENT_NODE) {
                filhos.add(campo((Element) nos.item(i)));
            }
        }
        // getTextContent joins the text of all descendants, so for <pk><id>1</id></pk> the pk
        // element's conteudo is 1, the same as its id child.
        return new Campo(e.getTagName(), e.getTextContent(), filhos.toArray(new Campo[filhos.size()]));
    }
}
