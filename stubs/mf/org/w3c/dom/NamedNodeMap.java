// Stand-in for mf.org.w3c.dom.NamedNodeMap (a repackaged DOM library, not served by Maven Central): wraps
// the platform's org.w3c.dom.NamedNodeMap.
package mf.org.w3c.dom;

public class NamedNodeMap {
    private final org.w3c.dom.NamedNodeMap mMap;

    NamedNodeMap(org.w3c.dom.NamedNodeMap map) {
        mMap = map;
    }

    public Node getNamedItem(String name) {
        return Node.wrap(mMap.getNamedItem(name));
    }

    public Node item(int index) {
        return Node.wrap(mMap.item(index));
    }

    public int getLength() {
        return mMap.getLength();
    }
}
