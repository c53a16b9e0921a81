// Stand-in for mf.org.w3c.dom.NodeList (a repackaged DOM library, not served by Maven Central): wraps the
// platform's org.w3c.dom.NodeList.
package mf.org.w3c.dom;

public class NodeList {
    private final org.w3c.dom.NodeList mList;

    NodeList(org.w3c.dom.NodeList list) {
        mList = list;
    }

    public Node item(int index) {
        return Node.wrap(mList.item(index));
    }

    public int getLength() {
        return mList.getLength();
    }
}
