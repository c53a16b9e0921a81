/*
 * Validates a downloaded application XML file and returns a single true or false. The file is
 * parsed as a whole, so any parse error fails the check. Only the first application element is
 * examined, and the check passes only when its key attribute holds a non-empty value. Failures are
 * logged rather than thrown, and the reader is always closed.
 */
package com.dralatix.quickstart.configuration;

import android.text.TextUtils;
import android.util.Log;

import com.dralatix.core.tools.log.QL;

import java.io.FileReader;

import mf.javax.xml.parsers.DocumentBuilder;
import mf.javax.xml.parsers.DocumentBuilderFactory;
import mf.org.w3c.dom.Document;
import mf.org.w3c.dom.NamedNodeMap;
import mf.org.w3c.dom.Node;
import mf.org.w3c.dom.NodeList;

import org.xml.sax.InputSource;

/**
 * Checks a downloaded application XML before it replaces the one in use: it must parse as a whole
 * and hold an &lt;application&gt; element with an appKey.
 */
public class QMApplicationXMLVerifier {

	public boolean parseVerification(String filePath) {
		FileReader reader = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// With DOCTYPE declarations disallowed, a file that contains one makes parse throw, so
			// it fails verification through the catch block.
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			reader = new FileReader(filePath);
			Document doc = dBuilder.parse(new InputSource(reader));
			NodeList applications = doc.getElementsByTagName("application");
			// A document without the element fails instead of reaching item(0).
			if (applications == null || applications.getLength() == 0) {
				Log.w(QL.LOG_KEY.XML.name(), "No application element in " + filePath);
				return false;
			}
			// Only the first element counts; any further application elements are not examined.
			NamedNodeMap attributes = applications.item(0).getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node attribute = attributes.item(i);
				if (QMQuickEventXMLParser.APP_KEY.equals(attribute.getNodeName())) {
					// The first attribute whose name equals the parser's key constant decides the
					// result; for example, an empty value gives false.
					return !TextUtils.isEmpty(attribute.getNodeValue());
				}
			}
			Log.w(QL.LOG_KEY.XML.name(), "No appKey in " + filePath);
		} catch (Exception e) {
			Log.e(QL.LOG_KEY.XML.name(), "Application XML failed verification: " + filePath, e);
		} finally {
			// The reader is closed on every path, including the early returns; a failure to close
			// is only logged.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					Log.w(QL.LOG_KEY.XML.name(), "Could not close " + filePath);
				}
			}
		}
		return false;
	}

}
