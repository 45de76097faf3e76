/*
 * A bottom sheet that binds its two views in onCreateView and releases the binding in
 * onDestroyView. Clicks from both views reach a single handler that switches on the view id.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.ui.activity.LoginSignUpActivity;

/**
 * Shown when a logged-out user tries something that needs an account. Sign in opens the login
 * screen; back just closes the sheet.
 */
public class RedirectLoginDialog extends BottomSheetDialogFragment {

    @BindView(R.id.signInBtn)
    Button signInBtn;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    private Unbinder unbinder;

    /**
     * An empty public constructor lets the system recreate the sheet from its class.
     */
    public RedirectLoginDialog() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_redirect_login, container, false);
        // The Unbinder is kept so that the bound views and click handlers can be released together
        // with the view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.signInBtn, R.id.backBtn})
    void onViewClicked(View view) {
        // Only the two ids listed in @OnClick reach this switch. Any other id would fall through
        // with no action.
        switch (view.getId()) {
            case R.id.signInBtn:
                startActivity(LoginSignUpActivity.getCallingIntent(getActivity()));
                dismiss();
                break;
            case R.id.backBtn:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is destroyed, so the fragment no longer refers to
        // views of a torn-down layout.
        unbinder.unbind();
    }
}
