/*
 * Stand-in for ir.yooneskh.yutil.YUtil of the yutil helper library.
 */
package ir.yooneskh.yutil;

public class YUtil {

    /** True when at least one of the objects is null. */
    public static boolean anyNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
}
