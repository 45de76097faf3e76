/*
 * Builds a form for starting a live stream: a title, a description, a free or paid choice with an
 * amount, and a channel picked from a spinner. When the form passes its checks, the user's
 * connection is rated and a start-stream request is sent; its answer opens LiveActivityNew.
 * onCreate seeds the channel list with a placeholder and starts a bandwidth sample. onResume
 * reloads the user's channels into that list and registers the quality listener, which onPause
 * removes. The measured quality lands in connectionType, which connectionCheck reads to choose
 * between warning dialogs and streaming. If the server refuses with certain error codes, the user
 * can send the erase-stream request.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.LiveActivityNew;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.SpinnerChannelAdapter;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefHelper;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;
import com.ixdatix.tapspott.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * goLiveCall writes the form state (title, desc, price, amount, channel) and startVideoStreaming
 * reads it. The sampling fields are shared between the OkHttp callback thread and the UI thread.
 */
public class GoLiveFragment extends Fragment {


    public GoLiveFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a new fragment each time; no arguments bundle is set.
     */
    public static GoLiveFragment getInstance() {
        return new GoLiveFragment();
    }

    @BindView(R.id.channels)
    Spinner channelSpinner;
    @BindView(R.id.title)
    EditText etTitle;
    @BindView(R.id.free)
    AppCompatRadioButton free;
    @BindView(R.id.paid)
    AppCompatRadioButton paid;
    @BindView(R.id.paidtext)
    EditText paidtext;
    @BindView(R.id.price)
    RadioGroup priceGroup;
    @BindView(R.id.desc)
    EditText etDesc;
    @BindView(R.id.golive)
    Button golive;
    @BindView(R.id.card)
    CardView card;
    /**
     * onCreate casts the host activity to MainActivity, so attaching this fragment to any other
     * activity throws ClassCastException.
     */
    MainActivity activity;
    APIInterface apiInterface;
    PrefUtils prefUtils;
    @BindView(R.id.rootLayout)
    CoordinatorLayout rootLayout;
    Unbinder unbinder;
    View view;
    /**
     * Used only for the bandwidth-sample download in checkNetworkQuality; the API calls go through
     * apiInterface.
     */
    private final OkHttpClient client = new OkHttpClient();
    SpinnerChannelAdapter arrayAdapter;
    /**
     * Index 0 is always the placeholder with channel id 0. getMyChannelList edits this list in
     * place and then notifies the adapter built from it in onCreateView.
     */
    private List<Video> channels;
    /**
     * Only amount has an initial value. title, desc and price start null; price stays null until a
     * radio button is checked at submit time, and it keeps its last value between submits.
     */
    private String title, desc, price, amount = "";

    /**
     * Updated only by ConnectionChangedListener; the failure retry in checkNetworkQuality reads
     * it.
     */
    private ConnectionQuality connectionQuality = ConnectionQuality.UNKNOWN;
    private DeviceBandwidthSampler deviceBandwidthSampler;
    private ConnectionChangedListener listener;
    private ConnectionClassManager connectionClassManager;
    /**
     * Counts re-downloads after failed sample requests; retries stop once it reaches 10, and
     * nothing resets it.
     */
    private int tries;
    /**
     * Starts as lowercase "unknown" and is overwritten with the measured quality's text after a
     * successful sample.
     */
    private String connectionType = "unknown";
    /**
     * Channel id taken from the spinner at submit; 0 means the placeholder is still selected.
     */
    int channel;
    private JSONObject data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefUtils = PrefUtils.getInstance(getActivity());
        // The placeholder is added before any server data, so the spinner opens on it and
        // goLiveCall can reject id 0.
        channels = new ArrayList<>();
        Video model = new Video();
        model.setChannelId(0);
        model.setChannelName("Choose Channel");
        channels.add(model);
        connectionClassManager = ConnectionClassManager.getInstance();
        deviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
        // When offline, no sample runs, so connectionType stays "unknown" until a later
        // measurement.
        if (Util.isConnected(activity)) {
            checkNetworkQuality();
        } else {
            Util.showNetworkAlert(activity, R.string.nointernet);
        }
        // Shows the up arrow only when the host has a support action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        connectionClassManager.remove(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title field's click runs each time the screen resumes.
        etTitle.performClick();
        // The channels are refetched on every resume, so channels created elsewhere appear when
        // the user returns.
        getMyChannelList();
        connectionClassManager.register(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_go_live, container, false);
        // Binding has to come before the view setup below, because every bound field is null until
        // then.
        unbinder = ButterKnife.bind(this, view);
        arrayAdapter = new SpinnerChannelAdapter(activity, channels);
        channelSpinner.setAdapter(arrayAdapter);
        // The amount field stays hidden until "paid" is tapped.
        paidtext.setVisibility(View.GONE);
        // Tapping paid resets amount to "0.00"; goLiveCall later replaces it with whatever is
        // typed.
        paid.setOnClickListener(view -> {
            paidtext.setVisibility(View.VISIBLE);
            paid.requestFocus();
            amount = "0.00";
        });
        // Tapping free clears the typed amount and any error left on the paid button.
        free.setOnClickListener(view -> {
            paidtext.setVisibility(View.GONE);
            amount = "0.00";
            paid.setError(null);
            paidtext.setText("");
        });
        // The keyboard is hidden before validation so the snackbars below are not covered.
        golive.setOnClickListener(view -> {
            Util.hideSoftKeyboard(activity);
            goLiveCall();
        });
        return view;
    }

    /**
     * Checks every field before deciding, so one submit can mark several errors at once. Each
     * failure sets b and shows a snackbar or field error. When offline the method does nothing.
     */
    private void goLiveCall() {
        if (Util.isConnected(activity)) {
            boolean b = false;
            title = etTitle.getText().toString().trim();
            desc = etDesc.getText().toString().trim();
            if (priceGroup.getCheckedRadioButtonId() != -1) {
                int id = priceGroup.getCheckedRadioButtonId();

                // price is the checked button's label, so later tests compare it against
                // R.string.paid; the paid button's text must match that string for a paid stream
                // to be detected.
                price = ((RadioButton) view.findViewById(id)).getText().toString();

            } else {
                b = true;
                Util.showSnackbar(rootLayout, getResources().getString(R.string.pricevalidation));
            }

            // The trimmed title needs at least 3 characters. For example, "ab" (length 2) is
            // rejected and "abc" passes.
            if (title.length() <= 2) {
                b = true;
                etTitle.setError(getResources().getString(R.string.validationerror));
                Util.showSnackbar(rootLayout, getResources().getString(R.string.validationerror));
            }
            // equals is called on the resource string, so a null price (nothing checked) simply
            // selects "0.00".
            if (getResources().getString(R.string.paid).equals(price)) {
                amount = paidtext.getText().toString().trim();
            } else {
                amount = "0.00";
            }
            if (desc.length() == 0) {
                b = true;
                etDesc.setError(getResources().getString(R.string.validationerror));
                Util.showSnackbar(rootLayout, getResources().getString(R.string.validationerror));
            }
            // Every spinner item is a Video, so the cast holds; the placeholder yields id 0.
            channel = ((Video) channelSpinner.getSelectedItem()).getChannelId();
            if (channel == 0) {
                Util.showSnackbar(rootLayout, getResources().getString(R.string.channelerror));
                b = true;
            }

            if (!b) {
                // A paid stream is refused when the typed amount is empty or zero ("", "0", "0.00").
                if (price.equals(getResources().getString(R.string.paid)) && amount.matches("[0.]*")) {
                    // The error goes on the paid radio button, not the amount field, and no
                    // snackbar is shown.
                    paid.setError(getResources().getString(R.string.validationerror));

                } else {
                    // This runs from a click, so runOnUiThread executes connectionCheck at once on
                    // the same thread.
                    activity.runOnUiThread(() -> connectionCheck());
                }
            }
        }
    }

    /**
     * Requests the channel list for the stored user id and token and puts the channels after the
     * placeholder, in place of those of the last request.
     */
    protected void getMyChannelList() {

        // The loading dialog is hidden in onResponse.
        UiUtils.showLoadingDialog(getActivity());
        PrefUtils prefUtils = PrefUtils.getInstance(getActivity());
        // Uses the stored user id (0 if absent) and token ("" if absent) with the fixed arguments
        // "owner" and 0.
        Call<String> call = apiInterface.getMyChannelList(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), "owner", 0);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                // A null or non-JSON body is caught here and leaves jsonObject null, so the list
                // keeps only what it held before.
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Everything after the placeholder is removed before appending, so
                        // repeated resumes don't duplicate channels. For example, a list of 1
                        // placeholder plus 3 channels is cut back to size 1, then refilled with
                        // the 3 channels the server returns.
                        channels.subList(1, channels.size()).clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.optJSONObject(i);
                            Video model = new Video();
                            model.setChannelId(data.optInt("channel_id"));
                            model.setChannelName(data.optString("channel_name"));
                            channels.add(model);
                        }
                    }
                }
                // The adapter is notified even when nothing changed.
                arrayAdapter.notifyDataSetChanged();
                // The list always holds the "Choose Channel" placeholder
                if (channels.size() <= 1) {
                    // With no real channel the form can't pass its channel check, so OK leaves the
                    // screen through onBackPressed.
                    new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                            .setMessage("Need one channel to stream live")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    activity.onBackPressed();
                                }
                            }).create().show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure is reported through NetworkUtils.
                NetworkUtils.onApiError(getActivity());
            }
        });
    }

    //Check network speed
    private void checkNetworkQuality() {
        // Downloads an image while DeviceBandwidthSampler runs, so ConnectionClassManager gets a
        // bandwidth sample. The image's address is the setting tapspott.sample.url, by default one
        // the backend serves.
        Request request = new Request.Builder()
                .url(System.getProperty("tapspott.sample.url", APIClient.getBaseUrl() + "img/3366cc.png"))
                .build();
        // Sampling starts before the request is queued, so the download's traffic is counted.
        deviceBandwidthSampler.startSampling();
        // These callbacks run on an OkHttp worker thread, not the UI thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
                deviceBandwidthSampler.stopSampling();
                // Re-downloads only while the listener has reported no quality, with at most 10
                // extra attempts in total.
                if (connectionQuality == ConnectionQuality.UNKNOWN && tries < 10) {
                    tries++;
                    checkNetworkQuality();
                }
                deviceBandwidthSampler.isSampling();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // A refused download stops the sampler and closes its body before it is reported.
                if (!response.isSuccessful()) {
                    deviceBandwidthSampler.stopSampling();
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // The image is read to its end, so the sampler measures it; this also closes the body.
                response.body().bytes();
                // Each response header is logged under the "NETWORK" tag.
                Headers responseHeaders = response.headers();
                for (int i = 0; i < responseHeaders.size(); i++) {
                    Log.d("NETWORK", responseHeaders.name(i) + ":" + responseHeaders.value(i));
                }
                Log.d("NETWORK", connectionClassManager.getCurrentBandwidthQuality().toString());
                if (connectionClassManager.getCurrentBandwidthQuality().toString().equals("unknown")) {
                    checkNetworkQuality();
                } else {
                    // Written here on the OkHttp thread and read later on the UI thread by
                    // connectionCheck.
                    connectionType = connectionClassManager.getCurrentBandwidthQuality().toString();
                }
                // Sampling stops after the quality has been read, so the sample covers this
                // download.
                deviceBandwidthSampler.stopSampling();

            }
        });
        // One listener serves every measurement; onResume registers it and onPause removes it.
        if (listener == null) listener = new ConnectionChangedListener();
    }

    /**
     * The dialog can't be cancelled, so the user must choose. Continue streams despite the
     * moderate rating; Change opens the network operator settings and does not stream.
     */
    private void showPoorNetworkAlert(final Context context, int message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Continue", (dialog, id) -> {
            dialog.cancel();
            startVideoStreaming();
        });

        builder.setNegativeButton("Change", (dialog, id) -> {
            dialog.dismiss();
            context.startActivity(new Intent(android.provider.Settings.ACTION_NETWORK_OPERATOR_SETTINGS));

        });
        builder.show();
    }

    /**
     * Offers no way to stream: Change opens the network operator settings, and CANCEL leaves the
     * screen through onBackPressed.
     */
    public void showPoorNetworkStreamAlert(final Context context, int message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Change", (dialog, id) -> {
            dialog.dismiss();
            context.startActivity(new Intent(android.provider.Settings.ACTION_NETWORK_OPERATOR_SETTINGS));

        });

        builder.setNegativeButton("CANCEL", (dialog, id) -> {
            dialog.cancel();
            activity.onBackPressed();
        });
        builder.show();
    }


    /**
     * Dispatches on connectionType, whose values come from ConnectionQuality.toString (the enum
     * names), so each case string must match that text exactly; it is "unknown" until the first
     * measurement answers. A poor connection is not streamed on and a moderate one only after the
     * user's Continue. With no quality known, another measurement starts and the stream is not
     * held back.
     */
    private void connectionCheck() {
        switch (connectionType) {
            case "POOR":
                activity.runOnUiThread(() -> showPoorNetworkStreamAlert(activity, R.string.poorstreaminternet));
                break;
            case "MODERATE":
                activity.runOnUiThread(() -> showPoorNetworkAlert(activity, R.string.moderateinternet));
                break;
            case "unknown":
            case "UNKNOWN":
                // A fresh measurement is started, but streaming begins at once without waiting for
                // its result.
                checkNetworkQuality();
                startVideoStreaming();
                break;
            case "GOOD":
            case "EXCELLENT":
                startVideoStreaming();
                // The switch has no default, so any other value of connectionType does nothing.
                break;

        }
    }

    /**
     * Sends the form state that goLiveCall set: the payment flag is "1" when price is the paid
     * label and "0" otherwise, and the channel id is sent as a string. On success it copies the
     * response fields into an intent and opens LiveActivityNew. With error code 101 or 170 it
     * shows the server's message and offers eraseStreaming. Any other error code shows nothing.
     */
    protected void startVideoStreaming() {

        UiUtils.showLoadingDialog(getActivity());
        PrefUtils prefUtils = PrefUtils.getInstance(getActivity());
        // price must be non-null here; goLiveCall only reaches this path after a radio button was
        // checked.
        Call<String> call = apiInterface.startVideoStreaming(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""), title, (price.equals(getResources().getString(R.string.paid)) ? "1" : "0"), amount, desc, String.valueOf(channel));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        Util.removeDialog();
                        Intent intent = new Intent(activity, LiveActivityNew.class);
                        // If anything in this block throws, it is logged and the user stays on the
                        // form.
                        try {
                            intent.putExtra("video_tape_id", jsonObject.optString("video_tape_id"));
                            intent.putExtra("title", jsonObject.optString("title"));
                            intent.putExtra("payment_status", jsonObject.optString("payment_status"));
                            intent.putExtra("amount", jsonObject.optString("amount"));
                            intent.putExtra("description", jsonObject.optString("description"));
                            intent.putExtra("picture", jsonObject.optString("video_image"));
                            intent.putExtra("views", jsonObject.optString("watch_count"));
                            intent.putExtra("unique_id", jsonObject.optString("unique_id"));
                            intent.putExtra("video_url", jsonObject.optString("redirect_web_url"));
                            // The live URL and the is_streaming value are also kept in PrefHelper,
                            // apart from the intent extras.
                            PrefHelper.getInstance().setlivevideoUrl(jsonObject.optString("redirect_web_url"));
                            PrefHelper.getInstance().setis_streamer(jsonObject.optString("is_streaming"));

                            intent.putExtra("link", jsonObject.optString("share_link"));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Only these two codes get a dialog; OK sends the erase request, and
                        // CANCEL just closes the dialog.
                        if (jsonObject.optInt("error_code") == 101||jsonObject.optInt("error_code") == 170) {
                            new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                                    .setMessage(jsonObject.optString("error_messages"))
                                    .setPositiveButton("OK", (dialogInterface, i) -> eraseStreaming()).setNegativeButton("CANCEL", (dialog, id) -> {
                                dialog.cancel();
                            }).create().show();
                        }
                    }
                } else {
                    // No body or not JSON (e.g. a server error page): the user is told.
                    NetworkUtils.onApiError(activity);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(getActivity());
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears the host's menu items while this fragment is shown.
        menu.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Uses the stored id and token. On success it shows the response's "error" text in a snackbar;
     * otherwise it shows that same text in a toast. A non-JSON body shows nothing. This request
     * does not resend the go-live call.
     */
    protected void eraseStreaming() {

        UiUtils.showLoadingDialog(getActivity());
        PrefUtils prefUtils = PrefUtils.getInstance(getActivity());
        Call<String> call = apiInterface.eraseStreaming(prefUtils.getIntValue("id", 0), prefUtils.getStringValue("token", ""));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        Util.showSnackbar(rootLayout, jsonObject.optString("error"));
                    } else {
                        UiUtils.showShortToast(getActivity(), jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(getActivity());
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null until onCreateView binds them again.
        unbinder.unbind();
    }

    /**
     * Stores each quality change that ConnectionClassManager reports while registered between
     * onResume and onPause.
     */
    private class ConnectionChangedListener implements ConnectionClassManager.ConnectionClassStateChangeListener {

        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            connectionQuality = bandwidthState;
        }
    }
}
