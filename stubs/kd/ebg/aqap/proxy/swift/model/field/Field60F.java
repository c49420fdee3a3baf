/*
 * Stands in for the host program's field 60F, on pw-swift-core's Field60F; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field60F extends com.prowidesoftware.swift.model.field.Field60F {
    public Field60F(String value) {
        super(value);
    }

    /**
     * The debit/credit mark of the balance.
     */
    public String getComponent1AsString() {
        return getComponent1();
    }
}
