/*
 * Stands in for the host program's logger: each message is written as one line to standard error.
 */
package kd.ebg.egf.common.log;

public class EBGLogger {
    private static final EBGLogger INSTANCE = new EBGLogger("EBG");
    private final String name;

    private EBGLogger(String name) {
        this.name = name;
    }

    public static EBGLogger getInstance() {
        return INSTANCE;
    }

    public EBGLogger getLogger(Class<?> clazz) {
        return new EBGLogger(clazz.getSimpleName());
    }

    public void info(String message) {
        System.err.println("INFO " + name + ": " + message);
    }

    public void error(String message) {
        System.err.println("ERROR " + name + ": " + message);
    }
}
