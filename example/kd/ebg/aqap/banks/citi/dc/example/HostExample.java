/*
 * Plays the host program's part for a try of the plug-in, on a folder of input files: it makes a
 * context current, stores the payments of payments.json and the account attributes of
 * accounts.properties, packs each batch's payment request, offers every other file of the folder to
 * the statement and acknowledgement handlers, stores the details they return and runs the account
 * detail queries over them. Each result is printed as one JSON line.
 */
package kd.ebg.aqap.banks.citi.dc.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.citi.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.citi.dc.services.handler.CITI_DC_MT940_Handler;
import kd.ebg.aqap.banks.citi.dc.services.handler.CITI_DC_MT942_Handler;
import kd.ebg.aqap.banks.citi.dc.services.handler.CITI_DC_PAY_ACK_XML_Handler;
import kd.ebg.aqap.banks.citi.dc.services.payment.CITI_DC_CommonPacker;
import kd.ebg.aqap.banks.citi.dc.services.payment.CitiBankDetailSeqId;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.aqap.proxy.oversea.utils.OverseaDBHelper;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.BankAcntAttributes;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class HostExample {
    private static final String PAYMENTS_FILE = "payments.json";
    private static final String ACCOUNTS_FILE = "accounts.properties";

    /**
     * Takes the input folder as the only argument; started without an argument, reading args[0]
     * throws ArrayIndexOutOfBoundsException before anything is printed.
     */
    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);

        heading("1. Context");
        EBContext context = new EBContext();
        context.setCustomID("example-customer");
        context.setBankVersionID("CITI_DC");
        // The context is made current before any handler or store call, and the same instance goes
        // to all three handlers, so they share one customer and bank version.
        EBContext.setContext(context);
        CITI_DC_MT940_Handler mt940Handler = new CITI_DC_MT940_Handler();
        CITI_DC_MT942_Handler mt942Handler = new CITI_DC_MT942_Handler();
        CITI_DC_PAY_ACK_XML_Handler ackHandler = new CITI_DC_PAY_ACK_XML_Handler();
        mt940Handler.initContext(context);
        mt942Handler.initContext(context);
        ackHandler.initContext(context);
        print(context);

        heading("2. Payments sent and account attributes");
        String json = new String(Files.readAllBytes(new File(folder, PAYMENTS_FILE).toPath()), StandardCharsets.UTF_8);
        List<PaymentInfo> payments = JSON.parseArray(json, PaymentInfo.class);
        CitiBankDetailSeqId seqIdCreator = new CitiBankDetailSeqId();
        // A payment that comes without a detail sequence id gets a new one here, before it is
        // printed or stored, so statement references and acknowledgement end-to-end ids can be
        // matched against it later.
        for (PaymentInfo payment : payments) {
            if (StringUtils.isEmpty(payment.getBankDetailSeqID())) {
                payment.setBankDetailSeqID(seqIdCreator.getBankDetailSeqID());
            }
            print(payment);
        }
        // Payments are stored before step 4, because the handlers there can only update payments
        // that are already stored.
        OverseaDBHelper.savePaymentInfos(payments);
        Properties accounts = new Properties();
        try (Reader reader = new FileReader(new File(folder, ACCOUNTS_FILE), StandardCharsets.UTF_8)) {
            accounts.load(reader);
        }
        // Each key is the account number and the attribute key, joined by the last '.'.
        for (String key : accounts.stringPropertyNames()) {
            // For example, the key "11112222.bic_code" sets attribute "bic_code" on account
            // "11112222". A key without any '.' makes substring(0, -1) throw
            // StringIndexOutOfBoundsException.
            int dot = key.lastIndexOf('.');
            BankAcntAttributes.set(key.substring(0, dot), key.substring(dot + 1), accounts.getProperty(key));
        }
        print(accounts);

        heading("3. Payment requests");
        // LinkedHashMap keeps the batches in the order their first payment appears in
        // payments.json. A payment with a null batch id makes groupingBy throw a
        // NullPointerException.
        Map<String, List<PaymentInfo>> batches = payments.stream()
                .collect(Collectors.groupingBy(PaymentInfo::getBankBatchSeqId, LinkedHashMap::new, Collectors.toList()));
        Namespace ns = Namespace.getNamespace("urn:iso:std:iso:20022:tech:xsd:pain.001.001.03");
        for (List<PaymentInfo> batch : batches.values()) {
            // Each batch gets its own pain.001 document, and the two packer calls fill in its
            // CstmrCdtTrfInitn element.
            Element cstmrCdtTrfInitn = new Element("CstmrCdtTrfInitn", ns);
            Document document = new Document(new Element("Document", ns).addContent(cstmrCdtTrfInitn));
            // If packing one batch fails, only its message is printed and the loop moves on to the
            // next batch.
            try {
                CITI_DC_CommonPacker.packPayXmlhead(batch, cstmrCdtTrfInitn, ns);
                CITI_DC_CommonPacker.packPayXmlPmtInfo(batch, cstmrCdtTrfInitn);
                System.out.println(new XMLOutputter(Format.getPrettyFormat()).outputString(document));
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }

        heading("4. Statement and acknowledgement files");
        // Directories and the two input files are left out. Every other file goes to the handlers,
        // and each handler decides by file name whether to take it.
        File[] files = folder.listFiles(file -> file.isFile() && !PAYMENTS_FILE.equals(file.getName()) && !ACCOUNTS_FILE.equals(file.getName()));
        // Files are sorted by name so they are processed in a fixed order, which matters because
        // details and balances build up across all files.
        Arrays.sort(files, Comparator.comparing(File::getName));
        List<OverseaDetail> details = new ArrayList<>();
        List<OverseaBalance> balances = new ArrayList<>();
        for (File file : files) {
            heading("4. Payments after " + file.getName());
            // Payment results are collected fresh for each file, while details and balances are
            // shared. A file whose name several handlers accept is processed by each of them.
            List<PaymentInfo> paymentResults = new ArrayList<>();
            if (mt940Handler.isNeedToProcessFile(file.getName())) {
                mt940Handler.processFile(file, details, paymentResults, balances);
            }
            if (mt942Handler.isNeedToProcessFile(file.getName())) {
                mt942Handler.processFile(file, details, paymentResults, balances);
            }
            if (ackHandler.isNeedToProcessFile(file.getName())) {
                // The acknowledgement handler returns its updated payments instead of filling the
                // lists it is given.
                paymentResults.addAll(ackHandler.processFile(file));
            }
            paymentResults.forEach(HostExample::print);
        }
        heading("4. Details");
        details.forEach(HostExample::print);
        heading("4. Balances");
        balances.forEach(HostExample::print);

        heading("5. Account detail queries");
        // Details are saved before any query, because DetailImpl answers from stored rows and not
        // from this list.
        SpringContextUtil.getBean(OverseaDetailRepository.class).save(details);
        DetailImpl detailImpl = new DetailImpl();
        // The key is the list [account number, currency]. Lists compare by their elements, so
        // every detail of the same account and currency lands in one group.
        Map<List<String>, List<OverseaDetail>> byAccount = details.stream()
                .collect(Collectors.groupingBy(detail -> Arrays.asList(detail.getNumber(), detail.getCurrency()), LinkedHashMap::new, Collectors.toList()));
        for (Map.Entry<List<String>, List<OverseaDetail>> entry : byAccount.entrySet()) {
            BankAcnt acnt = new BankAcnt();
            acnt.setAccNo(entry.getKey().get(0));
            BankDetailRequest request = new BankDetailRequest();
            request.setAcnt(acnt);
            request.setBankCurrency(entry.getKey().get(1));
            // Each group has at least one detail, so get() always finds a value. The range runs
            // from the earliest to the latest transaction date of the group, for example 14 to 15
            // December when those are its only dates.
            request.setStartDate(entry.getValue().stream().map(OverseaDetail::getTxDate).min(LocalDate::compareTo).get());
            request.setEndDate(entry.getValue().stream().map(OverseaDetail::getTxDate).max(LocalDate::compareTo).get());
            heading("5. detail " + toJson(request));
            // detail and hisDetail each get their own try, so when one fails the other still runs
            // with the same request.
            try {
                detailImpl.detail(request).getDetails().forEach(HostExample::print);
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
            heading("5. hisDetail " + toJson(request));
            try {
                detailImpl.hisDetail(request).getDetails().forEach(HostExample::print);
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    private static void heading(String title) {
        System.out.println();
        System.out.println("== " + title + " ==");
    }

    private static void print(Object object) {
        System.out.println(toJson(object));
    }

    private static String toJson(Object object) {
        // WriteDateUseDateFormat makes fastjson write dates as formatted text instead of epoch
        // numbers.
        return JSON.toJSONString(object, SerializerFeature.WriteDateUseDateFormat);
    }
}
