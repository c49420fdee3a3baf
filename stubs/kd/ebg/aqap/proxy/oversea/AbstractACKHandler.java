/*
 * Stands in for the host program's base of a payment acknowledgement handler.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public abstract class AbstractACKHandler {
    protected EBContext context;

    public abstract void initContext(EBContext context);

    public abstract boolean isNeedToProcessFile(String fileName);

    public abstract List<PaymentInfo> processFile(File file);

    protected abstract List<PaymentInfo> processTransactionLevelACK(File file) throws Exception;

    protected Element getRootFromFile(File file, String charset) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), charset)) {
            return new SAXBuilder().build(reader).getRootElement();
        }
    }
}
