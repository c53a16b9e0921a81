// Stand-in for mf.org.w3c.dom.Node (a repackaged DOM library, not served by Maven Central): wraps the
// platform's org.w3c.dom.Node, which does the work.
package mf.org.w3c.dom;

public class Node {
    final org.w3c.dom.Node mNode;

    Node(org.w3c.dom.Node node) {
        mNode = node;
    }

    /** Wraps a platform node in the class of its kind (Element, Document or Node); null stays null. */
    static Node wrap(org.w3c.dom.Node node) {
        if (node == null) {
            return null;
        }
        if (node instanceof org.w3c.dom.Element) {
            return new Element((org.w3c.dom.Element) node);
        }
        if (node instanceof org.w3c.dom.Document) {
            return new Document((org.w3c.dom.Document) node);
        }
        return new Node(node);
    }

    public String getNodeName() {
        return mNode.getNodeName();
    }

    public String getNodeValue() {
        return mNode.getNodeValue();
    }

    public NodeList getChildNodes() {
        return new NodeList(mNode.getChildNodes());
    }

    public NamedNodeMap getAttributes() {
        org.w3c.dom.NamedNodeMap attributes = mNode.getAttributes();
        return attributes == null ? null : new NamedNodeMap(attributes);
    }

    public void normalize() {
        mNode.normalize();
    }

    /**
     * Each item or getChildNodes call makes a new wrapper, so two wrappers of one node differ
     * under == and match only through equals; a DOM library hands back the same object.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Node && ((Node) other).mNode == mNode;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(mNode);
    }
}
