/*
 * Joins a collection's elements into one string with ", " between them, wrapped in a prefix and a
 * postfix.
 */
package collections;

import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionJoiner extends CollectionBase {
    /**
     * Mask 2 clears the prefix and mask 4 clears the postfix, so with mask 6 and
     * elements "a", 'b', 3 the result is "a, b, 3"; a null element is appended as "null".
     */
    public static String joinToString(Collection collection, String prefix, String postfix, ElementFormatter formatter, int mask) {
        try {
            // bits of mask mark which of the prefix and postfix take their default
            if ((mask & 2) != 0) {
                prefix = "";
            }
            if ((mask & 4) != 0) {
                postfix = "";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            Iterator iterator = collection.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (++count > 1) {
                    sb.append(", ");
                }
                // A CharSequence or null goes in as it is, a Character as its char, and anything
                // else through toString.
                if (next != null ? next instanceof CharSequence : true) {
                    sb.append((CharSequence) next);
                } else if (next instanceof Character) {
                    sb.append(((Character) next).charValue());
                } else {
                    sb.append(next.toString());
                }
            }
            sb.append(postfix);
            return sb.toString();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
