/*
 * Writes MT942 intraday text with every :61: entry valued today, runs processFile into shared
 * details and payments lists, and checks which entries are kept, how debit and credit marks set
 * flag and sign, and how the :86 text and the file name decide the counterparty. setUp makes
 * customer C942 with version CITI_DC current and gives it to the handler. The test builds no
 * balance rows, and each call passes a new balances list that is never read.
 */
package kd.ebg.aqap.banks.citi.dc.services.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.egf.common.context.EBContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CITI_DC_MT942_HandlerTest {
    /**
     * Entry dates in MMdd form: TODAY matches the value date process writes, and OTHER_DAY is one
     * day earlier.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("MMdd"));
    private static final String OTHER_DAY = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MMdd"));

    @TempDir
    Path dir;
    private final CITI_DC_MT942_Handler handler = new CITI_DC_MT942_Handler();
    private final List<OverseaDetail> details = new ArrayList<>();
    private final List<PaymentInfo> payments = new ArrayList<>();

    @BeforeEach
    void setUp() {
        EBContext context = new EBContext();
        context.setCustomID("C942");
        context.setBankVersionID("CITI_DC");
        EBContext.setContext(context);
        handler.initContext(context);
    }

    /** Writes an MT942 file whose :61: entries follow their value date, from the entry date on. */
    private void process(String fileName, String... entries) throws IOException {
        StringBuilder text = new StringBuilder("{1:F01CITIHKHXAXXX0000000000}{4:\r\n:20:INTRA1\r\n:25:33334444\r\n:28C:1/1\r\n:34F:HKD0,\r\n");
        for (String entry : entries) {
            // Each entry becomes ":61:" plus today's value date in yyMMdd, followed by the entry
            // text, which starts with its entry date.
            text.append(":61:").append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"))).append(entry).append("\r\n");
        }
        // The file ends right after the entries, with no closing balance fields.
        File file = Files.writeString(dir.resolve(fileName), text.append("-}")).toFile();
        handler.processFile(file, details, payments, new ArrayList<OverseaBalance>());
    }

    @Test
    void processFileKeepsTodaysEntries() throws IOException {
        PaymentInfo sent = new PaymentInfo();
        sent.setBankDetailSeqID("KD94200001");
        OverseaDBHelper.savePaymentInfos(List.of(sent));

        // The OTHER_DAY entry is dropped, so three of the four entries remain, in file order.
        process("CITI_HK_MT942.txt", TODAY + "D70,NTRFKD94200001//R1\r\nPAYMENT\r\n:86:/BI/111/BN/NAME P/AB/BANK P",
                OTHER_DAY + "C1,NTRFNONREF//R4\r\nX\r\n:86:/BO1/NAME Z",
                TODAY + "C80,NTRFNONREF//R2\r\nRECEIPT\r\n:86:/OB1/BANK Q/OB/US-222/BO/NAME Q",
                TODAY + "C90,NTRFNONREF//R3\r\nRECEIPT\r\n:86:/BO1/NAME R/BO/333/OB/BANK R");

        assertEquals(3, details.size());
        OverseaDetail debit = details.get(0);
        assertEquals("33334444", debit.getNumber());
        assertEquals("HKD", debit.getCurrency());
        assertEquals("C942", debit.getCustomId());
        assertEquals(LocalDate.now(), debit.getTxDate());
        assertEquals("DEBIT", debit.getCordFlag());
        // The amount "70," must come out as 70 with scale 0, because assertEquals on BigDecimal
        // also compares scale.
        assertEquals(new BigDecimal("70"), debit.getTxAmt());
        assertEquals("111", debit.getBenefitAccNo());
        assertEquals("NAME P", debit.getBenefitAccName());
        assertEquals("BANK P", debit.getBenefitBankName());
        assertEquals("BANK Q", details.get(1).getBenefitBankName());
        assertEquals("222", details.get(1).getBenefitAccNo());
        assertEquals("NAME Q", details.get(1).getBenefitAccName());
        assertEquals("NAME R", details.get(2).getBenefitAccName());
        assertEquals("333", details.get(2).getBenefitAccNo());
        assertEquals("BANK R", details.get(2).getBenefitBankName());
        assertEquals(List.of(sent), payments);
        assertEquals(PaymentState.SUCCESS, sent.getState());
    }

    @Test
    void debitCreditMarkSetsFlagAndSign() throws IOException {
        // An unknown mark X leaves both flag and amount null. RC gives CREDIT with -10, and ED
        // gives DEBIT with 10.
        process("CITI_MT942.txt", TODAY + "X10,NTRFNONREF//R1\r\nX", TODAY + "RC10,NTRFNONREF//R2\r\nX",
                TODAY + "ED10,NTRFNONREF//R3\r\nX");

        assertNull(details.get(0).getCordFlag());
        assertNull(details.get(0).getTxAmt());
        assertEquals("CREDIT", details.get(1).getCordFlag());
        assertEquals(new BigDecimal("-10"), details.get(1).getTxAmt());
        assertEquals("DEBIT", details.get(2).getCordFlag());
        assertEquals(new BigDecimal("10"), details.get(2).getTxAmt());
    }

    @Test
    void cashPoolCounterpartyDependsOnFileName() throws IOException {
        // Each text is a zero balance transfer or interest entry whose account and name sit in
        // free :86 text, not in tags.
        String from = TODAY + "C1,NTRFNONREF//R1\r\nZERO BALANCE TRANSACTION\r\n:86:TRANSFER FROM 123   NAME B/REF 9";
        String to = TODAY + "D2,NTRFNONREF//R2\r\nZERO BALANCE TRANSACTION\r\n:86:TRANSFER TO 456     NAME C/REF 9";
        String interest = TODAY + "C3,NTRFNONREF//R3\r\nZERO BALANCE INTEREST REA\r\n:86:/FROM 7/89/REF 9";
        // The same three entries go through HK, then IND, then one through SG. Details build up,
        // so indices 0 to 2 are HK, 3 to 5 are IND, and 6 is SG.
        process("CITI_HK_MT942.txt", from, to, interest);
        process("CITI_IND_MT942.txt", from, to, interest);
        process("CITI_SG_MT942.txt", from);

        // Under the HK name, the :86 text is split into account and name, and the interest line
        // "/FROM 7/89" gives account "789".
        assertEquals("123", details.get(0).getBenefitAccNo());
        assertEquals("NAME B", details.get(0).getBenefitAccName());
        assertEquals("456", details.get(1).getBenefitAccNo());
        assertEquals("NAME C", details.get(1).getBenefitAccName());
        assertEquals("789", details.get(2).getBenefitAccNo());
        // Under the IND name, the same text gives other account values and no name.
        assertEquals("23   NAME B", details.get(3).getBenefitAccNo());
        assertNull(details.get(3).getBenefitAccName());
        assertEquals("56     NAME C", details.get(4).getBenefitAccNo());
        assertEquals("89", details.get(5).getBenefitAccNo());
        // Under the SG name, no counterparty is set.
        assertNull(details.get(6).getBenefitAccNo());
    }

    @Test
    void onlyPlainMt942FilesAreProcessed() {
        // Names must use underscores and a plain ".txt" ending. A copy suffix such as "(1)" and
        // MT940 names are refused.
        assertTrue(handler.isNeedToProcessFile("CITI_HK_MT942_261216.txt"));
        assertFalse(handler.isNeedToProcessFile("CITI-HK_MT942.txt"));
        assertFalse(handler.isNeedToProcessFile("CITI_HK_MT942(1).txt"));
        assertFalse(handler.isNeedToProcessFile("CITI_HK_MT940.txt"));
    }
}
