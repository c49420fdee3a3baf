/*
 * Stands in for the host program's resource manager: the host looks texts up by resource id; here
 * the text given is returned as it is.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
