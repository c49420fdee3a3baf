/*
 * Stands in for the host program's OverseaDetail: one statement detail as the host stores it.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class OverseaDetail {
    private String detail_no;
    private String customId;
    private String number;
    private String currency;
    private LocalDate txDate;
    private String cordFlag;
    private BigDecimal txAmt;
    private BigDecimal balance;
    private String transType;
    private String payid;
    private String extField1;
    private String extBizField;
    private String explanation;
    private String benefitAccNo;
    private String benefitAccName;
    private String benefitBankName;
    private String payBankName;
    private String payBankVersion;
    private String detailFileName;
    private LocalDateTime createtime;

    public String getDetail_no() {
        return detail_no;
    }

    public void setDetail_no(String detail_no) {
        this.detail_no = detail_no;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public LocalDate getTxDate() {
        return txDate;
    }

    public void setTxDate(LocalDate txDate) {
        this.txDate = txDate;
    }

    public String getCordFlag() {
        return cordFlag;
    }

    public void setCordFlag(String cordFlag) {
        this.cordFlag = cordFlag;
    }

    public BigDecimal getTxAmt() {
        return txAmt;
    }

    public void setTxAmt(BigDecimal txAmt) {
        this.txAmt = txAmt;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getPayid() {
        return payid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getExtBizField() {
        return extBizField;
    }

    public void setExtBizField(String extBizField) {
        this.extBizField = extBizField;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getBenefitAccNo() {
        return benefitAccNo;
    }

    public void setBenefitAccNo(String benefitAccNo) {
        this.benefitAccNo = benefitAccNo;
    }

    public String getBenefitAccName() {
        return benefitAccName;
    }

    public void setBenefitAccName(String benefitAccName) {
        this.benefitAccName = benefitAccName;
    }

    public String getBenefitBankName() {
        return benefitBankName;
    }

    public void setBenefitBankName(String benefitBankName) {
        this.benefitBankName = benefitBankName;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public void setPayBankName(String payBankName) {
        this.payBankName = payBankName;
    }

    public String getPayBankVersion() {
        return payBankVersion;
    }

    public void setPayBankVersion(String payBankVersion) {
        this.payBankVersion = payBankVersion;
    }

    public String getDetailFileName() {
        return detailFileName;
    }

    public void setDetailFileName(String detailFileName) {
        this.detailFileName = detailFileName;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }
}
