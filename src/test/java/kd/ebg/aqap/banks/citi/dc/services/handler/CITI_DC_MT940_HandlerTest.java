/*
 * Writes MT940 statement text into a temporary file, runs processFile into the details, payments
 * and balances lists, and checks the parsed details, the balance rows and the payments matched
 * from references. setUp makes customer C940 with version CITI_DC current and gives it to the
 * handler. JUnit creates a new instance for each test by default, so the three lists start empty
 * in every test. process wraps the entries it is given in one fixed statement of account 11112222.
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
import java.time.LocalDateTime;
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

class CITI_DC_MT940_HandlerTest {
    @TempDir
    Path dir;
    private final CITI_DC_MT940_Handler handler = new CITI_DC_MT940_Handler();
    private final List<OverseaDetail> details = new ArrayList<>();
    private final List<PaymentInfo> payments = new ArrayList<>();
    private final List<OverseaBalance> balances = new ArrayList<>();

    @BeforeEach
    void setUp() {
        EBContext context = new EBContext();
        context.setCustomID("C940");
        context.setBankVersionID("CITI_DC");
        EBContext.setContext(context);
        handler.initContext(context);
    }

    private void process(String... entries) throws IOException {
        String text = "{1:F01CITIHKHXAXXX0000000000}{4:\r\n:20:STMT1\r\n:25:11112222\r\n:28C:1/1\r\n:60F:D261214USD1000,00\r\n"
                + String.join("\r\n", entries) + "\r\n:62F:D261215USD849,50\r\n:64:C261215USD100,00\r\n-}";
        // The file name also goes into each balance row, as its update source.
        File file = Files.writeString(dir.resolve("CITI_HK_MT940_261215.txt"), text).toFile();
        handler.processFile(file, details, payments, balances);
    }

    @Test
    void processFileReadsPriorDayStatement() throws IOException {
        PaymentInfo sent = new PaymentInfo();
        sent.setBankDetailSeqID("KD94000001");
        OverseaDBHelper.savePaymentInfos(List.of(sent));

        // The credit is a zero balance transaction. The debit carries reference KD94000001, which
        // matches the payment stored above.
        process(":61:2612151215C200,50NTRFNONREF//REF1\r\nZERO BALANCE TRANSACTION\r\n:86:/BO1/NAME A/BO2/X/BO/AC 12-34/OB/BANK B",
                ":61:2612151215D50,00NTRFKD94000001//REF2\r\nSUPPLIER PAYMENT\r\n:86:/BI/998877/BN/NAME C/AB/BANK D");

        // The zero-balance transaction is added after the others.
        assertEquals(2, details.size());
        OverseaDetail debit = details.get(0);
        assertEquals("11112222", debit.getNumber());
        assertEquals("USD", debit.getCurrency());
        assertEquals("C940", debit.getCustomId());
        assertEquals("CITI_DC", debit.getPayBankVersion());
        assertEquals(LocalDate.of(2026, 12, 15), debit.getTxDate());
        assertEquals("DEBIT", debit.getCordFlag());
        assertEquals(new BigDecimal("50.00"), debit.getTxAmt());
        // The matched reference is stored both as the detail's sequence id and as its pay id.
        assertEquals("KD94000001", debit.getExtField1());
        assertEquals("KD94000001", debit.getPayid());
        assertEquals("NTRF", debit.getTransType());
        assertEquals("2612151215Dnull50,00NTRFKD94000001REF2SUPPLIER PAYMENT", debit.getDetail_no());
        assertEquals("998877", debit.getBenefitAccNo());
        assertEquals("NAME C", debit.getBenefitAccName());
        assertEquals("BANK D", debit.getBenefitBankName());
        // The running balance starts from the signed opening balance: -1000.00 - 50.00 = -1050.00.
        assertEquals(new BigDecimal("-1050.00"), debit.getBalance());

        OverseaDetail credit = details.get(1);
        assertEquals("CREDIT", credit.getCordFlag());
        assertEquals(new BigDecimal("200.50"), credit.getTxAmt());
        assertEquals("NAME A", credit.getBenefitAccName());
        // The BO value "AC 12-34" is expected to become account "1234".
        assertEquals("1234", credit.getBenefitAccNo());
        assertEquals("BANK B", credit.getBenefitBankName());
        // The credit is applied after the debit: -1050.00 + 200.50 = -849.50.
        assertEquals(new BigDecimal("-849.50"), credit.getBalance());

        // The matched payment is the stored object itself, returned with state SUCCESS and bank
        // status PAY_SUCCESS.
        assertEquals(List.of(sent), payments);
        assertEquals(PaymentState.SUCCESS, sent.getState());
        assertEquals("PAY_SUCCESS", sent.getBankStatus());

        assertEquals(1, balances.size());
        OverseaBalance balance = balances.get(0);
        assertEquals("11112222", balance.getNumber());
        assertEquals("USD", balance.getCurrency());
        // The current balance comes from :62F, the available balance from :64, and the last-day
        // balance from :60F as -1000.00.
        assertEquals(new BigDecimal("849.50"), balance.getCurrentBalance());
        assertEquals(new BigDecimal("100.00"), balance.getAvailableBalance());
        assertEquals(new BigDecimal("-1000.00"), balance.getLastDayBalance());
        assertEquals(LocalDateTime.of(2026, 12, 15, 0, 0), balance.getBalanceDate());
        assertEquals("CITI_HK_MT940_261215.txt", balance.getUpdateSource());
    }

    @Test
    void statementsOfOneAccountKeepTheirOwnBalances() throws IOException {
        // The file holds two statements of the same account, opening at 1000 and 1100. Each
        // statement must yield its own balance row.
        String text = "{1:F01CITIHKHXAXXX0000000000}{4:\r\n:20:S1\r\n:25:11112222\r\n:28C:1/1\r\n:60F:C261213USD1000,00\r\n"
                + ":61:2612141214C100,00NMSCNONREF//A\r\nFIRST\r\n:62F:C261214USD1100,00\r\n:64:C261214USD1100,00\r\n-}\r\n"
                + "{1:F01CITIHKHXAXXX0000000000}{4:\r\n:20:S2\r\n:25:11112222\r\n:28C:2/1\r\n:60F:C261214USD1100,00\r\n"
                + ":61:2612151215D50,00NMSCNONREF//B\r\n:62F:C261215USD1050,00\r\n:64:C261215USD1050,00\r\n-}";
        handler.processFile(Files.writeString(dir.resolve("CITI_MT940_2.txt"), text).toFile(), details, payments, balances);

        // The second statement's line has no supplementary details.
        assertEquals(2, balances.size());
        // Each statement's details start from that statement's own :60F: 1000 + 100 = 1100 and
        // 1100 - 50 = 1050.
        assertEquals(new BigDecimal("1100.00"), details.get(0).getBalance());
        assertEquals(new BigDecimal("1050.00"), details.get(1).getBalance());
    }

    @Test
    void debitCreditMarkSetsFlagAndSign() throws IOException {
        // The marks C, EC, D, ED, RC and RD carry amounts 1 to 6, written with a trailing comma
        // and no decimals.
        process(":61:2612151215C1,NMSCNONREF//A\r\nX", ":61:2612151215EC2,NMSCNONREF//A\r\nX",
                ":61:2612151215D3,NMSCNONREF//A\r\nX", ":61:2612151215ED4,NMSCNONREF//A\r\nX",
                ":61:2612151215RC5,NMSCNONREF//A\r\nX", ":61:2612151215RD6,NMSCNONREF//A\r\nX");

        String[] flags = {"CREDIT", "CREDIT", "DEBIT", "DEBIT", "CREDIT", "DEBIT"};
        // A reversal keeps the flag of its mark but gets a negative amount, so RC gives CREDIT
        // with -5 and RD gives DEBIT with -6.
        int[] amounts = {1, 2, 3, 4, -5, -6};
        assertEquals(6, details.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(flags[i], details.get(i).getCordFlag());
            // compareTo is used instead of equals, because BigDecimal.equals also compares scale.
            assertEquals(0, new BigDecimal(amounts[i]).compareTo(details.get(i).getTxAmt()));
        }
        // -1000 + 1 + 2 - 3 - 4 - 5 + 6
        assertEquals(0, new BigDecimal("-1003").compareTo(details.get(5).getBalance()));
    }

    @Test
    void field86ParsersSetCounterparty() throws IOException {
        // Five :86 layouts: BI/BN/AB, BO1/BO2/BO/OB, BO1/BO only, OB1/OB/BO, and BO/OB without
        // BO1.
        process(":61:2612151215D1,NTRFNONREF//A\r\nX\r\n:86:/BI/111/BN/NONREF/AB/BANK P",
                ":61:2612151215C2,NTRFNONREF//A\r\nX\r\n:86:/BO1/NAME/WITH SLASH/BO2/Y/BO/US-222/OB/BANK Q",
                ":61:2612151215C3,NTRFNONREF//A\r\nX\r\n:86:/BO1/NAME R/BO/333",
                ":61:2612151215C4,NTRFNONREF//A\r\nX\r\n:86:/OB1/BANK S/OB/AC-444/BO/NAME S",
                ":61:2612151215C5,NTRFNONREF//A\r\nX\r\n:86:/BO/555/OB/BANK T");

        assertEquals("111", details.get(0).getBenefitAccNo());
        // A BN value of "NONREF" gives an empty name, not null.
        assertEquals("", details.get(0).getBenefitAccName());
        assertEquals("BANK P", details.get(0).getBenefitBankName());
        // A name that contains '/' is kept whole up to the next /BO2/ tag, and "US-222" becomes
        // "222".
        assertEquals("NAME/WITH SLASH", details.get(1).getBenefitAccName());
        assertEquals("222", details.get(1).getBenefitAccNo());
        assertEquals("BANK Q", details.get(1).getBenefitBankName());
        assertEquals("NAME R", details.get(2).getBenefitAccName());
        assertEquals("333", details.get(2).getBenefitAccNo());
        // With no OB tag, the bank name stays null.
        assertNull(details.get(2).getBenefitBankName());
        assertEquals("BANK S", details.get(3).getBenefitBankName());
        assertEquals("444", details.get(3).getBenefitAccNo());
        assertEquals("NAME S", details.get(3).getBenefitAccName());
        // The layout starting with /BO/ sets no counterparty, and the whole :86 text is kept as
        // the explanation.
        assertNull(details.get(4).getBenefitAccNo());
        assertNull(details.get(4).getBenefitBankName());
        assertEquals("/BO/555/OB/BANK T", details.get(4).getExplanation());
    }

    @Test
    void onlyMt940FilesAreProcessed() {
        assertTrue(handler.isNeedToProcessFile("CITI_HK_MT940_261215.txt"));
        // Name matching is case sensitive, and MT942 files are left to their own handler.
        assertFalse(handler.isNeedToProcessFile("CITI_HK_mt940_261215.txt"));
        assertFalse(handler.isNeedToProcessFile("CITI_HK_MT942_261215.txt"));
    }
}
