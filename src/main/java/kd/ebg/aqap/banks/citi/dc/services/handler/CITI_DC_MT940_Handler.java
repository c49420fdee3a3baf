/*
 * Reads MT940 statement files and turns each statement block into transaction details, payment
 * results and one balance record. processFile skips files whose names lack "MT940", splits the
 * file into SwiftTextBlocks through the superclass, and hands each block to parseHistoryDetails.
 * That method reads the header and balance tags, delegates each 61/86 pair to parse61To86Tags,
 * recomputes running balances, then appends an OverseaBalance. The three caller-supplied lists are
 * shared accumulators across all blocks and files. initContext must run first, because
 * parse61To86Tags reads the bank version from the stored context.
 */
package kd.ebg.aqap.banks.citi.dc.services.handler;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractMT940Handler;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.aqap.proxy.swift.model.Tag;
import kd.ebg.aqap.proxy.swift.model.field.Field20;
import kd.ebg.aqap.proxy.swift.model.field.Field25;
import kd.ebg.aqap.proxy.swift.model.field.Field28C;
import kd.ebg.aqap.proxy.swift.model.field.Field60F;
import kd.ebg.aqap.proxy.swift.model.field.Field60M;
import kd.ebg.aqap.proxy.swift.model.field.Field61;
import kd.ebg.aqap.proxy.swift.model.field.Field62F;
import kd.ebg.aqap.proxy.swift.model.field.Field64;
import kd.ebg.aqap.proxy.swift.model.field.Field86;
import kd.ebg.aqap.proxy.swift.utils.SwiftTagsUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CITI_DC_MT940_Handler extends AbstractMT940Handler {
    /**
     * Removing ", " from the text of tag 61 produces the unique detail number.
     */
    private static final Pattern COMMA_SPACE_PATTERN = Pattern.compile(", ");//匹配字符串中的", "用于去除
    /**
     * The class removes every character except digits and the bracket characters listed inside it,
     * so an account such as "AC 12-34" becomes "1234".
     */
    private static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^(0-9)]");//匹配字符串中的非数字，用于清理86中解析出的对方账号
    private EBGLogger logger = EBGLogger.getInstance().getLogger(CITI_DC_MT940_Handler.class);

    @Override
    public void initContext(EBContext ebContext) {
        this.context = ebContext;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        // The match is case-sensitive and may occur anywhere in the file name.
        return fileName.contains("MT940");
    }

    //把每个文件的明细、付款结果和余额解析结果存入传入的列表
    @Override
    public void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        // The name check is repeated here, so callers may pass every file in a directory.
        String name = file.getName();
        if (!isNeedToProcessFile(name)) {
            return;
        }
        try {
            List<SwiftTextBlock> list = super.readFileContentAsString(file);
            for (SwiftTextBlock swiftTextBlock : list) {
                parseHistoryDetails(swiftTextBlock, name, detailInfoList, payInfoList, balanceInfoList);
            }
        } catch (Exception e) {
            logger.error(String.format(ResManager.loadKDString("\u5904\u7406\u524d\u65e5\u4ea4\u6613\u660e\u7ec6\u62a5\u544a[%1$s]\u51fa\u9519:%2$s\u3002",
                    "CITI_DC_MT940_Handler_2",
                    "ebg-aqap-banks-citi-dc",
                    new Object[0]),name,e));
        }
    }

    /**
     * Tag 60M is read alongside 60F because an intermediate statement may carry its opening
     * balance and currency in 60M instead of 60F.
     */
    private void parseHistoryDetails(SwiftTextBlock swiftTextBlock, String fileName, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) throws Exception {

        Field20 field20 = new Field20(swiftTextBlock.getTagValue("20"));
        Field25 field25 = new Field25(swiftTextBlock.getTagValue("25"));

        Field28C field28C = new Field28C(swiftTextBlock.getTagValue("28C"));

        Field60F field60F = new Field60F(swiftTextBlock.getTagValue("60F"));

        Field60M field60M = new Field60M(swiftTextBlock.getTagValue("60M"));

        Field62F field62F = new Field62F(swiftTextBlock.getTagValue("62F"));


        logger.info("Field62F:" + field62F.toString());
        logger.info("Field20:" + field20.toString());
        logger.info("Field25:" + field25.toString());
        logger.info("Field28C:" + field28C.toString());
        logger.info("Field60F:" + field60F.toString());
        logger.info("Field60M:" + field60M.toString());
        //获取账号
        String acntNumber = field25.getComponent1();
        //获取币种
        String currency = field60F.getComponent3();
        // The currency comes from the 60F opening balance, falling back to 60M when 60F has none.
        if (StringUtils.isEmpty(currency)) {
            currency = field60M.getComponent3();
        }
        // Every detail in the block is dated with the 62F closing-balance date, converted in the
        // system default time zone, not with a per-transaction date.
        LocalDate date = field62F.getComponent2AsCalendar().getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        //61,86交易明细
        int blockStart = detailInfoList.size();
        List<OverseaDetail> list = parse61To86Tags(swiftTextBlock, acntNumber, currency, fileName, detailInfoList, payInfoList, date);
        // The returned list holds only zero-balance transactions. All other details were already
        // appended to detailInfoList inside parse61To86Tags. The zero-balance ones are therefore
        // added after them, with a fresh creation time.
        if (list.size() > 0) {
            for (OverseaDetail info : list) {
                info.setCreatetime(LocalDateTime.now());
            }
            detailInfoList.addAll(list);
        }

        Field64 field64 = new Field64(swiftTextBlock.getTagValue("64"));
        logger.info("Field64:" + field64.toString());


        BigDecimal openingBalance;
        try {
            // Example: 60F with sign D and amount 100.00 gives an opening balance of -100.00. With
            // sign C it stays 100.00.
            openingBalance = field60F.getComponent4AsBigDecimal();
            String balSign = field60F.getComponent1AsString();
            //对于中间修补报文起始余额需要取60M
            if (null == openingBalance) {
                openingBalance = field60M.getComponent4AsBigDecimal();
                balSign = field60M.getComponent1AsString();
            }
            if ("D".equalsIgnoreCase(balSign)) {//处理借贷方向,如果为D,则需要*(-1)
                openingBalance = openingBalance.multiply(new BigDecimal("-1"));
            }
        } catch (Exception e) {
            logger.info(String.format(ResManager.loadKDString("\u83b7\u53d6\u5386\u53f2\u660e\u7ec6Opening Balance \u4f59\u989d\u5931\u8d25%1$s\u3002",
                    "CITI_DC_MT940_Handler_1",
                    "ebg-aqap-banks-citi-dc",
                    new Object[0]),e));
            // The exception is rethrown so that processFile abandons the file without recording a
            // balance built from a missing opening amount.
            throw e;
        }
        // Runs over this block's details only, filtered by this account. Example: opening 1000,
        // then a credit of 200 gives 1200, and a debit of 50 gives 1150. A reversal stored as
        // CREDIT -30 lowers the balance to 1120.
        calcBalance(detailInfoList.subList(blockStart, detailInfoList.size()), openingBalance, acntNumber);
        Calendar balanceDate = field62F.getComponent2AsCalendar();
        LocalDateTime localDateTime = balanceDate.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        //62F:期末余额
        BigDecimal closingBalance = field62F.getComponent4AsBigDecimal();
        //64:可用资金余额
        BigDecimal closingAvailableBalance = field64.getComponent4AsBigDecimal();

        // The current balance is the 62F closing balance, the available balance is from tag 64,
        // and the last-day balance is the signed opening balance. The file name records where the
        // balance came from.
        OverseaBalance balanceInfo = new OverseaBalance();
        balanceInfo.setNumber(acntNumber);
        balanceInfo.setCurrency(currency);
        balanceInfo.setCurrentBalance(closingBalance);
        balanceInfo.setAvailableBalance(closingAvailableBalance);
        balanceInfo.setLastDayBalance(openingBalance);
        balanceInfo.setBalanceDate(localDateTime);
        balanceInfo.setUpdateSource(fileName);
        balanceInfoList.add(balanceInfo);

    }

    private List<OverseaDetail> parse61To86Tags(SwiftTextBlock swiftTextBlock, String acntNumber, String currency, String fileName, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, LocalDate transTime) {
        List<Tag> tags = swiftTextBlock.getTags();
        List<OverseaDetail> list = new ArrayList<>();

        // These are the positions of every tag 61 in the block's tag list. With none, the block
        // contributes no details.
        int[] tag61Index = SwiftTagsUtils.getTagsIndex(tags, "61");
        if (0 == tag61Index.length) {
            return list;
        }

        //用于查出每个Tag61对应的Tag86
        for (int aTag61Index : tag61Index) {
            Field61 field61 = new Field61(tags.get(aTag61Index).getTagValue());
            //以61栏位内容去掉", "及首尾字符作为明细唯一号
            String onlyId = COMMA_SPACE_PATTERN.matcher(field61.toString()).replaceAll("");
            // Drops the first and last characters of the text. For example, text "[A, B]" becomes
            // "[AB]" and then "AB".
            onlyId = onlyId.substring(1, onlyId.length() - 1);
            OverseaDetail detail = new OverseaDetail();
            detail.setDetail_no(onlyId);
            detail.setNumber(acntNumber);
            detail.setPayBankName("CITI");
            detail.setPayBankVersion(context.getBankVersionID());
            detail.setDetailFileName(fileName);
            detail.setCreatetime(LocalDateTime.now());
            detail.setCustomId(EBContext.getContext().getCustomID());
            detail.setTxDate(transTime);
            detail.setCurrency(currency);
            BigDecimal amount = field61.getComponent5AsBigDecimal();
            String creditOrDebit = field61.getComponent3();
            //设置金额和借贷方向
            if ("C".equalsIgnoreCase(creditOrDebit) || "EC".equalsIgnoreCase(creditOrDebit)) {
                detail.setCordFlag("CREDIT");
                detail.setTxAmt(amount);
            } else if ("D".equalsIgnoreCase(creditOrDebit) || "ED".equalsIgnoreCase(creditOrDebit)) {
                detail.setCordFlag("DEBIT");
                detail.setTxAmt(amount);
            } else if ("RC".equalsIgnoreCase(creditOrDebit)) {
                detail.setCordFlag("CREDIT");
                detail.setTxAmt(amount.multiply(new BigDecimal("-1")));
            } else if ("RD".equalsIgnoreCase(creditOrDebit)) {
                detail.setCordFlag("DEBIT");
                detail.setTxAmt(amount.multiply(new BigDecimal("-1")));
            } else {//不应该包含其他东西
                logger.info(String.format(ResManager.loadKDString("\u672a\u80fd\u786e\u5b9a\u501f\u8d37\u6807\u5fd7[%1$s]\u6240\u5c5e\u7684\u7c7b\u578b\uff0c\u65e0\u6cd5\u8bbe\u7f6e\u91d1\u989d\u501f\u8d37\u65b9\u5411\u3002",
                        "CITI_DC_MT942_Handler_3",
                        "ebg-aqap-banks-citi-dc",
                        new Object[0]),creditOrDebit));
            }

            //客户参考号,一般为交易流水号
            String custRef = field61.getComponent7() == null ? "" : field61.getComponent7().trim();
            detail.setExtField1(custRef);
            logger.info("Field61:" + field61.toString());

            // The raw tag 61 values, built from the date components concatenated, the original
            // code and the unsigned amount, are kept as JSON. DetailImpl later hands this text to
            // setJsonMap.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trans_date", field61.getComponent1() + field61.getComponent2());
            jsonObject.put("cd_flag", field61.getComponent3());
            jsonObject.put("amount", amount.toPlainString());
            jsonObject.put("bank_no", field61.getComponent8());
            detail.setExtBizField(jsonObject.toJSONString());

            //交易类型 Tag61
            String transType = field61.getComponent6();
            detail.setTransType(transType);
            // For a cheque (NCHK) the payment ID comes from component 9. For a transfer (NTRF) it
            // is the customer reference. Other types leave it unset.
            if ("NCHK".equals(transType)) {
                detail.setPayid(field61.getComponent9());
            } else if ("NTRF".equals(transType)) {
                detail.setPayid(custRef);
            }

            //向后找到对应的86栏位并解析
            Tag tag86 = SwiftTagsUtils.getTagBetween(tags, "86", aTag61Index, aTag61Index + 1);
            if (null != tag86) {
                Field86 field86 = new Field86(tag86.getTagValue());
                logger.info("Field86:" + field86.toString());
                StringBuilder str = new StringBuilder();
                List<String> field86List = field86.getComponents();
                // Components are joined with no separator, skipping empty values and the literal
                // text "null". The /XX/ markers inside them must survive for the parsers below.
                for (String fie : field86List) {
                    if ((!StringUtils.isEmpty(fie)) && (!"null".equals(fie))) {
                        str.append(fie);
                    }
                }
                detail.setExplanation(str.toString());
                //借方按付款解析对方信息,其余按收款解析
                if ("DEBIT".equals(detail.getCordFlag())) {
                    parseField86Payment(str.toString(), detail);
                } else {
                    parseField86Collect(str.toString(), detail);
                }
                // The placeholder "NONREF" is cleared so it is not shown as a counterparty name.
                if ("NONREF".equalsIgnoreCase(detail.getBenefitAccName())) {
                    detail.setBenefitAccName("");
                }
            }

            //根据业务流水更新付款结果:无则不更新
            try {
                // Any statement line whose reference matches a stored payment marks that payment
                // SUCCESS and adds it to payInfoList. A failed lookup is only logged, and the
                // detail is still recorded.
                PaymentInfo paymentInfo = OverseaDBHelper.getPaymentInfoByBankDetailSeqId(custRef);
                if (paymentInfo != null) {
                    EBGBusinessUtils.setPaymentState(paymentInfo,
                            PaymentState.SUCCESS,
                            ResManager.loadKDString("\u4ea4\u6613\u6210\u529f",
                                    "CITI_DC_MT940_Handler_0",
                                    "ebg-aqap-banks-citi-dc",
                                    new Object[0]),
                            "PAY_SUCCESS",
                            ResManager.loadKDString("\u4ea4\u6613\u6210\u529f",
                                    "CITI_DC_MT940_Handler_0",
                                    "ebg-aqap-banks-citi-dc",
                                    new Object[0])
                    );
                    payInfoList.add(paymentInfo);
                }
            } catch (Exception e) {
                //查询失败时只记录日志,不处理
                logger.info(String.format(ResManager.loadKDString("\u67e5\u8be2\u6570\u636e\u5e93\u4e2d\u7684\u4ed8\u6b3e\u6570\u636e\u5931\u8d25\uff0c\u65e0\u6cd5\u66f4\u65b0\u4ed8\u6b3e\u72b6\u6001%1$s\u3002",
                        "CITI_DC_MT942_Handler_4",
                        "ebg-aqap-banks-citi-dc",
                        new Object[0]),e));
            }
            //零余额交易单独返回,其余直接加入明细列表
            if (field61.getComponent9() != null && field61.getComponent9().contains("ZERO BALANCE TRANSACTION")) {
                list.add(detail);
            } else {
                detailInfoList.add(detail);
            }
        }
        return list;
    }

    /**
     * 对于DEBIT流水的对方信息解析 86 /BI/ /BN/ /AB/
     *
     * @param field86 86的组成
     * @param detail  跨境明细的model
     */
    private void parseField86Payment(String field86, OverseaDetail detail) {
        // Each marker's value runs from just after the marker to the next '/', or to the end of
        // the text. Only the first occurrence counts. Example: "/BI/12345/BN/NAME A/AB/BANK B"
        // sets account "12345", name "NAME A" and bank "BANK B". Missing markers leave their
        // fields unset.
        int begin;
        //先解析对方账号
        begin = field86.indexOf("/BI/");
        if (begin != -1) {
            String accNo = field86.substring(begin + 4);
            if (accNo.contains("/")) {
                accNo = accNo.substring(0, accNo.indexOf("/"));
            }
            detail.setBenefitAccNo(accNo);
        }
        begin = field86.indexOf("/BN/");
        if (begin != -1) {
            String accName = field86.substring(begin + 4);
            if (accName.contains("/")) {
                accName = accName.substring(0, accName.indexOf("/"));
            }
            detail.setBenefitAccName(accName);
        }
        begin = field86.indexOf("/AB/");
        if (begin != -1) {
            String bankName = field86.substring(begin + 4);
            if (bankName.contains("/")) {
                bankName = bankName.substring(0, bankName.indexOf("/"));
            }
            detail.setBenefitBankName(bankName);
        }
    }

    /**
     * 对于入账时的86的对方信息解析 86 /BO1/，/OB1/
     *
     * @param field86 86的组成
     * @param detail  跨境明细的model
     */
    private void parseField86Collect(String field86, OverseaDetail detail) {
        // /BO1/ wins when both markers are present. Note that "/BO/" does not match inside
        // "/BO1/", so the two lookups stay distinct.
        int begin;
        int begin2;
        begin = field86.indexOf("/BO1/");
        begin2 = field86.indexOf("/OB1/");
        // The name runs up to /BO2/ when present, even past earlier slashes. Example: "/BO1/NAME
        // A/BO2/X/BO/AC 12-34/OB/BANK B" gives name "NAME A", account "1234" and bank "BANK B".
        if (begin != -1) {//使用BO1,因为有时候86 BO字段会出现多出账号,先找BO1最接近真实值
            String temp = field86.substring(begin + 5);
            String name;
            if (temp.contains("/BO2/")) {
                name = temp.substring(0, temp.indexOf("/BO2/"));
            } else if (temp.contains("/")) {
                name = temp.substring(0, temp.indexOf("/"));
            } else {
                name = temp;
            }
            detail.setBenefitAccName(name);
            begin = field86.indexOf("/BO/");
            if (begin != -1) {
                String accNo = field86.substring(begin + 4);
                if (accNo.contains("/")) {
                    accNo = accNo.substring(0, accNo.indexOf("/"));
                }
                //有时候86 BO里面的字段不仅帐号,需要处理只剩数字
                accNo = NON_DIGIT_PATTERN.matcher(accNo).replaceAll("")
                        .trim();
                detail.setBenefitAccNo(accNo);
            }
            //对方开户行名称从/OB/中获取
            begin = field86.indexOf("/OB/");
            if (begin != -1) {
                String bankName = field86.substring(begin + 4);
                if (bankName.contains("/")) {
                    bankName = bankName.substring(0, bankName.indexOf("/"));
                }
                detail.setBenefitBankName(bankName);
            }
        } else if (begin2 != -1) {
            String bankName = field86.substring(begin2 + 5);
            if (bankName.contains("/")) {
                bankName = bankName.substring(0, bankName.indexOf("/"));
            }
            detail.setBenefitBankName(bankName);
            begin2 = field86.indexOf("/OB/");//从/OB/取对方账号
            if (begin2 != -1) {
                String accNo = field86.substring(begin2 + 4);
                if (accNo.contains("/")) {
                    accNo = accNo.substring(0, accNo.indexOf("/"));
                }
                //处理只剩数字
                accNo = NON_DIGIT_PATTERN.matcher(accNo).replaceAll("")
                        .trim();
                detail.setBenefitAccNo(accNo);
            }
            begin2 = field86.indexOf("/BO/");//从/BO/取对方户名
            if (begin2 != -1) {
                String accName = field86.substring(begin2 + 4);
                if (accName.contains("/")) {
                    accName = accName.substring(0, accName.indexOf("/"));
                }
                detail.setBenefitAccName(accName);
            }
        } else {
            logger.info("86\u680f\u4f4d\u5185\u5bb9\u4e2d\u4e0d\u5b58\u5728/BO1/\u6216/OB1/\uff0c\u65e0\u6cd5\u89e3\u6790\u5230\u5bf9\u65b9\u4fe1\u606f");
        }
    }

    /**
     * 按交易日期累计计算明细余额
     *
     * @param detailList    交易明细集合
     * @param currentValue  初始余额
     * @param accNo         账号
     */
    private void calcBalance(List<OverseaDetail> detailList, BigDecimal currentValue, String accNo) {
        //key:LocalDate
        Set<LocalDate> set = new TreeSet<>();
        // Dates are visited in ascending order and entries within one date in list order. The
        // balance carries forward across dates. Entries of other accounts are skipped and keep
        // their balance.
        for (OverseaDetail info : detailList) {
            set.add(info.getTxDate());
        }
        for (LocalDate tmp : set) {
            for (OverseaDetail info : detailList) {
                if (info.getTxDate().equals(tmp) && info.getNumber().equals(accNo)) {
                    BigDecimal txAmt = info.getTxAmt();
                    if ("CREDIT".equals(info.getCordFlag())) {
                        currentValue = currentValue.add(txAmt);
                    } else {
                        currentValue = currentValue.subtract(txAmt);
                    }
                    info.setBalance(currentValue);
                }
            }
        }
    }
}
