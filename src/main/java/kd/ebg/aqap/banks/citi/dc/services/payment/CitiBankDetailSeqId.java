/*
 * Creates bank detail sequence ids as "KD" followed by an eight-character uppercase value from
 * Sequence; the developer, business code and description accessors all return null.
 */
package kd.ebg.aqap.banks.citi.dc.services.payment;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class CitiBankDetailSeqId implements IBankDetailSeqIDCreator {

    @Override
    public String getBankDetailSeqID() {
        return "KD" + Sequence.gen8SequenceUpperCase();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
