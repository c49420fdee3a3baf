/*
 * Stands in for the host program's EBContext: the customer and bank version of the work the current
 * thread does. The host side makes a context current with setContext.
 */
package kd.ebg.egf.common.context;

public class EBContext {
    private static final ThreadLocal<EBContext> CURRENT = new ThreadLocal<>();
    private String customID;
    private String bankVersionID;

    public static EBContext getContext() {
        return CURRENT.get();
    }

    public static void setContext(EBContext context) {
        CURRENT.set(context);
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }
}
