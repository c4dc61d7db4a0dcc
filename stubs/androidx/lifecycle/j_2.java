/*
 * Stand-in for androidx.lifecycle's registry under the name the code uses, which no registry
 * serves: a(event) records the event.
 */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class j_2 {
    public final List<d_2> events = new ArrayList<>();

    public void a(d_2 event) {
        events.add(event);
    }
}
