/*
 * Reads acknowledgement XML files for payments and turns them into payment state changes on stored
 * PaymentInfo records. processFile picks a path by file name: file-level files apply one group
 * status to every payment in the batch, and transaction-level files apply a status to each payment
 * matched by its end-to-end id. Both paths parse the report root, read OrgnlMsgId as the batch id,
 * load that batch through OverseaDBHelper and return the loaded list with its states updated.
 */
package kd.ebg.aqap.banks.citi.dc.services.handler;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractACKHandler;
import kd.ebg.aqap.proxy.oversea.utils.JDom11Utils;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang.StringUtils;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class CITI_DC_PAY_ACK_XML_Handler extends AbstractACKHandler {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(CITI_DC_PAY_ACK_XML_Handler.class);

    @Override
    public void initContext(EBContext context) {
        this.context = context;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        // A file is handled if its name matches either the file-level or the transaction-level
        // name test.
        return isFileLevelACK(fileName) || isTransactionLevelACK(fileName);
    }


    private boolean isFileLevelACK(String fileName) {
        if (fileName.contains("ACK")) {
            return true;
        }
        return false;
    }

    private boolean isTransactionLevelACK(String fileName) {
        // "ACCEPT", "REJ" and "ACP" are tested after "ACK" in processFile, so a name containing
        // both "ACK" and "REJ" takes the file-level path.
        if (fileName.contains("ACCEPT") || fileName.contains("REJ") || fileName.contains("ACP")) {
            return true;
        }
        return false;
    }

    @Override
    public List<PaymentInfo> processFile(File file) {
        // Any parsing or lookup exception is logged and swallowed, so the caller gets an empty
        // list rather than an exception.
        List<PaymentInfo> list = Lists.newArrayList();
        try {
            // The file-level test comes first, so it wins when a name matches both tests.
            if (isFileLevelACK(file.getName())) {
                list = processFileLevelACK(file);
            } else if (isTransactionLevelACK(file.getName())) {
                list = processTransactionLevelACK(file);
            }
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("处理付款应答报告[%1$s]出错:%2$s。", "CITI_DC_PAY_ACK_XML_Handler_3", "ebg-aqap-banks-citi-dc", new Object[0]), file.getName(), e));
        }
        return list;
    }

    private List<PaymentInfo> processFileLevelACK(File file) throws Exception {
        Element root = getRootFromFile(file, "UTF-8");
        Namespace ns = root.getNamespace();
        Element cstrpt = JDom11Utils.getUnNullChildElement(root, "CstmrPmtStsRpt", ns);
        Element orgnlgst = JDom11Utils.getUnNullChildElement(cstrpt, "OrgnlGrpInfAndSts", ns);
        String batchId = JDom11Utils.getUnNuLLChildText(orgnlgst, "OrgnlMsgId", ns); //关联银企云的批次状态

        List<PaymentInfo> payInfoList = OverseaDBHelper.getPaymentInfoByBatchId(batchId);
        logger.info(String.format(ResManager.loadKDString("根据批次号查询到%1$s笔记录。", "CITI_DC_PAY_ACK_XML_Handler_4", "ebg-aqap-banks-citi-dc", new Object[0]), payInfoList.size()));


        String GrpSts = orgnlgst.getChildText("GrpSts", ns);
        Element StsRsnInf = orgnlgst.getChild("StsRsnInf", ns);
        // The group status code is the default message, replaced by AddtlInf when a StsRsnInf
        // element holds one.
        String txMsg = GrpSts;
        if (StsRsnInf != null) {
            txMsg = StringUtils.defaultIfEmpty(StsRsnInf.getChildText("AddtlInf", ns), GrpSts);
        }
        logger.info(String.format(ResManager.loadKDString("批次号:%1$s，GrpSts:%2$s，AddtlInf:%3$s。", "CITI_DC_PAY_ACK_XML_Handler_5", "ebg-aqap-banks-citi-dc", new Object[0]), batchId, GrpSts, txMsg));

        for (PaymentInfo paymentInfo : payInfoList) {
            // Any four-character status beginning with "AC" marks the payment SUBMITED, for
            // example "ACCP" or "ACTC". "RJCT" marks it FAIL. Any other code leaves the payment's
            // state as it was, but the payment is still returned.
            if (StringUtils.startsWith(GrpSts, "AC") && GrpSts.length() == 4) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "CITI_DC_PAY_ACK_XML_Handler_0", "ebg-aqap-banks-citi-dc", new Object[0]),GrpSts,txMsg);
            } else if ("RJCT".equals(GrpSts)) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CITI_DC_PAY_ACK_XML_Handler_1", "ebg-aqap-banks-citi-dc", new Object[0]),GrpSts,txMsg);
            }
        }
        return payInfoList;
    }

    @Override
    protected List<PaymentInfo> processTransactionLevelACK(File file) throws Exception {

        Element root = getRootFromFile(file, "UTF-8");
        Namespace ns = root.getNamespace();
        Element cstrpt = JDom11Utils.getUnNullChildElement(root, "CstmrPmtStsRpt", ns);
        Element orgnlgst = JDom11Utils.getUnNullChildElement(cstrpt, "OrgnlGrpInfAndSts", ns);
        String batchId = JDom11Utils.getUnNuLLChildText(orgnlgst, "OrgnlMsgId", ns);
        // Each TxInfAndSts of every OrgnlPmtInfAndSts block yields one status, keyed by
        // OrgnlEndToEndId; if an id repeats, the later one overwrites the earlier one.
        List<Element> pmtList = Lists.newArrayList();
        for (Element ele : cstrpt.getChildren("OrgnlPmtInfAndSts", ns)) {
            pmtList.addAll(ele.getChildren("TxInfAndSts", ns));
        }
        Map<String, PaymentInfo> map = new HashMap<String, PaymentInfo>(16);
        for (Element TxInfAndSts : pmtList) {
            String seqId = TxInfAndSts.getChildText("OrgnlEndToEndId", ns);
            String TxSts = TxInfAndSts.getChildText("TxSts", ns);

            Element StsRsnInf = TxInfAndSts.getChild("StsRsnInf", ns);
            String txMsg = TxSts;
            if (StsRsnInf != null) {
                String inf = StsRsnInf.getChildText("AddtlInf", ns);
                // AddtlInf is used only when it contains a slash. The first character is dropped,
                // then everything after the next slash is kept. For example, "/CODE/text" becomes
                // "CODE/text" and then "text". Without a slash, the message stays the TxSts code.
                if(!StringUtils.isEmpty(inf) && inf.contains("/")){
                    inf = inf.substring(1);
                    txMsg = inf.substring(inf.indexOf("/")+1);
                    logger.info(String.format(ResManager.loadKDString("批次号:%1$s，TxSts:%2$s，AddtlInf:%3$s。", "CITI_DC_PAY_ACK_XML_Handler_6", "ebg-aqap-banks-citi-dc", new Object[0]), batchId, TxSts, txMsg));

                }
            }

            // A new PaymentInfo serves only to carry the status and message until the matching
            // stored record is found.
            PaymentInfo paymentInfo = new PaymentInfo();
            paymentInfo.setBankStatus(TxSts);
            paymentInfo.setBankMsg(txMsg);
            map.put(seqId, paymentInfo);
        }

        //关联银企云的批次状态
        List<PaymentInfo> payInfoList = OverseaDBHelper.getPaymentInfoByBatchId(batchId);
        logger.info("根据批次号查询到" + payInfoList.size() + "笔记录");

        for (PaymentInfo paymentInfo : payInfoList) {
            // Stored payments whose detail sequence id is absent from the report are returned
            // unchanged.
            PaymentInfo info = map.get(paymentInfo.getBankDetailSeqID());
            if (info != null) {
                String status = info.getBankStatus();
                String txMsg = info.getBankMsg();
                // Only "RJCT" means failure here; every other status, including a missing one,
                // marks the payment SUBMITED.
                if ("RJCT".equals(status)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CITI_DC_PAY_ACK_XML_Handler_1", "ebg-aqap-banks-citi-dc", new Object[0]),status,txMsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "CITI_DC_PAY_ACK_XML_Handler_0", "ebg-aqap-banks-citi-dc", new Object[0]),status,txMsg);

                }
            }
        }
        return payInfoList;
    }

}
