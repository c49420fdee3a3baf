/*
 * Checks the packer that builds the ISO 20022 pain.001.001.03 credit transfer XML for a batch of
 * payments. Each test stores account attributes with configure, builds payments with payment, and
 * packs them into a fresh CstmrCdtTrfInitn element. It then reads the result back with text. Each
 * test keys its attributes by its own account number (P001 to P006).
 */
package kd.ebg.aqap.banks.citi.dc.services.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.ebg.aqap.banks.citi.dc.BankBusinessConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcntAttributes;

import org.jdom2.Element;
import org.jdom2.Namespace;
import org.junit.jupiter.api.Test;

class CITI_DC_CommonPackerTest {
    /**
     * The pain.001.001.03 namespace. text looks every child up in it, so a child the packer
     * creates in another namespace is not found.
     */
    private static final Namespace NS = Namespace.getNamespace("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");

    /**
     * The batch id is "PB" plus the account number, so P001 gives the expected MsgId and PmtInfId
     * "PBP001". The fixed account name is what InitgPty/Nm must show, unlike the configured
     * company name that goes to Dbtr/Nm.
     */
    private static PaymentInfo payment(String accNo, String use, String serviceLevel) {
        PaymentInfo payment = new PaymentInfo();
        payment.setBankBatchSeqId("PB" + accNo);
        payment.setAccNo(accNo);
        payment.setAccName("ACME TRADING LTD");
        payment.setUseCn(use);
        payment.setServiceLevel(serviceLevel);
        return payment;
    }

    /**
     * Stores the four values under the account number; a test passes null or "" to leave one of
     * them out.
     */
    private static void configure(String accNo, String company, String street, String bic, String country) {
        BankAcntAttributes.set(accNo, BankBusinessConfig.PAY_COMPANY, company);
        BankAcntAttributes.set(accNo, BankBusinessConfig.PAY_COMPANY_STREET, street);
        BankAcntAttributes.set(accNo, BankBusinessConfig.BIC_CODE, bic);
        BankAcntAttributes.set(accNo, BankBusinessConfig.BANK_COUNTRY, country);
    }

    /**
     * Walks a slash path one child at a time with getChild, which gives null on no match. A
     * missing step then fails with a NullPointerException rather than an assertion message.
     */
    private static String text(Element parent, String path) {
        Element element = parent;
        for (String name : path.split("/")) {
            element = element.getChild(name, NS);
        }
        return element.getText();
    }

    @Test
    void packsHeaderAndPaymentInformationOfABatch() {
        configure("P001", "ACME TRADING LIMITED", "FLOOR 20, 1 HARBOUR ROAD, WAN CHAI, HONG KONG", "CITIHKHX", "HK");
        List<PaymentInfo> batch = List.of(payment("P001", "SUPPLIER", null), payment("P001", "SUPPLIER", null));
        Element cstmrCdtTrfInitn = new Element("CstmrCdtTrfInitn", NS);

        // The header is packed before the payment information, and the check below expects both as
        // children of cstmrCdtTrfInitn in that order. packPayXmlPmtInfo gets no namespace
        // argument, yet its children must be in NS for text to find them.
        Element grpHdr = CITI_DC_CommonPacker.packPayXmlhead(batch, cstmrCdtTrfInitn, NS);
        Element pmtInf = CITI_DC_CommonPacker.packPayXmlPmtInfo(batch, cstmrCdtTrfInitn);

        assertEquals(List.of(grpHdr, pmtInf), cstmrCdtTrfInitn.getChildren());
        // Both payments carry "PBP001", so this does not show which payment the id comes from.
        assertEquals("PBP001", text(grpHdr, "MsgId"));
        // ISO date and time, as xs:dateTime has it.
        LocalDateTime.parse(text(grpHdr, "CreDtTm"));
        // Counts the payments: two in the batch give "2".
        assertEquals("2", text(grpHdr, "NbOfTxs"));
        assertEquals("ACME TRADING LTD", text(grpHdr, "InitgPty/Nm"));
        assertEquals("PBP001", text(pmtInf, "PmtInfId"));
        // Use SUPPLIER with no service level given gives URGP.
        assertEquals("URGP", text(pmtInf, "PmtTpInf/SvcLvl/Cd"));
        // With no booking time set, execution is requested for today.
        assertEquals(LocalDate.now().toString(), text(pmtInf, "ReqdExctnDt"));
        assertEquals("ACME TRADING LIMITED", text(pmtInf, "Dbtr/Nm"));
        List<Element> lines = pmtInf.getChild("Dbtr", NS).getChild("PstlAdr", NS).getChildren("AdrLine", NS);
        // The 45-character street is split into a 35-character first line ending in the comma
        // after WAN CHAI and a second line " HONG KONG". The leading space is kept, so the two
        // lines join back to the street unchanged.
        assertEquals("FLOOR 20, 1 HARBOUR ROAD, WAN CHAI,", lines.get(0).getText());
        assertEquals(" HONG KONG", lines.get(1).getText());
        assertEquals("P001", text(pmtInf, "DbtrAcct/Id/Othr/Id"));
        assertEquals("CITIHKHX", text(pmtInf, "DbtrAgt/FinInstnId/BIC"));
        assertEquals("HK", text(pmtInf, "DbtrAgt/FinInstnId/PstlAdr/Ctry"));
        // Without a booking time, no payment is flagged as booked.
        assertFalse(batch.get(0).isBookPayFlag());
    }

    @Test
    void serviceLevelDefaultsByUse() {
        // A null street is accepted: this test expects no exception.
        configure("P002", "ACME", null, "CITIHKHX", "HK");
        // Each row is use, given service level, expected code. ACH with none gives NURG; SALARY
        // with "" gives URGP, so empty counts as none; a given SDVA is kept even for ACH.
        String[][] cases = {{"ACH", null, "NURG"}, {"SALARY", "", "URGP"}, {"ACH", "SDVA", "SDVA"}};
        for (String[] c : cases) {
            Element pmtInf = CITI_DC_CommonPacker.packPayXmlPmtInfo(List.of(payment("P002", c[0], c[1])), new Element("CstmrCdtTrfInitn", NS));
            assertEquals(c[2], text(pmtInf, "PmtTpInf/SvcLvl/Cd"));
        }
    }

    @Test
    void futureBookingTimeRequestsThatDateAndBooksTheBatch() {
        configure("P003", "ACME", null, "CITIHKHX", "HK");
        List<PaymentInfo> batch = List.of(payment("P003", "SUPPLIER", null), payment("P003", "SUPPLIER", null));
        // Only the first payment gets a booking time three days ahead. The check on ReqdExctnDt
        // takes that date, and both payments must end up flagged as booked.
        batch.get(0).setBookingTime(LocalDateTime.now().plusDays(3));

        Element pmtInf = CITI_DC_CommonPacker.packPayXmlPmtInfo(batch, new Element("CstmrCdtTrfInitn", NS));

        assertEquals(LocalDate.now().plusDays(3).toString(), text(pmtInf, "ReqdExctnDt"));
        assertTrue(batch.get(0).isBookPayFlag());
        assertTrue(batch.get(1).isBookPayFlag());
    }

    @Test
    void missingCompanyNameBicOrCountryFails() {
        // P004 lacks the company name, P005 the BIC, P006 has an empty country, so "" must fail
        // like null.
        configure("P004", null, null, "CITIHKHX", "HK");
        configure("P005", "ACME", null, null, "HK");
        configure("P006", "ACME", null, "CITIHKHX", "");
        Set<String> messages = new HashSet<>();
        for (String accNo : new String[] {"P004", "P005", "P006"}) {
            messages.add(assertThrows(RuntimeException.class,
                    () -> CITI_DC_CommonPacker.packPayXmlPmtInfo(List.of(payment(accNo, "SUPPLIER", null)), new Element("CstmrCdtTrfInitn", NS))).getMessage());
        }
        // Each missing value has its own message.
        messages.remove(null);
        // With null taken out, an exception with no message adds nothing, so three distinct
        // messages are needed from the three accounts.
        assertEquals(3, messages.size());
    }
}
