// Stand-in for the unserved Localization library (akexorcist localization 1.2.x):
// the callback interface a LocalizationActivity implements around a language change.
package com.akexorcist.localizationactivity.core;

public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
