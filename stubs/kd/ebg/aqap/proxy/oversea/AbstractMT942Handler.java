/*
 * Stands in for the host program's base of an MT942 interim statement handler; it reads files as
 * the MT940 base does.
 */
package kd.ebg.aqap.proxy.oversea;

public abstract class AbstractMT942Handler extends AbstractMT940Handler {
}
