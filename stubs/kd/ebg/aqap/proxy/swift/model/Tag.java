/*
 * Stands in for the host program's SWIFT tag, on pw-swift-core's Tag.
 */
package kd.ebg.aqap.proxy.swift.model;

public class Tag extends com.prowidesoftware.swift.model.Tag {
    public Tag(String name, String value) {
        super(name, value);
    }

    public String getTagValue() {
        return getValue();
    }
}
