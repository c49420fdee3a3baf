/*
 * Stands in for the host program's field 64, on pw-swift-core's Field64; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field64 extends com.prowidesoftware.swift.model.field.Field64 {
    public Field64(String value) {
        super(value);
    }
}
