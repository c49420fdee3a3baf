/*
 * Stands in for the host program's JDom11Utils: child lookups that fail on a missing child.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class JDom11Utils {
    public static Element getUnNullChildElement(Element parent, String name, Namespace ns) {
        Element child = parent.getChild(name, ns);
        if (child == null) {
            throw EBExceiptionUtil.serviceException("Element " + parent.getName() + " has no child " + name + ".");
        }
        return child;
    }

    public static String getUnNuLLChildText(Element parent, String name, Namespace ns) {
        return getUnNullChildElement(parent, name, ns).getText();
    }
}
