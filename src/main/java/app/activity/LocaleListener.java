/*
 * The listener type of two owners, chosen by kind: kind 0 hands a window layout reported for an
 * activity to ActivityTracker's entries of that activity, and kind 27 answers LocaleManager's
 * string lookups with the app's string resource in the asked locale.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import functions.BinaryFunction;

import layout.Value;

import locale.LocaleManager;

/**
 * Any kind but 27 takes the default branch, which casts owner to ActivityTracker, so kind and
 * owner must be paired or the cast throws ClassCastException.
 */
public final class LocaleListener implements BinaryFunction {
    public final int kind;
    public final Object owner;

    public LocaleListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 27: {
                Context context = ((LocaleManager) owner).context;
                String key = (String) first;
                String localeTag = (String) second;
                // getIdentifier returns 0 when the package has no string resource of that name,
                // and the lookup then answers null.
                int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
                if (id == 0) {
                    return null;
                }
                // A null tag reads the string in the context's current configuration; otherwise a
                // copy of that configuration gets the parsed locale, and a derived context reads
                // it, so the original context is unchanged.
                if (localeTag != null) {
                    Configuration config = new Configuration(context.getResources().getConfiguration());
                    config.setLocale(LocaleManager.parseLocale(localeTag));
                    context = context.createConfigurationContext(config);
                }
                return context.getResources().getString(id);
            }
            default: {
                ActivityTracker tracker = (ActivityTracker) owner;
                Activity activity = (Activity) first;
                Value value = (Value) second;
                // The static lock is the one ActivityTracker's attach and detach take, so entries
                // cannot change during the loop. Every entry for this activity stores the value,
                // which a later attach can replay, and accept runs on this thread with the lock
                // held.
                ActivityTracker.lock.lock();
                try {
                    for (Object item : tracker.entries) {
                        Entry entry = (Entry) item;
                        if (entry.activity.equals(activity)) {
                            entry.result = value;
                            entry.request.accept(value);
                        }
                    }
                } finally {
                    ActivityTracker.lock.unlock();
                }
                return null;
            }
        }
    }
}
