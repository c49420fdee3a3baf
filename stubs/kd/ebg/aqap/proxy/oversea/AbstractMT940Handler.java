/*
 * Stands in for the host program's base of an MT940 statement handler. readFileContentAsString
 * reads every SWIFT FIN message of a file with pw-swift-core and gives the text block of each, in
 * file order; the MT942 base shares it.
 */
package kd.ebg.aqap.proxy.oversea;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.prowidesoftware.swift.model.SwiftBlock4;
import com.prowidesoftware.swift.model.SwiftMessage;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.swift.model.SwiftTextBlock;
import kd.ebg.egf.common.context.EBContext;

public abstract class AbstractMT940Handler {
    protected EBContext context;

    public abstract void initContext(EBContext context);

    public abstract boolean isNeedToProcessFile(String fileName);

    public abstract void processFile(File file, List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList);

    public List<SwiftTextBlock> readFileContentAsString(File file) throws IOException {
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        List<SwiftTextBlock> blocks = new ArrayList<>();
        // Each message begins with its basic header block {1:...}.
        for (String message : content.split("(?=\\{1:)")) {
            SwiftBlock4 block4 = SwiftMessage.parse(message).getBlock4();
            if (block4 != null) {
                blocks.add(new SwiftTextBlock(block4));
            }
        }
        return blocks;
    }
}
