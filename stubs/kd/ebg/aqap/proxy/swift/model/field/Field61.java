/*
 * Stands in for the host program's field 61, on pw-swift-core's Field61. The host's field has nine
 * components: 1 value date, 2 entry date, 3 debit/credit mark, 4 funds code, 5 amount, 6 the
 * transaction type and identification code as one text (pw-swift-core's 6 and 7), 7 the reference
 * for the account owner, 8 the servicing institution's reference and 9 the supplementary details.
 * toString gives the nine as a list's text.
 */
package kd.ebg.aqap.proxy.swift.model.field;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Field61 extends com.prowidesoftware.swift.model.field.Field61 {
    public Field61(String value) {
        super(value);
    }

    private List<String> hostComponents() {
        List<String> components = new ArrayList<>(getComponents());
        String code = components.remove(6);
        components.set(5, StringUtils.defaultIfEmpty(StringUtils.defaultString(components.get(5)) + StringUtils.defaultString(code), null));
        return components;
    }

    @Override
    public String getComponent6() {
        return hostComponents().get(5);
    }

    @Override
    public String getComponent7() {
        return super.getComponent8();
    }

    @Override
    public String getComponent8() {
        return super.getComponent9();
    }

    @Override
    public String getComponent9() {
        return super.getComponent10();
    }

    @Override
    public String toString() {
        return hostComponents().toString();
    }
}
