// Stand-in for the unserved Flexbox library (com.google.android:flexbox, support-library build):
// the JustifyContent constants. Upstream this is an @IntDef annotation; only FLEX_START is used here.
package com.google.android.flexbox;

public interface JustifyContent {
    int FLEX_START = 0;
}
