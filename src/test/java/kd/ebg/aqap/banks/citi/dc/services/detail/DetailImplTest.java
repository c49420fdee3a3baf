/*
 * Saves OverseaDetail rows through the repository and then calls detail and hisDetail on
 * DetailImpl, checking which stored rows each query returns and how their fields map onto
 * DetailInfo. setUp makes customer CDETAIL current before every test, row builds rows of 50.00
 * dated in December 2026, and request asks for USD on an account from 10 to 12 December. Each test
 * uses its own account number, so rows saved by another test fall outside its query.
 */
package kd.ebg.aqap.banks.citi.dc.services.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DetailImplTest {
    private final DetailImpl detailImpl = new DetailImpl();

    @BeforeEach
    void setUp() {
        EBContext context = new EBContext();
        context.setCustomID("CDETAIL");
        EBContext.setContext(context);
    }

    /**
     * day is the day of December 2026. The amount is always 50.00, so only the flag decides
     * whether it shows up as a debit or a credit.
     */
    private static OverseaDetail row(String customId, String accNo, String currency, int day, String cordFlag, String extField1, String transType) {
        OverseaDetail row = new OverseaDetail();
        row.setCustomId(customId);
        row.setNumber(accNo);
        row.setCurrency(currency);
        row.setTxDate(LocalDate.of(2026, 12, day));
        row.setCordFlag(cordFlag);
        row.setTxAmt(new BigDecimal("50.00"));
        row.setExtField1(extField1);
        row.setTransType(transType);
        return row;
    }

    private static BankDetailRequest request(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        acnt.setAccName("ACME");
        acnt.setBankName("CITIBANK");
        BankDetailRequest request = new BankDetailRequest();
        request.setAcnt(acnt);
        request.setBankCurrency("USD");
        // The range 10 to 12 December is inclusive: rows on the 10th and 12th come back, while a
        // row on the 13th does not.
        request.setStartDate(LocalDate.of(2026, 12, 10));
        request.setEndDate(LocalDate.of(2026, 12, 12));
        return request;
    }

    @Test
    void detailAndHisDetailReturnStoredRowsOfTheRequest() {
        // The flag is written in lower case here, yet the test expects a debit amount, so the flag
        // is not matched by exact case.
        OverseaDetail debit = row("CDETAIL", "D001", "USD", 10, "debit", "KD12345678", "NTRF");
        debit.setBalance(new BigDecimal("950.00"));
        debit.setBenefitAccNo("998877");
        debit.setExtBizField("{\"cd_flag\":\"D\"}");
        // Only the first two rows match customer, account, currency and date range. Each of the
        // other rows misses on exactly one of these: customer OTHER, account D002, currency EUR,
        // or the 13th.
        SpringContextUtil.getBean(OverseaDetailRepository.class).save(List.of(debit,
                row("CDETAIL", "D001", "USD", 12, "CREDIT", "NONREF", "NTRF"),
                row("OTHER", "D001", "USD", 11, "CREDIT", "", "NTRF"),
                row("CDETAIL", "D002", "USD", 11, "CREDIT", "", "NTRF"),
                row("CDETAIL", "D001", "EUR", 11, "CREDIT", "", "NTRF"),
                row("CDETAIL", "D001", "USD", 13, "CREDIT", "", "NTRF")));

        // Both queries run against the same stored rows and must give the same two rows in date
        // order with the same mapping.
        for (List<DetailInfo> details : List.of(detailImpl.detail(request("D001")).getDetails(), detailImpl.hisDetail(request("D001")).getDetails())) {
            assertEquals(2, details.size());
            DetailInfo first = details.get(0);
            assertEquals("D001", first.getAccNo());
            assertEquals("ACME", first.getAccName());
            assertEquals("CITIBANK", first.getBankName());
            // The transaction time is the start of the transaction date, because rows carry no
            // time.
            assertEquals(LocalDate.of(2026, 12, 10).atStartOfDay(), first.getTransTime());
            assertEquals(new BigDecimal("50.00"), first.getDebitAmount());
            assertEquals(BigDecimal.ZERO, first.getCreditAmount());
            assertEquals(new BigDecimal("950.00"), first.getBalance());
            assertEquals("998877", first.getOppAccNo());
            // The reference "KD12345678" on an NTRF row becomes the payment sequence id. The
            // "NONREF" row in the same query gives null.
            assertEquals("KD12345678", first.getPayBankDetailSeqID());
            assertEquals("{\"cd_flag\":\"D\"}", first.getJsonMap());
            assertEquals(new BigDecimal("50.00"), details.get(1).getCreditAmount());
            assertNull(details.get(1).getPayBankDetailSeqID());
        }
    }

    @Test
    void referenceBecomesSequenceIdOnlyWhenItIsAPaymentReference() {
        // Each row changes one thing from the reference that worked above: the transaction type
        // NCHG, a reference one digit shorter, or prefix XD. None of them may give a sequence id.
        SpringContextUtil.getBean(OverseaDetailRepository.class).save(List.of(
                row("CDETAIL", "D003", "USD", 10, "DEBIT", "KD12345678", "NCHG"),
                row("CDETAIL", "D003", "USD", 10, "DEBIT", "KD1234567", "NTRF"),
                row("CDETAIL", "D003", "USD", 10, "DEBIT", "XD12345678", "NTRF")));

        assertTrue(detailImpl.detail(request("D003")).getDetails().stream().allMatch(detail -> detail.getPayBankDetailSeqID() == null));
    }

    @Test
    void unknownDebitCreditFlagFailsTheQuery() {
        SpringContextUtil.getBean(OverseaDetailRepository.class).save(List.of(row("CDETAIL", "D004", "USD", 10, "SIDEWAYS", "", "NTRF")));

        // A flag that is neither debit nor credit makes the whole query throw, with the bad flag
        // in the message.
        RuntimeException e = assertThrows(RuntimeException.class, () -> detailImpl.detail(request("D004")));
        assertTrue(e.getMessage().contains("SIDEWAYS"));
    }
}
