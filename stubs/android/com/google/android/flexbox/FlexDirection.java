// Stand-in for the unserved Flexbox library (com.google.android:flexbox, support-library build):
// the FlexDirection constants. Upstream this is an @IntDef annotation; only ROW is used here.
package com.google.android.flexbox;

public interface FlexDirection {
    int ROW = 0;
}
