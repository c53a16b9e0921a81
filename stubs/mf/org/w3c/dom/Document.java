// Stand-in for mf.org.w3c.dom.Document (a repackaged DOM library, not served by Maven Central): wraps the
// platform's org.w3c.dom.Document.
package mf.org.w3c.dom;

public class Document extends Node {
    Document(org.w3c.dom.Document document) {
        super(document);
    }

    /** Wraps a document parsed by the platform's parser. */
    public static Document of(org.w3c.dom.Document document) {
        return document == null ? null : new Document(document);
    }

    public Element getDocumentElement() {
        return (Element) wrap(((org.w3c.dom.Document) mNode).getDocumentElement());
    }

    public NodeList getElementsByTagName(String name) {
        return new NodeList(((org.w3c.dom.Document) mNode).getElementsByTagName(name));
    }
}
