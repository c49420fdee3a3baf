/*
 * Stands in for the host program's field 62F, on pw-swift-core's Field62F; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field62F extends com.prowidesoftware.swift.model.field.Field62F {
    public Field62F(String value) {
        super(value);
    }
}
