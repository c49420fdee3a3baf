/*
 * Turns SWIFT MT942 interim statement files into per-transaction OverseaDetail records, and marks
 * matching payments as successful. processFile filters by file name, reads the file into text
 * blocks, and hands each block to parseCurrDetails. parseCurrDetails takes the account from tag 25
 * and the currency from tag 34F, then parse61To86Tags builds one detail per :61: entry whose month
 * and day match today. The :86: tag next to each entry feeds the counterparty parsers. The
 * cash-pool parser runs last and may override what they set. Results are appended to the caller's
 * lists in place; nothing is returned.
 */
package kd.ebg.aqap.banks.citi.dc.services.handler;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.AbstractMT942Handler;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.aqap.proxy.swift.model.Tag;
import kd.ebg.aqap.proxy.swift.model.field.Field25;
import kd.ebg.aqap.proxy.swift.model.field.Field34F;
import kd.ebg.aqap.proxy.swift.model.field.Field61;
import kd.ebg.aqap.proxy.swift.model.field.Field86;
import kd.ebg.aqap.proxy.swift.utils.SwiftTagsUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 花旗 MT942 当日交易明细处理
 */
public class CITI_DC_MT942_Handler extends AbstractMT942Handler {
    private static final Pattern COMMA_SPACE_PATTERN = Pattern.compile(", ");
    /**
     * The character class also excludes the parentheses, so replacing its matches keeps digits,
     * '(' and ')' and drops everything else.
     */
    private static final Pattern NON_DIGIT_PATTERN = Pattern.compile("[^(0-9)]");
    private static final Pattern SLASH_PATTERN = Pattern.compile("/");

    /**
     * Per-instance logger; every skip and parse outcome in this handler is reported through it
     * rather than thrown.
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(CITI_DC_MT942_Handler.class);

    @Override
    public void initContext(EBContext context) {
        super.context = context;
    }

    @Override
    public boolean isNeedToProcessFile(String fileName) {
        if (fileName.contains("-") || (fileName.contains("(") && fileName.contains(")"))) {
            return false;
        }
        return fileName.contains("MT942");
    }

    @Override
    public void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList,
            List<OverseaBalance> balanceInfoList) {
        String fileName = file.getName();
        // processFile re-checks the name itself, so callers that skip isNeedToProcessFile still
        // get only accepted files.
        if (!isNeedToProcessFile(fileName)) {
            return;
        }

        // Any exception from reading or parsing ends the loop and is only logged, so later blocks
        // of the same file are skipped. Entries already appended to the lists by earlier blocks
        // remain there.
        try {
            List<SwiftTextBlock> textBlockList = super.readFileContentAsString(file);
            for (SwiftTextBlock swiftTextBlock : textBlockList) {
                parseCurrDetails(swiftTextBlock, fileName, detailInfoList, payInfoList, balanceInfoList);
            }
        } catch (Exception e) {
            logger.error(String.format(
                    ResManager.loadKDString("处理当日交易明细报告[%1$s]出错:%2$s。", "CITI_DC_MT942_Handler_1", "ebg-aqap-banks-citi-dc",
                            new Object[0]), fileName, e));
        }
    }

    /**
     *  解析当日交易明细
     *
     * @param swiftTextBlock {@link SwiftTextBlock}
     * @param detailInfoList 存储当日交易明细 {@link List <OverseaDetail>}
     * @throws Exception
     */
    private void parseCurrDetails(SwiftTextBlock swiftTextBlock, String fileName, List<OverseaDetail> detailInfoList,
            List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) throws Exception {

        // Tags 25 and 34F are read for every block; component 1 of each supplies the account
        // number and currency shared by all :61: entries in that block.
        Field25 field25 = new Field25(swiftTextBlock.getTagValue("25"));
        logger.info("Field25:" + field25.toString());
        Field34F field34F = new Field34F(swiftTextBlock.getTagValue("34F"));

        String acntNumber = field25.getComponent1();
        String currency = field34F.getComponent1();
        parse61To86Tags(swiftTextBlock, acntNumber, currency, fileName, detailInfoList, payInfoList);
    }

    private void parse61To86Tags(SwiftTextBlock swiftTextBlock, String acntNumber, String currency, String fileName,
            List<OverseaDetail> detailList, List<PaymentInfo> payInfoList) {
        List<Tag> tags = swiftTextBlock.getTags();
        // Holds the positions of every :61: tag in block order; a block without any yields no
        // details.
        int[] tag61Index = SwiftTagsUtils.getTagsIndex(tags, "61");
        if (0 == tag61Index.length) {
            return;
        }
        for (int aTag61Index : tag61Index) {
            Field61 field61 = new Field61(tags.get(aTag61Index).getTagValue());
            // Removes every ", " from the field's text and then drops its first and last
            // characters to form the detail number; the text must have at least two characters
            // after the removal.
            String onlyId = COMMA_SPACE_PATTERN.matcher(field61.toString()).replaceAll("");
            onlyId = onlyId.substring(1, onlyId.length() - 1);
            OverseaDetail detail = new OverseaDetail();
            detail.setDetail_no(onlyId);
            detail.setCustomId(EBContext.getContext().getCustomID());

            // Only month and day come from component 2; the year is always the current one. With
            // component 2 equal to today's MMdd, time equals today and the entry is kept; any
            // other MMdd skips it without creating a detail.
            String today = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            String time = today.substring(0, 4) + field61.getComponent2();
            if (!today.equals(time)) {
                logger.info(ResManager.loadKDString("该笔明细交易日期不是今天，不进行解析。", "CITI_DC_MT942_Handler_2",
                        "ebg-aqap-banks-citi-dc", new Object[0]));
                continue;
            }
            detail.setTxDate(LocalDate.parse(time, DateTimeFormatter.ofPattern("yyyyMMdd")));
            detail.setNumber(acntNumber);
            detail.setPayBankName("CITI");
            detail.setPayBankVersion(context.getBankVersionID());
            detail.setDetailFileName(fileName);
            detail.setCreatetime(LocalDateTime.now());
            detail.setCurrency(currency);

            detail.setTransType(field61.getComponent6());

            BigDecimal amount = field61.getComponent5AsBigDecimal();
            String creditOrDebit = field61.getComponent3();
            // C/EC and D/ED keep the amount as parsed, while RC/RD keep the same direction but
            // negate it. For example, RC with 250.00 gives CREDIT and -250.00. An unknown mark
            // leaves both cordFlag and txAmt unset.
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
            } else {
                logger.info(String.format(ResManager
                                .loadKDString("未能确定借贷标志[%1$s]所属的类型，无法设置金额借贷方向。", "CITI_DC_MT942_Handler_3",
                                        "ebg-aqap-banks-citi-dc", new Object[0]),
                        creditOrDebit));
            }
            // Defaults to an empty string so extField1 is never null; the same value is later the
            // key for the payment lookup.
            String custRef = "";
            if (field61.getComponent7() != null) {
                custRef = field61.getComponent7();
            }
            detail.setExtField1(custRef);

            logger.info("Field61:" + field61.toString());
            JSONObject jsonObject = new JSONObject();
            // Keeps raw components 1 and 2, the mark and the plain amount string as JSON in
            // extBizField, independent of the parsed fields above.
            jsonObject.put("trans_date", field61.getComponent1() + field61.getComponent2());
            jsonObject.put("cd_flag", field61.getComponent3());
            jsonObject.put("amount", amount.toPlainString());
            jsonObject.put("bank_no", field61.getComponent8());
            detail.setExtBizField(jsonObject.toJSONString());

            // Searches only between this 61 tag's index and the next index, so only an :86:
            // adjacent to this entry is attached; an entry with none keeps no explanation or
            // counterparty.
            Tag tag86 = SwiftTagsUtils.getTagBetween(tags, "86", aTag61Index, aTag61Index + 1);
            if (null != tag86) {
                Field86 field86 = new Field86(tag86.getTagValue());
                logger.info("Field86:" + field86.toString());
                StringBuilder str = new StringBuilder();
                List<String> field86List = field86.getComponents();
                for (String fie : field86List) {
                    // Empty components and the literal text "null" are skipped. The rest are
                    // joined with no separator, so the later parsers depend on the "/XX/" markers
                    // inside the joined text.
                    if (!(StringUtils.isEmpty(fie) || "null".equals(fie))) {
                        str.append(fie);
                    }
                }
                detail.setExplanation(str.toString());

                // 通过判断明细是否为付款还是收款，具体来进行对方账号和对方银行的解析
                if ("DEBIT".equals(detail.getCordFlag())) { // 付款时，对方信息取自 BI、BN、AB
                    parseField86Payment(str.toString(), detail);
                } else { // 收款时，对方信息取自 BO、OB
                    parseField86Collect(str.toString(), detail);
                }

                // 现金池解析
                cashPoolNoAndName(fileName, field61, detail, str.toString());

                // Checked last so a "NONREF" name from either parser or the cash-pool step is
                // cleared; the comparison ignores case.
                if ("NONREF".equalsIgnoreCase(detail.getBenefitAccName())) {
                    detail.setBenefitAccName("");
                }

            }

            try {
                // Looks up a stored payment by the customer reference; an empty reference is
                // looked up too. A found payment is marked successful and returned via
                // payInfoList.
                PaymentInfo paymentInfo = OverseaDBHelper.getPaymentInfoByBankDetailSeqId(custRef);
                if (paymentInfo != null) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                            ResManager.loadKDString("交易成功", "CITI_DC_MT942_Handler_0", "ebg-aqap-banks-citi-dc",
                                    new Object[0]), "PAY_SUCCESS", ResManager
                                    .loadKDString("交易成功", "CITI_DC_MT942_Handler_0", "ebg-aqap-banks-citi-dc",
                                            new Object[0]));
                    payInfoList.add(paymentInfo);
                }
            } catch (Exception e) {
                // A lookup failure is only logged, so the detail below is still recorded.
                logger.info(String.format(
                        ResManager.loadKDString("查询数据库中的付款数据失败，无法更新付款状态%1$s。", "CITI_DC_MT942_Handler_4",
                                "ebg-aqap-banks-citi-dc", new Object[0]), e));
            }

            // Added whether or not an :86: tag was found, as long as the date check passed.
            detailList.add(detail);
        }
    }

    /**
     * Each marker is handled separately using its first occurrence, and a value runs to the next
     * '/' or the end. For example "/BI/123/BN/NAME A/AB/BANK B" gives account "123", name "NAME A"
     * and bank "BANK B". A missing marker leaves that field untouched.
     */
    private void parseField86Payment(String field86, OverseaDetail detail) {
        int begin = field86.indexOf("/BI/");
        if (begin != -1) {
            String str = field86.substring(begin + 4);
            String accNo = str.contains("/") ? str.substring(0, str.indexOf("/")) : str;
            detail.setBenefitAccNo(accNo);
        }
        begin = field86.indexOf("/BN/");
        if (begin != -1) {
            String str = field86.substring(begin + 4);
            String accName = str.contains("/") ? str.substring(0, str.indexOf("/")) : str;
            detail.setBenefitAccName(accName);
        }
        begin = field86.indexOf("/AB/");
        if (begin != -1) {
            String str = field86.substring(begin + 4);
            String bankName = str.contains("/") ? str.substring(0, str.indexOf("/")) : str;
            detail.setBenefitBankName(bankName);
        }
    }

    private void parseField86Collect(String field86, OverseaDetail detail) {
        // "/BO1/" takes priority; the "/OB1/" branch is used only when "/BO1/" is absent.
        int begin = field86.indexOf("/BO1/");
        int begin2 = field86.indexOf("/OB1/");
        if (begin != -1) {
            String temp = field86.substring(begin + 5);
            String name;
            // "/BO2/" is checked before a plain '/', so a name may contain slashes when "/BO2/"
            // follows. "/BO1/A/B/BO2/X" gives "A/B", while "/BO1/A/B" gives "A".
            if (temp.contains("/BO2/")) {
                name = temp.substring(0, temp.indexOf("/BO2/"));
            } else if (temp.contains("/")) {
                name = temp.substring(0, temp.indexOf("/"));
            } else {
                name = temp;
            }
            detail.setBenefitAccName(name);

            // "/BO/" does not match "/BO1/", so this finds a separate marker. "/BO/US123456/"
            // yields "US123456", reduced by NON_DIGIT_PATTERN to "123456".
            begin = field86.indexOf("/BO/");
            if (begin != -1) {
                String accNo = field86.substring(begin + 4);
                if (accNo.contains("/")) {
                    accNo = accNo.substring(0, accNo.indexOf("/"));
                }
                // 账号可能带有 //US 等前缀，只保留数字和括号
                accNo = NON_DIGIT_PATTERN.matcher(accNo).replaceAll("").trim();
                detail.setBenefitAccNo(accNo);
            }
            begin = field86.indexOf("/OB/");
            if (begin != -1) {
                String bankName = field86.substring(begin + 4);
                if (bankName.contains("/")) {
                    bankName = bankName.substring(0, bankName.indexOf("/"));
                }
                detail.setBenefitBankName(bankName);
            }
        } else if (begin2 != -1) {
            // In this branch the bank name comes from "/OB1/", the account from "/OB/" and the
            // name from "/BO/". Each is cut at the next '/' and set only when its marker exists.
            String bankName = field86.substring(begin2 + 5);
            if (bankName.contains("/")) {
                bankName = bankName.substring(0, bankName.indexOf("/"));
            }
            detail.setBenefitBankName(bankName);

            begin2 = field86.indexOf("/OB/");
            if (begin2 != -1) {
                String accNo = field86.substring(begin2 + 4);
                if (accNo.contains("/")) {
                    accNo = accNo.substring(0, accNo.indexOf("/"));
                }
                // 账号可能带有 //US 等前缀，只保留数字和括号
                accNo = NON_DIGIT_PATTERN.matcher(accNo).replaceAll("").trim();
                detail.setBenefitAccNo(accNo);
            }

            begin2 = field86.indexOf("/BO/");
            if (begin2 != -1) {
                String accName = field86.substring(begin2 + 4);
                if (accName.contains("/")) {
                    accName = accName.substring(0, accName.indexOf("/"));
                }
                detail.setBenefitAccName(accName);
            }
        } else {
            logger.info("86栏位内容中不存在/BO1/或/OB1/，无法解析到对方信息");
        }
    }

    private void cashPoolNoAndName(String fileName, Field61 field61, OverseaDetail detail, String s86) {
        // Both start empty and are applied only if non-empty at the end, so entries matching no
        // case keep the values from the :86: parsers.
        String oppAccNo = "";
        String oppAccName = "";
        // 根据 field61 中的现金池特征，按 _HK_ / _IND_ 文件分别解析对方账号和户名
        // 自动转账
        if (field61.toString().contains("ZERO BALANCE TRANSACTION") || field61.toString()
                .contains("ZERO BALANCE REVERSE TRAN")) {
            // File names containing "_HK_" or "_IND_" choose different offsets; other file names
            // set nothing for these transaction kinds.
            if (fileName.contains("_HK_")) {
                if (s86.contains("TRANSFER FROM") && s86.contains("/REF")) {
                    // The offset 14 skips "TRANSFER FROM" (13 characters) plus one character, and
                    // the text ends at the first "/REF". For "TRANSFER FROM 123   NAME B/REF" this
                    // gives "123   NAME B", split at the three spaces into account "123" and name
                    // "NAME B".
                    String tra = s86.substring(s86.indexOf("TRANSFER FROM") + 14, s86.indexOf("/REF"));
                    if (tra.contains("   ")) {
                        oppAccNo = tra.substring(0, tra.indexOf("   "));
                        oppAccName = tra.substring(tra.indexOf("   ") + 3);
                    } else {
                        logger.info("TRANSFER FROM里面没有长空格，解析为对方帐号");
                        oppAccNo = tra;
                    }
                } else if (s86.contains("TRANSFER TO") && s86.contains("/REF")) {
                    // "TRANSFER TO" is 11 characters, so 12 skips it and one more; the
                    // account/name split uses five spaces here instead of three.
                    String tra = s86.substring(s86.indexOf("TRANSFER TO") + 12, s86.indexOf("/REF"));
                    if (tra.contains("     ")) {
                        oppAccNo = tra.substring(0, tra.indexOf("     "));
                        oppAccName = tra.substring(tra.indexOf("     ") + 5);
                    } else {
                        logger.info("TRANSFER TO里面没有长空格，解析为对方帐号");
                        oppAccNo = tra;
                    }
                }
            } else if (fileName.contains("_IND_")) {
                if (s86.contains("TRANSFER FROM") && s86.contains("/REF")) {
                    // These offsets skip two characters beyond each phrase instead of one, and the
                    // whole remainder up to "/REF" becomes the account with no name split.
                    oppAccNo =
                            s86.substring(s86.indexOf("TRANSFER FROM") + 15, s86.indexOf("/REF"));
                } else if (s86.contains("TRANSFER TO") && s86.contains("/REF")) {
                    oppAccNo = s86.substring(s86.indexOf("TRANSFER TO") + 13, s86.indexOf("/REF"));
                }
            }
        }
        // 利息收入
        else if (field61.toString().contains("ZERO BALANCE INTEREST REA")) {
            if (fileName.contains("_HK_")) {
                if (s86.contains("/FROM") && s86.contains("/REF")) {
                    // "/FROM" is 5 characters; the HK offset 6 skips one more, and every '/' in
                    // the result is then removed.
                    oppAccNo =
                            SLASH_PATTERN.matcher(s86.substring(s86.indexOf("/FROM") + 6, s86.indexOf("/REF")))
                                    .replaceAll("");
                }
            } else if (fileName.contains("_IND_")) {
                if (s86.contains("/REF")) {
                    if (s86.contains("/FROM")) {
                        // IND uses offset 8, skipping three characters past "/FROM"; without
                        // "/FROM" it falls back to the text 6 characters after "/001", two beyond
                        // the marker.
                        oppAccNo =
                                SLASH_PATTERN.matcher(s86.substring(s86.indexOf("/FROM") + 8, s86.indexOf("/REF")))
                                        .replaceAll("");
                    } else if (s86.contains("/001")) {
                        oppAccNo =
                                SLASH_PATTERN.matcher(s86.substring(s86.indexOf("/001") + 6, s86.indexOf("/REF")))
                                        .replaceAll("");
                    }
                }
            }
        } else if (field61.toString().contains("WITHOLDING TAX")) {
            if (fileName.contains("_IND_")) {
                if (s86.contains("/REF") && s86.contains("/001")) {
                    oppAccNo =
                            SLASH_PATTERN.matcher(s86.substring(s86.indexOf("/001") + 6, s86.indexOf("/REF")))
                                    .replaceAll("");
                }
            }
        } else if (field61.toString().contains("DEBIT INTEREST") || field61.toString()
                .contains("CREDIT INTEREST")) {
            if (fileName.contains("_IND_")) {
                if (s86.contains("/REF") && s86.contains("/FROM")) {
                    oppAccNo =
                            SLASH_PATTERN.matcher(s86.substring(s86.indexOf("/FROM") + 8, s86.indexOf("/REF")))
                                    .replaceAll("");
                }
            } else if (fileName.contains("_HK_")) {
                if (s86.contains("/REF") && s86.contains("/FROM")) {
                    oppAccNo =
                            SLASH_PATTERN.matcher(s86.substring(s86.indexOf("/FROM") + 6, s86.indexOf("/REF")))
                                    .replaceAll("");
                }
            }
        }

        // Only non-empty results override, so a cash-pool entry that yields no account keeps the
        // counterparty parsed from the :86: markers.
        if (!StringUtils.isEmpty(oppAccNo)) {
            detail.setBenefitAccNo(oppAccNo);
        }
        if (!StringUtils.isEmpty(oppAccName)) {
            detail.setBenefitAccName(oppAccName);
        }
    }
}
