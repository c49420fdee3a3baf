/*
 * Stands in for the host program's StringUtils, handed on to commons-lang's.
 */
package kd.ebg.egf.common.utils.string;

public class StringUtils extends org.apache.commons.lang.StringUtils {
}
