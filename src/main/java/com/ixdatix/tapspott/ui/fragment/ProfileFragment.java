/*
 * Shows the signed-in user's profile on a collapsing-toolbar screen and lets the user edit and
 * resubmit it. When the view is created it requests the profile. The isEditMode flag decides
 * whether getProfileDetails sends a plain fetch or a multipart update. The reply handler saves the
 * returned fields into PrefUtils, fills the form from those preferences and clears the flag. The
 * edit button sets the flag and unlocks the fields; while editing, tapping the picture opens a
 * gallery picker whose result is kept in fileToUpload for the next update. The host activity's own
 * toolbar is hidden from onCreate until onDestroyView.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private PrefUtils preferences;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;
    @BindView(R.id.userImage)
    ImageView userImage;
    @BindView(R.id.fabedit)
    FloatingActionButton fabedit;
    @BindView(R.id.editName)
    EditText editName;
    @BindView(R.id.editEmail)
    EditText editEmail;
    @BindView(R.id.editDob)
    EditText editDob;
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editAbout)
    EditText editAbout;
    @BindView(R.id.button_update)
    Button buttonUpdate;
    private MainActivity activity;
    private AppInterface appInterface;
    private APIInterface apiInterface;
    private Unbinder unbinder;
    private MainActivity context;

    /**
     * Chooses between fetch and update in getProfileDetails and sets which fields updateProfileUI
     * enables. Only the edit button sets it, and only a successful reply clears it.
     */
    boolean isEditMode = false;

    /**
     * The arguments bundle stays empty; the listener is held only in a field of this instance.
     */
    public static ProfileFragment getInstance(AppInterface appInterface) {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        fragment.setAppInterface(appInterface);
        return fragment;
    }


    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a MainActivity host; any other host throws ClassCastException here.
        this.context = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((MainActivity) getActivity());
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(activity);
        // Runs after onAttach has set context. The activity's toolbar is hidden so this screen's
        // collapsing toolbar replaces it; onDestroyView makes it visible again.
        context.toolbar.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Fills the @BindView fields and wires onViewClicked through ProfileFragment_ViewBinding.
        // The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpToolbar();
        // A null Uri means no picture part. With isEditMode false on a fresh fragment, this sends
        // a plain fetch.
        getProfileDetails(null);
        final Calendar calendar = Calendar.getInstance();
        // The picker always opens on the same day and month, 18 years before now. The calendar is
        // not moved to the chosen date.
        calendar.add(Calendar.YEAR, -18);
        // Android calls a touch listener only while the view is enabled, so the picker opens only
        // in edit mode. Returning true consumes every touch, so the field itself never handles
        // touches and the date comes only from the picker.
        editDob.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The picker's month is zero-based, hence the +1. No zero padding is added, so
                // month index 2, day 5 gives "...-3-5".
                DatePickerDialog.OnDateSetListener onDateSetListener = (picker, year, month, dayOfMonth) -> editDob.setText((year + "-" + (month + 1) + "-" + dayOfMonth));
                new DatePickerDialog(getActivity(), onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
            return true;
        });
    }

    public void setUpToolbar() {
        // The font is read from assets on every call and applied to both the collapsed and
        // expanded titles.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/Muli-Regular.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(font);
        collapsingToolbar.setExpandedTitleTypeface(font);
        collapsingToolbar.setTitle(getString(R.string.account));
        toolbar.setNavigationIcon(ContextCompat.getDrawable(activity, R.drawable.back_white));
        // The back arrow hands off to the activity's own back handling.
        toolbar.setNavigationOnClickListener(view -> context.onBackPressed());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field and removes the three click listeners.
        unbinder.unbind();
        context.toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * One method serves both fetch and update; data is used only to build the picture part. Both
     * calls send the stored user id (0 if absent) and token. The loading dialog shown here is
     * hidden in onResponse.
     */
    protected void getProfileDetails(Uri data) {
        UiUtils.showLoadingDialog(activity);
        MultipartBody.Part fileToUpload = null;
        if (data != null) {
            // The picked Uri is resolved to a file path. The file goes out as the multipart part
            // "picture", with its absolute path as the file name.
            String filePath = getRealPathFromURIPath(data, getActivity());
            File file = new File(filePath);
            RequestBody mFile = RequestBody.create(MediaType.parse("image/*"), file);
            fileToUpload = MultipartBody.Part.createFormData("picture", file.getAbsolutePath(), mFile);
        }
        Call<String> responseCall = null;
        if (!isEditMode) {
            responseCall = apiInterface.getUserProfile(preferences.getIntValue("id", 0),
                    preferences.getStringValue("token", ""));
        } else {
            // Sends the form fields as they currently stand, plus the device token. The picture
            // part is null when no image was picked.
            responseCall = apiInterface.updateProfile(preferences.getIntValue("id", 0),
                    preferences.getStringValue("token", ""),
                    editEmail.getText().toString(),
                    editName.getText().toString(),
                    editPhone.getText().toString(),
                    fileToUpload,
                    NetworkUtils.getDeviceToken(activity),
                    editDob.getText().toString(),
                    editAbout.getText().toString());
        }


        responseCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                UiUtils.hideLoadingDialog();
                // A null body or non-JSON text is caught below and leaves jsonObject null, so
                // nothing further happens for that reply.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // The comparison is on the string form; optString turns a JSON boolean true
                    // into "true", so either form matches.
                    if (jsonObject.optString("success").equals("true")) {
                        if (isEditMode)
                            UiUtils.showShortToast(activity, jsonObject.optString("message"));
                        // Once updated, updateProfileUI locks the fields again. A reply that comes
                        // after the screen was left finds its views unbound.
                        isEditMode = false;
                        // If "data" is missing, optJSONObject returns null and updateProfileUI
                        // only relocks the fields.
                        JSONObject jsonDataObject = jsonObject.optJSONObject("data");
                        if (getView() != null)
                            updateProfileUI(jsonDataObject);
                    } else {
                        // optString returns "" if "error" is absent. isEditMode stays set, so the
                        // form stays editable for another try.
                        UiUtils.showShortToast(activity, jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, Throwable t) {
                // Transport failures are handed to NetworkUtils.onApiError.
                NetworkUtils.onApiError(activity);
            }
        });
    }

    /**
     * The reply is written to preferences first, and the form is then filled by reading those
     * preferences back. A null argument skips straight to the enabled-state step; the edit button
     * uses this to unlock the fields without touching their text.
     */
    private void updateProfileUI(JSONObject jsonDataObject) {
        if (jsonDataObject != null) {
            preferences.setValue("email", jsonDataObject.optString("email"));
            preferences.setValue("userName", jsonDataObject.optString("name"));
            preferences.setValue("picture", jsonDataObject.optString("picture"));
            preferences.setValue("about", jsonDataObject.optString("description"));
            preferences.setValue("mobile", jsonDataObject.optString("mobile"));
            preferences.setValue("dob", jsonDataObject.optString("dob"));

            editName.setText(preferences.getStringValue("userName", ""));
            editEmail.setText(preferences.getStringValue("email", ""));
            // The about text is parsed as HTML, so the server's markup is shown formatted rather
            // than as raw tags.
            editAbout.setText(Html.fromHtml(preferences.getStringValue("about", "")));
            editPhone.setText(preferences.getStringValue("mobile", ""));
            editDob.setText(preferences.getStringValue("dob", "0000-00-00"));
            Glide.with(context).load(preferences.getStringValue("picture", "")).into(userImage);
        }

        // Enabled state follows isEditMode. In edit mode, onViewClicked has already hidden the
        // edit button and shown the update button.
        editName.setEnabled(isEditMode);
        editEmail.setEnabled(isEditMode);
        editAbout.setEnabled(isEditMode);
        editPhone.setEnabled(isEditMode);
        editDob.setEnabled(isEditMode);

        if (!isEditMode) {
            fabedit.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_edit_grey_24dp));
            fabedit.setVisibility(View.VISIBLE);
            buttonUpdate.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last picked image. Only onActivityResult assigns it, so each later update sends it
     * again until another image is picked.
     */
    Uri fileToUpload = null;

    @OnClick({R.id.userImage, R.id.fabedit, R.id.button_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fabedit:
                // The flag is set before updateProfileUI(null) so that the fields come out
                // enabled.
                isEditMode = true;
                fabedit.setVisibility(View.GONE);
                // The later call wins, so the edit button ends INVISIBLE and keeps its layout
                // space.
                fabedit.setVisibility(View.INVISIBLE);
                buttonUpdate.setVisibility(View.VISIBLE);
                updateProfileUI(null);
                break;

            case R.id.button_update:
                // The request is built while isEditMode is still true, so it goes out as an
                // update; the reply's handler clears the flag.
                getProfileDetails(fileToUpload);
                break;

            case R.id.userImage:
                // The picture opens the picker only while editing.
                if (isEditMode)
                    callImagePicker();

                break;
        }
    }


    /**
     * calling the default gallery app
     */
    private void callImagePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Request code 100 is matched in onActivityResult. If starting the activity throws,
            // for example ActivityNotFoundException when no gallery app exists, a toast is shown
            // instead.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.showShortToast(getActivity(), "Sorry..No apps to perform Image picking.");
        }
    }

    /**
     * Keeps the picked image for the next update and shows it as a preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored, so any earlier pick is kept.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            fileToUpload = data.getData();
            // This only previews the image; the upload happens on the next update.
            Glide.with(this).load(fileToUpload).into(userImage);
        }
    }

    /**
     * If the provider returns no cursor, the Uri's own path is used; this covers file Uris.
     */
    private String getRealPathFromURIPath(Uri contentURI, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            try {
                // Only the first row is read; the cursor is closed on every path. Without a row, a
                // data column or a path in it, the Uri's own path is used too.
                boolean hasRow = cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return hasRow && idx >= 0 && !cursor.isNull(idx) ? cursor.getString(idx) : contentURI.getPath();
            } finally {
                cursor.close();
            }
        }
    }


}
