/*
 * Builds the group header and payment-information blocks of an ISO 20022 pain.001.001.03 credit
 * transfer request from a batch of payments. Both methods read shared values such as the batch id,
 * debtor account and service level from the first payment only, so the list must be non-empty.
 * Each method appends its block to the passed CstmrCdtTrfInitn element and returns it. The
 * payment-information block also pulls payer name, address, BIC and country from per-account
 * configuration and fails when a required value is missing.
 */
package kd.ebg.aqap.banks.citi.dc.services.payment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citi.dc.BankBusinessConfig;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class CITI_DC_CommonPacker {

    public static Element packPayXmlhead(List<PaymentInfo> paymentInfos,Element CstmrCdtTrfInitn, Namespace ns1){

        PaymentInfo paymentInfo = paymentInfos.get(0);
        // Every element is placed in the caller's namespace ns1 so the header matches the
        // document's default namespace.
        Element GrpHdr = JDomUtils.addChild(CstmrCdtTrfInitn, "GrpHdr").setNamespace(ns1);
        JDomUtils.addChild(GrpHdr, "MsgId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);
        JDomUtils.addChild(GrpHdr, "CreDtTm", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))).setNamespace(ns1);
        // NbOfTxs is the count of payments in the list, for example "3" for three payments.
        // CtrlSum is added with no content.
        Element NbOfTxs = JDomUtils.addChild(GrpHdr, "NbOfTxs").setNamespace(ns1);
        NbOfTxs.addContent(String.valueOf(paymentInfos.size()));
        JDomUtils.addChild(GrpHdr, "CtrlSum").setNamespace(ns1);

        Element InitgPty = JDomUtils.addChild(GrpHdr, "InitgPty").setNamespace(ns1);
        JDomUtils.addChild(InitgPty, "Nm", paymentInfo.getAccName()).setNamespace(ns1);

        return GrpHdr;
    }

    public static Element packPayXmlPmtInfo(List<PaymentInfo> paymentInfos, Element CstmrCdtTrfInitn){
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String serviceLevel = paymentInfo.getServiceLevel();
        String accNo = paymentInfo.getAccNo();
        String use = paymentInfo.getUseCn();
        // This method uses its own default pain.001.001.03 namespace rather than taking one from
        // the caller.
        Namespace ns1 = Namespace.getNamespace("", "urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        Element PmtInf = JDomUtils.addChild(CstmrCdtTrfInitn, "PmtInf").setNamespace(ns1);
        JDomUtils.addChild(PmtInf, "PmtInfId", paymentInfo.getBankBatchSeqId()).setNamespace(ns1);//同批次号
        JDomUtils.addChild(PmtInf, "PmtMtd", "TRF").setNamespace(ns1);//固定值

        Element PmtTpInf = JDomUtils.addChild(PmtInf, "PmtTpInf").setNamespace(ns1);
        Element SvcLvl = JDomUtils.addChild(PmtTpInf, "SvcLvl").setNamespace(ns1);
        // An explicit service level always wins. Otherwise, payments whose use is "ACH" default to
        // "NURG" and all others to "URGP".
        if("ACH".equals(use)){
            JDomUtils.addChild(SvcLvl, "Cd", StringUtils.isEmpty(serviceLevel)?"NURG":serviceLevel, ns1);
        } else {
            JDomUtils.addChild(SvcLvl, "Cd", StringUtils.isEmpty(serviceLevel)?"URGP":serviceLevel, ns1);
        }

        if(StringUtils.isNotEmpty(paymentInfo.getSettlementMethod())){
            Element LclInstrm = JDomUtils.addChild(PmtTpInf, "LclInstrm").setNamespace(ns1);
            JDomUtils.addChild(LclInstrm, "Prtry", paymentInfo.getSettlementMethod()).setNamespace(ns1);//非必需字段
        }
        LocalDateTime bookingTime = paymentInfo.getBookingTime();
        // Only a booking time later than now becomes the requested execution date, and then every
        // payment in the list is flagged as a booked payment. A past or missing booking time
        // requests today.
        if (null != bookingTime && bookingTime.isAfter(LocalDateTime.now())) {
            JDomUtils.addChild(PmtInf, "ReqdExctnDt", paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns1);
            PaymentUtil.setBookPayFlag(paymentInfos);
        } else {
            JDomUtils.addChild(PmtInf, "ReqdExctnDt", LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))).setNamespace(ns1);
        }

        Element Dbtr = JDomUtils.addChild(PmtInf, "Dbtr").setNamespace(ns1);
        // The payer name, BIC and country must be configured for the debtor account; a missing
        // value throws a service exception, leaving the partly built PmtInf on the parent element.
        String nm = BankBusinessConfig.getPayCompany(paymentInfo.getAccNo());
        if (StringUtils.isEmpty(nm)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款公司名称（英文）不能为空，请在银企云帐号管理-附加属性中维护。", "CITI_DC_CommonPacker_0", "ebg-aqap-banks-citi-dc", new Object[0]));
        }
        JDomUtils.addChild(Dbtr, "Nm", nm).setNamespace(ns1);

        String street = BankBusinessConfig.getPayCompanyStreet(accNo);
        if(!StringUtils.isEmpty(street)){
            Element PstlAdr = JDomUtils.addChild(Dbtr, "PstlAdr").setNamespace(ns1);
            if(street.length() <= 35){
                JDomUtils.addChild(PstlAdr, "AdrLine", street).setNamespace(ns1);
            }else if((35 < street.length()) && (street .length()<= 70 )){
                JDomUtils.addChild(PstlAdr, "AdrLine", street.substring(0,35)).setNamespace(ns1);
                JDomUtils.addChild(PstlAdr, "AdrLine", street.substring(35)).setNamespace(ns1);
            }else if((70 < street.length()) && (street .length()<= 105 )){
                JDomUtils.addChild(PstlAdr, "AdrLine", street.substring(0,35)).setNamespace(ns1);
                JDomUtils.addChild(PstlAdr, "AdrLine", street.substring(35,70)).setNamespace(ns1);
                JDomUtils.addChild(PstlAdr, "AdrLine", street.substring(70)).setNamespace(ns1);
            }
        }

        Element DbtrAcct = JDomUtils.addChild(PmtInf, "DbtrAcct").setNamespace(ns1);
        Element DbtrAcct_Id = JDomUtils.addChild(DbtrAcct, "Id").setNamespace(ns1);
        Element DbtrAcct_Othr = JDomUtils.addChild(DbtrAcct_Id, "Othr").setNamespace(ns1);
        JDomUtils.addChild(DbtrAcct_Othr, "Id", accNo).setNamespace(ns1);

        Element DbtrAgt = JDomUtils.addChild(PmtInf, "DbtrAgt").setNamespace(ns1);
        Element FinInstnId = JDomUtils.addChild(DbtrAgt, "FinInstnId").setNamespace(ns1);
        String bic = BankBusinessConfig.getBicCode(accNo);
        if (StringUtils.isEmpty(bic)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行的BIC swift code不能为空，请在银企云帐号管理-附加属性中维护。", "CITI_DC_CommonPacker_1", "ebg-aqap-banks-citi-dc", new Object[0]));
        }
        JDomUtils.addChild(FinInstnId, "BIC", bic).setNamespace(ns1);

        Element FinInstnId_PstlAdr = JDomUtils.addChild(FinInstnId, "PstlAdr").setNamespace(ns1);
        String ctry = BankBusinessConfig.getBankCountry(accNo);
        if (StringUtils.isEmpty(ctry)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款银行国家/地区不能为空，请在银企云帐号管理-附加属性中维护", "CITI_DC_CommonPacker_2", "ebg-aqap-banks-citi-dc", new Object[0]));
        }
        JDomUtils.addChild(FinInstnId_PstlAdr, "Ctry", ctry).setNamespace(ns1);

        return PmtInf;
    }


}
