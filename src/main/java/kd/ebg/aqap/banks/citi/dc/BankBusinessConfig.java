/*
 * Reads the additional attributes that the account management keeps for a paying account: the
 * payer company's English name, its street address, the paying bank's BIC and the paying bank's
 * country code. Each getter returns null where the account has no such attribute.
 */
package kd.ebg.aqap.banks.citi.dc;

import kd.ebg.egf.common.model.bank.BankAcntAttributes;

public class BankBusinessConfig {
    public static final String PAY_COMPANY = "pay_company";
    public static final String PAY_COMPANY_STREET = "pay_company_street";
    public static final String BIC_CODE = "bic_code";
    public static final String BANK_COUNTRY = "bank_country";

    public static String getPayCompany(String accNo) {
        return BankAcntAttributes.get(accNo, PAY_COMPANY);
    }

    public static String getPayCompanyStreet(String accNo) {
        return BankAcntAttributes.get(accNo, PAY_COMPANY_STREET);
    }

    public static String getBicCode(String accNo) {
        return BankAcntAttributes.get(accNo, BIC_CODE);
    }

    public static String getBankCountry(String accNo) {
        return BankAcntAttributes.get(accNo, BANK_COUNTRY);
    }
}
