package gls.common.utils;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The server's XML configuration file: sections are elements holding one element per key. The
 * file is read at each look-up, so changes to it take effect without a restart.
 */
public class GLSServerConfiguration {
    final String GLSServerConfiguration_ID = "$Id $";

    /** System property naming the configuration file */
    public static final String CONFIGPROPERTY = "gls.config";
    /** Configuration file used when the property is not set */
    public static final String DEFCONFIGNAME = "glsserver.xml";
    /** Static instance of the GLSServerConfiguration class */
    private static final GLSServerConfiguration instConfiguration = new GLSServerConfiguration();

    private GLSServerConfiguration() {
        // one per JVM, see getInstance
    }

    /** @return the one instance of the JVM */
    public static GLSServerConfiguration getInstance() {
        return instConfiguration;
    }

    /** @return the path of the configuration file: the system property gls.config, else
     * glsserver.xml in the working directory */
    public String getConfigName() {
        return System.getProperty(CONFIGPROPERTY, DEFCONFIGNAME);
    }

    /** Reads a value from the configuration file as it is now.
     * @param strSection name of the section element
     * @param strKey name of the key element inside the section
     * @return the trimmed text of the key, or null if the section or the key is absent
     * @throws IOException if the file cannot be read
     * @throws SAXException if the file is no well-formed XML
     * @throws ParserConfigurationException if no XML parser can be created */
    public String getConfigValue(String strSection, String strKey)
            throws IOException, SAXException, ParserConfigurationException {
        NodeList lstSections = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(getConfigName())).getElementsByTagName(strSection);
        if (lstSections.getLength() == 0) {
            return null;
        }
        NodeList lstKeys = ((Element) lstSections.item(0)).getElementsByTagName(strKey);
        if (lstKeys.getLength() == 0) {
            return null;
        }
        return lstKeys.item(0).getTextContent().trim();
    }
}
