/*
 * Stands in for the host program's JDomUtils: each method adds a jdom2 child to the parent and
 * returns it.
 */
package kd.ebg.egf.common.utils.xml;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class JDomUtils {
    public static Element addChild(Element parent, String name) {
        return addChild(parent, name, null);
    }

    public static Element addChild(Element parent, String name, String text) {
        Element child = new Element(name).setText(text);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text, Namespace ns) {
        return addChild(parent, name, text).setNamespace(ns);
    }
}
