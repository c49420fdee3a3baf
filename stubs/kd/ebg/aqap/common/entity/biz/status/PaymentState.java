/*
 * Stands in for the host program's payment states.
 */
package kd.ebg.aqap.common.entity.biz.status;

public enum PaymentState {
    SUBMITED, FAIL, SUCCESS
}
