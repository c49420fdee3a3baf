/*
 * Stands in for the host program's PaymentUtil: flags payments as booked payments.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentUtil {
    public static void setBookPayFlag(List<PaymentInfo> payments) {
        for (PaymentInfo payment : payments) {
            payment.setBookPayFlag(true);
        }
    }
}
