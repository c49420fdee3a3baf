/*
 * Stands in for the host program's store of the payments sent to the bank.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import kd.ebg.aqap.common.model.PaymentInfo;

public class OverseaDBHelper {
    private static final List<PaymentInfo> PAYMENTS = new CopyOnWriteArrayList<>();

    public static void savePaymentInfos(List<PaymentInfo> payments) {
        PAYMENTS.addAll(payments);
    }

    public static List<PaymentInfo> getPaymentInfoByBatchId(String batchId) {
        return PAYMENTS.stream().filter(payment -> batchId.equals(payment.getBankBatchSeqId())).collect(Collectors.toList());
    }

    public static PaymentInfo getPaymentInfoByBankDetailSeqId(String bankDetailSeqId) {
        return PAYMENTS.stream().filter(payment -> bankDetailSeqId.equals(payment.getBankDetailSeqID())).findFirst().orElse(null);
    }
}
