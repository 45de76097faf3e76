// Stand-in for the unserved AVLoadingIndicatorView library (com.wang.avi:library 2.1.3):
// an indeterminate ProgressBar spinner. The app only shows and hides it (setVisibility).
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
