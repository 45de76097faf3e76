package com.ixdatix.tapspott.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;

import com.akexorcist.localizationactivity.core.OnLocaleChangedListener;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.Locale;

/**
 * Base of the app's screens. It applies the app language kept in preferences under
 * "applanguagestr" to every screen it creates; until a language is chosen the device locale is
 * used.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String LANGUAGE_KEY = "applanguagestr";

    /**
     * Called by each screen once its views are set up.
     */
    abstract void onSetupComplete();

    @Override
    protected void attachBaseContext(Context newBase) {
        String languageCode = PrefUtils.getInstance(newBase).getStringValue(LANGUAGE_KEY, "");
        super.attachBaseContext(languageCode.isEmpty() ? newBase : withLocale(newBase, new Locale(languageCode)));
    }

    /**
     * Keeps the language code (e.g. "en", "fr") and recreates the screen in it. A screen that is an
     * OnLocaleChangedListener is told before and after the change.
     */
    public void setLanguage(String languageCode) {
        OnLocaleChangedListener listener = this instanceof OnLocaleChangedListener ? (OnLocaleChangedListener) this : null;
        if (listener != null)
            listener.onBeforeLocaleChanged();
        PrefUtils.getInstance(this).setValue(LANGUAGE_KEY, languageCode);
        if (listener != null)
            listener.onAfterLocaleChanged();
        // The new instance picks the stored language up in attachBaseContext.
        recreate();
    }

    private static Context withLocale(Context base, Locale locale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
