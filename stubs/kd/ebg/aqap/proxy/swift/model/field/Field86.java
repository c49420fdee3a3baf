/*
 * Stands in for the host program's field 86, on pw-swift-core's Field86; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field86 extends com.prowidesoftware.swift.model.field.Field86 {
    public Field86(String value) {
        super(value);
    }
}
