/*
 * Stands in for the host program's field 34F, on pw-swift-core's Field34F; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field34F extends com.prowidesoftware.swift.model.field.Field34F {
    public Field34F(String value) {
        super(value);
    }
}
