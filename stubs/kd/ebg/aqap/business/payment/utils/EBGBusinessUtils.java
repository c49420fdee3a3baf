/*
 * Stands in for the host program's EBGBusinessUtils: records a payment's new state on it.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {
    public static void setPaymentState(PaymentInfo payment, PaymentState state, String stateMsg, String bankStatus, String bankMsg) {
        payment.setState(state);
        payment.setStateMsg(stateMsg);
        payment.setBankStatus(bankStatus);
        payment.setBankMsg(bankMsg);
    }
}
