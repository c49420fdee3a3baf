/*
 * Stands in for the host program's SWIFT text block {4:...-}: its tags in message order, on
 * pw-swift-core's SwiftBlock4.
 */
package kd.ebg.aqap.proxy.swift.model;

import java.util.List;
import java.util.stream.Collectors;

import com.prowidesoftware.swift.model.SwiftBlock4;

public class SwiftTextBlock {
    private final SwiftBlock4 block4;

    public SwiftTextBlock(SwiftBlock4 block4) {
        this.block4 = block4;
    }

    public List<Tag> getTags() {
        return block4.getTags().stream().map(tag -> new Tag(tag.getName(), tag.getValue())).collect(Collectors.toList());
    }

    public String getTagValue(String name) {
        return block4.getTagValue(name);
    }
}
