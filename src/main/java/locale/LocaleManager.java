/*
 * Bridges the device's locale settings to a platform channel. The constructor installs a
 * LocaleListener holding this manager as the plugin binding's handler. sendLocales reads a
 * Configuration's locales and pushes them as one flat list through the binding's channel as
 * setLocale, and parseLocale turns a tag string into a Locale.
 */
package locale;

import app.activity.LocaleListener;

import channel.PluginBinding;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LocaleManager {
    public final Context context;
    public final PluginBinding pluginBinding;

    public LocaleManager(Context context, PluginBinding pluginBinding) {
        LocaleListener listener = new LocaleListener(27, this);
        this.context = context;
        this.pluginBinding = pluginBinding;
        pluginBinding.handler = listener;
    }

    public static Locale parseLocale(String locale) {
        Locale.Builder builder = new Locale.Builder();
        String[] components = locale.replace('_', '-').split("-");
        builder.setLanguage(components[0]);
        int index = 1;
        // A four-character second part is taken as the script: "zh_Hant_TW" becomes [zh, Hant,
        // TW], giving script Hant and region TW, while "es-419" yields only region 419.
        if (components.length > 1 && components[index].length() == 4) {
            builder.setScript(components[index]);
            index++;
        }
        if (components.length > index && components[index].length() >= 2 && components[index].length() <= 3) {
            builder.setRegion(components[index]);
        }
        return builder.build();
    }

    public final void sendLocales(Configuration config) {
        final LocaleList localeList = config.getLocales();
        final List<Locale> locales = new ArrayList<>();
        for (int i = 0; i < localeList.size(); i++) {
            locales.add(localeList.get(i));
        }

        // Flattened as language, country, script, variant per locale
        List<Object> data = new ArrayList<>();
        for (Locale locale : locales) {
            // For [en-US, zh-Hant-TW] the list is en, US, "", "", zh, TW, Hant, "", because absent
            // parts come through as empty strings.
            data.add(locale.getLanguage());
            data.add(locale.getCountry());
            data.add(locale.getScript());
            data.add(locale.getVariant());
        }
        pluginBinding.channel.invoke("setLocale", data, null);
    }
}
