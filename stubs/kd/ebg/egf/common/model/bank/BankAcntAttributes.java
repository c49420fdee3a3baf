/*
 * Stands in for the host program's account management: the additional attributes kept for each
 * account, by account number and attribute key. The host side sets them with set.
 */
package kd.ebg.egf.common.model.bank;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankAcntAttributes {
    private static final Map<List<String>, String> VALUES = new HashMap<>();

    public static String get(String accNo, String key) {
        return VALUES.get(Arrays.asList(accNo, key));
    }

    public static void set(String accNo, String key, String value) {
        VALUES.put(Arrays.asList(accNo, key), value);
    }
}
