// Stand-in for mf.javax.xml.parsers.DocumentBuilderFactory (a repackaged DOM parser, not served by Maven
// Central): hands on to the platform's javax.xml.parsers.DocumentBuilderFactory.
package mf.javax.xml.parsers;

import javax.xml.parsers.ParserConfigurationException;

public class DocumentBuilderFactory {
    private final javax.xml.parsers.DocumentBuilderFactory mFactory;

    private DocumentBuilderFactory(javax.xml.parsers.DocumentBuilderFactory factory) {
        mFactory = factory;
    }

    public static DocumentBuilderFactory newInstance() {
        return new DocumentBuilderFactory(javax.xml.parsers.DocumentBuilderFactory.newInstance());
    }

    /** Throws ParserConfigurationException when the platform's parser does not support the feature. */
    public void setFeature(String name, boolean value) throws ParserConfigurationException {
        mFactory.setFeature(name, value);
    }

    public void setXIncludeAware(boolean state) {
        mFactory.setXIncludeAware(state);
    }

    public void setExpandEntityReferences(boolean expandEntityRef) {
        mFactory.setExpandEntityReferences(expandEntityRef);
    }

    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        return new DocumentBuilder(mFactory.newDocumentBuilder());
    }
}
