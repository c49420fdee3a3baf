/*
 * Builds pain.002 status reports for stored payments, runs processFile, and checks how group-level
 * and transaction-level statuses update those payments and which payments are returned. store
 * saves one payment under a batch id and a sequence id, and process wraps a group status and
 * transaction blocks in a report whose OrgnlMsgId is the batch id. Each test uses its own batch
 * ids.
 */
package kd.ebg.aqap.banks.citi.dc.services.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CITI_DC_PAY_ACK_XML_HandlerTest {
    @TempDir
    Path dir;
    private final CITI_DC_PAY_ACK_XML_Handler handler = new CITI_DC_PAY_ACK_XML_Handler();

    private static PaymentInfo store(String batchId, String seqId) {
        PaymentInfo payment = new PaymentInfo();
        payment.setBankBatchSeqId(batchId);
        payment.setBankDetailSeqID(seqId);
        OverseaDBHelper.savePaymentInfos(List.of(payment));
        return payment;
    }

    private List<PaymentInfo> process(String fileName, String batchId, String groupStatus, String transactions) throws IOException {
        // The report uses the pain.002.001.03 namespace, and OrgnlMsgId ties it to the stored
        // batch.
        String xml = "<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.002.001.03\"><CstmrPmtStsRpt>"
                + "<OrgnlGrpInfAndSts><OrgnlMsgId>" + batchId + "</OrgnlMsgId>" + groupStatus + "</OrgnlGrpInfAndSts>"
                + transactions + "</CstmrPmtStsRpt></Document>";
        File file = Files.writeString(dir.resolve(fileName), xml).toFile();
        return handler.processFile(file);
    }

    @Test
    void fileLevelAckSetsEveryPaymentOfTheBatch() throws IOException {
        PaymentInfo first = store("ACKB1", "KDACK00001");
        PaymentInfo second = store("ACKB1", "KDACK00002");
        PaymentInfo rejected = store("ACKB2", "KDACK00003");
        PaymentInfo untouched = store("ACKB3", "KDACK00004");

        // A file-level ACCP returns both payments of batch ACKB1 in the order they were stored,
        // and none from other batches.
        assertEquals(List.of(first, second), process("CITI_ACK_1.xml", "ACKB1", "<GrpSts>ACCP</GrpSts>", ""));
        process("CITI_ACK_2.xml", "ACKB2", "<GrpSts>RJCT</GrpSts><StsRsnInf><AddtlInf>DUPLICATE FILE</AddtlInf></StsRsnInf>", "");
        process("CITI_ACK_3.xml", "ACKB3", "<GrpSts>PDNG</GrpSts>", "");

        // ACCP gives state SUBMITED, with "ACCP" as both bank status and message.
        assertEquals(PaymentState.SUBMITED, second.getState());
        assertEquals("ACCP", second.getBankStatus());
        assertEquals("ACCP", second.getBankMsg());
        // RJCT gives FAIL, with the AddtlInf text as the message.
        assertEquals(PaymentState.FAIL, rejected.getState());
        assertEquals("DUPLICATE FILE", rejected.getBankMsg());
        // PDNG leaves the payment untouched.
        assertNull(untouched.getState());
        // A report without OrgnlMsgId is logged and gives no payments.
        assertTrue(handler.processFile(Files.writeString(dir.resolve("CITI_ACK_4.xml"), "<Document><CstmrPmtStsRpt/></Document>").toFile()).isEmpty());
    }

    @Test
    void transactionLevelAckSetsEachPaymentByEndToEndId() throws IOException {
        PaymentInfo accepted = store("TXB1", "KDTX000001");
        PaymentInfo rejected = store("TXB1", "KDTX000002");
        PaymentInfo absent = store("TXB1", "KDTX000003");
        PaymentInfo sameBlock = store("TXB1", "KDTX000004");

        // With group status PART, each TxInfAndSts block updates the payment whose sequence id
        // equals its OrgnlEndToEndId.
        List<PaymentInfo> result = process("CITI_REJ_1.xml", "TXB1", "<GrpSts>PART</GrpSts>",
                "<OrgnlPmtInfAndSts><TxInfAndSts><OrgnlEndToEndId>KDTX000001</OrgnlEndToEndId><TxSts>ACCP</TxSts>"
                        + "<StsRsnInf><AddtlInf>NO SLASH</AddtlInf></StsRsnInf></TxInfAndSts></OrgnlPmtInfAndSts>"
                        + "<OrgnlPmtInfAndSts><TxInfAndSts><OrgnlEndToEndId>KDTX000002</OrgnlEndToEndId><TxSts>RJCT</TxSts>"
                        + "<StsRsnInf><AddtlInf>/AC01/ACCOUNT CLOSED</AddtlInf></StsRsnInf></TxInfAndSts>"
                        + "<TxInfAndSts><OrgnlEndToEndId>KDTX000004</OrgnlEndToEndId><TxSts>RJCT</TxSts></TxInfAndSts></OrgnlPmtInfAndSts>");

        // Every payment of the batch is returned, including the one no block names.
        assertEquals(List.of(accepted, rejected, absent, sameBlock), result);
        assertEquals(PaymentState.SUBMITED, accepted.getState());
        // AddtlInf without a leading /code/ does not become the message, which stays "ACCP".
        assertEquals("ACCP", accepted.getBankMsg());
        assertEquals(PaymentState.FAIL, rejected.getState());
        assertEquals("RJCT", rejected.getBankStatus());
        // From "/AC01/ACCOUNT CLOSED", only the text after the code becomes the message.
        assertEquals("ACCOUNT CLOSED", rejected.getBankMsg());
        assertNull(absent.getState());
        // A second TxInfAndSts in the same OrgnlPmtInfAndSts block is applied as well.
        assertEquals(PaymentState.FAIL, sameBlock.getState());
    }

    @Test
    void ackFileNamesChooseThePath() {
        // ACK, ACCEPT, ACP and REJ names are taken, and MT940 files are not.
        assertTrue(handler.isNeedToProcessFile("CITI_ACK_1.xml"));
        assertTrue(handler.isNeedToProcessFile("CITI_ACCEPT_1.xml"));
        assertTrue(handler.isNeedToProcessFile("CITI_ACP_1.xml"));
        assertTrue(handler.isNeedToProcessFile("CITI_REJ_1.xml"));
        assertFalse(handler.isNeedToProcessFile("CITI_MT940_1.txt"));
    }
}
