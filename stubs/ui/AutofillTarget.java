/*
 * Stand-in for the Flutter engine's view (the engine is not part of this project).
 */
package ui;

import android.content.Context;
import android.view.View;

public class AutofillTarget extends View {
    public AutofillTarget(Context context) {
        super(context);
    }
}
