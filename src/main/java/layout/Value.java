/*
 * One window layout: the display features of the window.
 */
package layout;

import java.util.List;

public final class Value {
    public final List features;

    public Value(List features) {
        this.features = features;
    }
}
