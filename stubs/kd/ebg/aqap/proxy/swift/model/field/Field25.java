/*
 * Stands in for the host program's field 25, on pw-swift-core's Field25; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field25 extends com.prowidesoftware.swift.model.field.Field25 {
    public Field25(String value) {
        super(value);
    }
}
