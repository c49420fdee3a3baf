/*
 * Stands in for the host program's sequence generator: eight upper-case letters or digits, counted
 * on from the clock so that each call gives a new value.
 */
package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;

public class Sequence {
    private static final long EIGHT_BASE36_DIGITS = 2821109907456L;
    private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

    public static String gen8SequenceUpperCase() {
        String value = Long.toString(COUNTER.incrementAndGet() % EIGHT_BASE36_DIGITS, 36).toUpperCase();
        return StringUtils.leftPad(value, 8, '0');
    }
}
