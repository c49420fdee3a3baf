/*
 * Stands in for the host program's field 20, on pw-swift-core's Field20; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field20 extends com.prowidesoftware.swift.model.field.Field20 {
    public Field20(String value) {
        super(value);
    }
}
