/*
 * Checks that CitiBankDetailSeqId gives "KD" plus eight upper-case letters or digits, and that two
 * calls on one instance differ; each id is its own failure message.
 */
package kd.ebg.aqap.banks.citi.dc.services.payment;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CitiBankDetailSeqIdTest {
    @Test
    void createsKdAndEightUpperCaseCharacters() {
        CitiBankDetailSeqId creator = new CitiBankDetailSeqId();
        String first = creator.getBankDetailSeqID();
        String second = creator.getBankDetailSeqID();

        assertTrue(first.matches("KD[A-Z0-9]{8}"), first);
        assertTrue(second.matches("KD[A-Z0-9]{8}"), second);
        assertNotEquals(first, second);
    }
}
