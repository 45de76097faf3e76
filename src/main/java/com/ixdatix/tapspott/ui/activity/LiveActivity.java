/*
 * Shows the live screen only when the camera permission is granted, and otherwise a panel asking
 * for it. The check runs once from onCreate after the views are bound, and again when a permission
 * result for this screen's request code arrives. Both paths go through onCameraCheckDone, which
 * makes exactly one of the two layouts visible.
 */
package com.ixdatix.tapspott.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.util.AppUtils;
import com.ixdatix.tapspott.util.UiUtils;

public class LiveActivity extends BaseActivity {

    private static final int PERMISSION_REQUEST_CODE =  1;

    /**
     * Builds an intent for this screen with an empty extras bundle.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        Bundle bundle = new Bundle();

        intent.putExtras(bundle);
        return intent;
    }

    @BindView(R.id.allowResourceAccess)
    Button allowResourceAccess;
    @BindView(R.id.liveLayout)
    RelativeLayout liveLayout;
    @BindView(R.id.noPermissionLayout)
    RelativeLayout noPermissionLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        ButterKnife.bind(this);

        // Called only after ButterKnife.bind, because onCameraCheckDone sets visibility on the
        // bound layouts.
        onSetupComplete();
    }

    @Override
    void onSetupComplete() {
        onCameraCheckDone(AppUtils.isPermissionGranted(this, Manifest.permission.CAMERA));
    }

    private void onCameraCheckDone(boolean hasPermission) {
        liveLayout.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
        noPermissionLayout.setVisibility(hasPermission ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.allowResourceAccess, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.allowResourceAccess:
                // The answer arrives in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE  );
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // One denied entry is enough: with a single CAMERA entry that is denied, the toast
                // shows, the no-permission panel stays, and the method returns without calling
                // super.
                for (int i = 0; i < permissions.length; i++) {
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        UiUtils.showShortToast(this, getString(R.string.some_permissions_werent_granted));
                        onCameraCheckDone(false);
                        return;
                    }
                }
                onCameraCheckDone(true);
            }
        }
        // Reached after every grant passed, or for any other request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
