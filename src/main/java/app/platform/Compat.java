/*
 * Static helpers that each wrap one platform call: the reminder notification channel, autofill
 * importance, the sRGB color space and a Locale.LanguageRange.
 */
package app.platform;

import ui.AutofillTarget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;
import android.view.View;

import java.util.Locale;

public abstract class Compat {

    /**
     * Creating and looking up the channel both use the id "ledger_reminders", so the two must stay
     * identical; NotificationChannel needs API 26 or later.
     */
    public static NotificationChannel createReminderChannel() {
        return new NotificationChannel(
                "ledger_reminders", "每日记账提醒",
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    public static NotificationChannel getReminderChannel(
            NotificationManager manager
    ) {
        return manager.getNotificationChannel("ledger_reminders");
    }

    public static void markImportantForAutofill(AutofillTarget target) {
        target.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static Locale.LanguageRange languageRange(String language) {
        return new Locale.LanguageRange(language);
    }

    public static void ensureLoaded() {
    }

    public static void ensureReady() {
    }
}
