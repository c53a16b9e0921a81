// Stand-in for mf.org.w3c.dom.Element (a repackaged DOM library, not served by Maven Central): wraps the
// platform's org.w3c.dom.Element.
package mf.org.w3c.dom;

public class Element extends Node {
    Element(org.w3c.dom.Element element) {
        super(element);
    }

    public String getAttribute(String name) {
        return ((org.w3c.dom.Element) mNode).getAttribute(name);
    }

    public NodeList getElementsByTagName(String name) {
        return new NodeList(((org.w3c.dom.Element) mNode).getElementsByTagName(name));
    }
}
