/*
 * Stands in for the host program's BigDecimalHelper.
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

public class BigDecimalHelper {
    public static final BigDecimal ZERO = BigDecimal.ZERO;
}
