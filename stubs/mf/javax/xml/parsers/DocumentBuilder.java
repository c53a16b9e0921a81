// Stand-in for mf.javax.xml.parsers.DocumentBuilder (a repackaged DOM parser, not served by Maven
// Central): the platform's javax.xml.parsers.DocumentBuilder parses, the result is wrapped.
package mf.javax.xml.parsers;

import java.io.IOException;

import mf.org.w3c.dom.Document;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentBuilder {
    private final javax.xml.parsers.DocumentBuilder mBuilder;

    DocumentBuilder(javax.xml.parsers.DocumentBuilder builder) {
        mBuilder = builder;
    }

    public Document parse(InputSource source) throws SAXException, IOException {
        return Document.of(mBuilder.parse(source));
    }
}
