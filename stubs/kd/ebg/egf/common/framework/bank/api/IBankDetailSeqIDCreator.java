/*
 * Stands in for the host program's interface of a creator of payment detail sequence ids.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
    String getBankDetailSeqID();

    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
