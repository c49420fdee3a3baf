/*
 * Stands in for the host program's field 28C, on pw-swift-core's Field28C; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field28C extends com.prowidesoftware.swift.model.field.Field28C {
    public Field28C(String value) {
        super(value);
    }
}
