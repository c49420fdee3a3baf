/*
 * Stands in for the host program's field 60M, on pw-swift-core's Field60M; an absent tag (null) gives
 * null components.
 */
package kd.ebg.aqap.proxy.swift.model.field;

public class Field60M extends com.prowidesoftware.swift.model.field.Field60M {
    public Field60M(String value) {
        super(value);
    }

    /**
     * The debit/credit mark of the balance.
     */
    public String getComponent1AsString() {
        return getComponent1();
    }
}
