/*
 * Shows the screen opened after an app crash, driven by the crash library's config carried in the
 * launching intent. That config decides whether the single button restarts into MainActivity or
 * closes the app.
 */
package com.ixdatix.tapspott.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.ixdatix.tapspott.R;

public class CrashReportingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_reporting);

        Button restartButton = findViewById(R.id.restartApp);

        final Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        try {
            final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
            // Without a config in the intent there is nothing to restart or close with, so the
            // screen finishes straight away.
            if (config == null) {
                finish();
            } else {
                // Restart needs both the restart button enabled in the config and a restart
                // activity set; otherwise the button closes the app.
                boolean showRestart = config.isShowRestartButton() && config.getRestartActivityClass() != null;
                if (showRestart) {
                    restartButton.setText("Restart App");
                    restartButton.setOnClickListener(v -> CustomActivityOnCrash.restartApplicationWithIntent(CrashReportingActivity.this, intent, config));
                } else {
                    restartButton.setText("Close App");
                    restartButton.setOnClickListener(v -> CustomActivityOnCrash.closeApplication(CrashReportingActivity.this, config));
                }
            }
        } catch (Exception e) {
            // Any exception while reading the config or wiring the button ends here, and the
            // button is only relabelled.
            restartButton.setText("Try Again");
        }
    }

    @Override
    void onSetupComplete() {

    }
}
