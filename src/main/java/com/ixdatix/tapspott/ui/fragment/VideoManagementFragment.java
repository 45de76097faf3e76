/*
 * Shows one video's management details and lets the user delete it, toggle its published state, or
 * set or remove its pay-per-view price. The factory stores the video id in the arguments, and
 * onViewCreated reads it and calls getVideoDetails. Its callback hands the "data" object to
 * videoParser, which fills the bound views and caches channelId, ppvAmount, typeOfSubscription and
 * the three status flags. The overflow button opens showPopUpMenu, whose entries read those cached
 * fields, so before the details arrive they still hold their defaults. Each action asks for
 * confirmation and then calls one of three request methods, all sending the user id and token from
 * preferences.
 */
package com.ixdatix.tapspott.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.listener.AppInterface;
import com.ixdatix.tapspott.model.Tag;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.activity.MainActivity;
import com.ixdatix.tapspott.ui.adapter.TagAdapter;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.ParserUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoManagementFragment extends Fragment {

    /**
     * Puts the video id in the argument bundle under "video_tape_id" for onViewCreated to read
     * back. The AppInterface goes into a plain field instead of the bundle, and is only passed on
     * to TagAdapter in showTags.
     */
    public static VideoManagementFragment getInstance(AppInterface appInterface, int videoId) {
        Bundle args = new Bundle();
        VideoManagementFragment fragment = new VideoManagementFragment();
        args.putInt("video_tape_id", videoId);
        fragment.setArguments(args);
        fragment.setAppInterface(appInterface);
        return fragment;
    }

    /**
     * Handle returned by ButterKnife.bind in onCreateView; onDestroyView releases the bound view
     * fields through it.
     */
    private Unbinder unbinder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moreBtn)
    ImageView moreBtn;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.allApproved)
    ImageView allApproved;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.publishTime)
    TextView publishTime;
    @BindView(R.id.adsRevenue)
    TextView adsRevenue;
    @BindView(R.id.isPpv)
    TextView isPpv;
    @BindView(R.id.ppvRevenue)
    TextView ppvRevenue;
    @BindView(R.id.totalRevenue)
    TextView totalRevenue;
    @BindView(R.id.wishlist)
    TextView wishlist;
    @BindView(R.id.views)
    TextView views;
    @BindView(R.id.publishType)
    TextView publishType;
    @BindView(R.id.adminStatus)
    TextView adminStatus;
    @BindView(R.id.isApproved)
    ImageView isApproved;
    @BindView(R.id.categoryName)
    TextView categoryName;
    @BindView(R.id.categoryLayout)
    CardView categoryLayout;
    @BindView(R.id.channelName)
    TextView channelName;
    @BindView(R.id.channelLayout)
    CardView channelLayout;
    @BindView(R.id.videoType)
    TextView videoType;
    @BindView(R.id.tags)
    RecyclerView tags;
    @BindView(R.id.duration)
    TextView duration;
    private APIInterface apiInterface;
    private PrefUtils preferences;
    private MainActivity context;
    /**
     * Starts as the argument value and is then overwritten with the id returned by the server in
     * videoParser; the menu actions send this value.
     */
    int videoId;
    /**
     * ppvAmount and typeOfSubscription are cached by videoParser only to prefill the pay-per-view
     * dialog in setPPV.
     */
    private String ppvAmount;
    private String typeOfSubscription;
    private String categoryId;
    private AppInterface appInterface;
    int channelId;
    /**
     * These three flags come from 1/0 integers in the details response. ispublished also picks the
     * menu title and confirmation text, and approveOrDeclineVideo flips it after a successful
     * request.
     */
    boolean isAdminApproved;
    boolean ispublished;
    boolean is_ppv;
    PopupMenu popupMenu;

    public void setAppInterface(AppInterface appInterface) {
        this.appInterface = appInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is needed because other methods call MainActivity's toolbar and onBackPressed.
        // A host of any other type throws ClassCastException here.
        this.context = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's own toolbar each time the fragment resumes, since this layout
        // brings its own toolbar with a back button.
        context.toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so context is already set when PrefUtils is fetched.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = PrefUtils.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_video_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The layout toolbar's back arrow hands navigation to the activity.
        toolbar.setNavigationOnClickListener(v -> context.onBackPressed());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments videoId stays 0, and the details request is still sent with 0.
        if (bundle != null) {
            videoId = bundle.getInt("video_tape_id");
        }
        getVideoDetails(videoId);

        moreBtn.setOnClickListener(v -> {
            showPopUpMenu(v);
        });
    }

    /**
     * Fetches the details as a raw JSON string, using the saved user id and token (0 and "" when
     * absent). It passes the "data" object to videoParser only when "success" is the string
     * "true"; otherwise it shows the server's "error" text.
     */
    private void getVideoDetails(int videoId) {
        apiInterface.getVideoView(
                preferences.getIntValue("id", 0),
                preferences.getStringValue("token", ""),
                videoId)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The reply can arrive after the fragment is detached, when getString and
                        // the context would no longer be usable, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject jsonObject = null;
                        // A null body or non-JSON text makes the constructor throw. The exception
                        // is only printed, jsonObject stays null, and nothing is shown.
                        try {
                            jsonObject = new JSONObject(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null) {
                            if (jsonObject.optString("success").equals("true")) {
                                JSONObject messageObj = jsonObject.optJSONObject("data");
                                videoParser(messageObj);
                            } else {
                                UiUtils.showShortToast(context, jsonObject.optString("error"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        NetworkUtils.onApiError(context);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Fills every bound view from one details object and caches the fields the menu needs. Flags
     * are compared with 1 (video_type with 2), so a missing key reads as 0 and gets the second
     * text. For example, an absent is_pay_per_view shows "no".
     */
    public void videoParser(JSONObject messageObj) {
        videoId = messageObj.optInt("video_tape_id");
        channelId = messageObj.optInt("channel_id");
        // Money fields get the stored currency prefix as plain concatenation, e.g. currency "$"
        // and total_revenue "12.50" give "$12.50". With no currency saved, only the number shows.
        totalRevenue.setText(PrefUtils.getInstance(context).getStringValue("currency", "") + messageObj.optString("total_revenue"));
        isPpv.setText(getString(messageObj.optInt("is_pay_per_view") == 1 ? R.string.yes : R.string.no));
        adsRevenue.setText(PrefUtils.getInstance(context).getStringValue("currency", "") + messageObj.optString("ads_revenue"));
        ppvRevenue.setText(PrefUtils.getInstance(context).getStringValue("currency", "") + messageObj.optString("ppv_revenue"));
        views.setText(messageObj.optString("watch_count"));
        title.setText(messageObj.optString("title"));
        toolbar.setTitle(messageObj.optString("title"));
        // The description arrives as HTML markup and is rendered with its formatting rather than
        // as raw tags.
        description.setText(Html.fromHtml(messageObj.optString("description")));
        publishType.setText(getString(messageObj.optInt("video_publish_type") == 1 ? R.string.now : R.string.later));
        // Joins the time and the published or unpublished text with " - ". A missing publish_time
        // leaves the text starting with " - ".
        publishTime.setText(String.format("%s - %s", messageObj.optString("publish_time"), getString(messageObj.optInt("publish_status") == 1 ? R.string.published : R.string.unpublished)));
        adminStatus.setText(getString(messageObj.optInt("is_admin_approved") == 1 ? R.string.approved : R.string.declined));
        categoryName.setText(messageObj.optString("category_name"));
        channelName.setText(messageObj.optString("channel_name"));
        // Only video_type 2 gives the YouTube link text. Any other value, including an absent key,
        // gives the manual text.
        videoType.setText(getString(messageObj.optInt("video_type") == 2 ? R.string.youtubeLink : R.string.manual));
        duration.setText(messageObj.optString("duration"));
        isApproved.setVisibility(messageObj.optInt("is_admin_approved") == 1 ? View.VISIBLE : View.GONE);
        wishlist.setText(messageObj.optString("wishlist_count"));
        ppvAmount = messageObj.optString("ppv_amount");
        typeOfSubscription = messageObj.optString("type_of_subscription");
        isAdminApproved = messageObj.optInt("is_admin_approved") == 1;
        ispublished = messageObj.optInt("publish_status") == 1;
        is_ppv = messageObj.optInt("is_pay_per_view") == 1;
        // The combined badge shows only when the video is published, pay-per-view and
        // admin-approved at the same time.
        allApproved.setVisibility(ispublished && is_ppv && isAdminApproved ? View.VISIBLE : View.GONE);
        categoryId = messageObj.optString("category_id");
        // A missing or non-array "tags" value gives null, and showTags then leaves the tag list as
        // it was.
        showTags(messageObj.optJSONArray("tags"));
    }

    /**
     * Parses the tag array into Tag objects and shows them through a flexbox layout manager, in
     * rows packed to the start edge. TagAdapter gets the AppInterface set by the factory.
     */
    private void showTags(JSONArray tagsArray) {
        if (tagsArray == null){
            return;
        }
        ArrayList<Tag> tagArrayList = new ArrayList<>();
        tagArrayList.addAll(ParserUtils.parseTags(tagsArray));
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(FacebookSdk.getApplicationContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        tags.setLayoutManager(flexboxLayoutManager);
        TagAdapter tagAdapter = new TagAdapter(context, tagArrayList, appInterface);
        tags.setAdapter(tagAdapter);
    }

    /**
     * Builds a new menu on every tap, so the publish entry's title reads the current ispublished:
     * "UnPublish" when published, "Publish" otherwise.
     */
    public void showPopUpMenu(View view) {
        popupMenu = new PopupMenu(getActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.view_video_menu, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.published).setTitle(ispublished ? "UnPublish" : "Publish");
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.delete:
                    // Only the positive button sends the delete request. Cancel just closes the
                    // confirmation.
                    new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).setMessage(getString(R.string.deleteVideoMessage))
                            .setPositiveButton(getString(R.string.yes), (dialog, which) ->
                                    deleteVideo(videoId, channelId)).setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.cancel()).create().show();
                    break;
                case R.id.published:
                    // The confirmation text follows the current direction of the toggle.
                    // approveOrDeclineVideo receives only the two ids, not a target state.
                    String message = getString(ispublished ? R.string.unpublishVideoMessage : R.string.publishVideoMessage);
                    new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).setMessage(message)
                            .setPositiveButton(getString(R.string.yes), (dialog, which) ->
                                    approveOrDeclineVideo(videoId, channelId)).setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss()).create().show();
                    break;
                case R.id.setppv:
                    // Opens the price dialog prefilled from the values cached by videoParser.
                    setPPV(videoId, channelId, ppvAmount, typeOfSubscription);
                    break;
            }
            // Returning false reports the click as unhandled. The chosen action has already run by
            // this point.
            return false;
        });

        popupMenu.show();
    }

    /**
     * Holds the amount box of the dialog most recently opened by setPPV. The confirmation handlers
     * read its text when Yes is pressed, not when the dialog opened.
     */
    EditText amount;

    /**
     * Shows the pay-per-view dialog with the amount prefilled, the subscription type preselected,
     * and a remove button only when the video is currently pay-per-view. Okay and remove each ask
     * for confirmation, then call setPpvForVideo with isPayPerView 1 or 0.
     */
    public void setPPV(int videoId, int channelId, String ppvAmount, String typeOfSubscription) {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog_Half);
        dialog.setContentView(R.layout.dialog_setppv);
        amount = dialog.findViewById(R.id.amount);
        RadioButton onTymPayment = dialog.findViewById(R.id.onTymPayment);
        RadioButton recurring = dialog.findViewById(R.id.recurring);
        // This default is overwritten just below. If the type is neither 1 nor 2 (or not loaded
        // yet), both buttons end up unchecked.
        recurring.setChecked(true);
        TextView okay = dialog.findViewById(R.id.okay);
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView remove = dialog.findViewById(R.id.remove);
        amount.setText(ppvAmount);
        remove.setVisibility(is_ppv ? View.VISIBLE : View.GONE);
        // 1 = one-time payment, 2 = recurring
        int sub = typeOfSubscription == null || typeOfSubscription.isEmpty() ? 0 : Integer.parseInt(typeOfSubscription);
        onTymPayment.setChecked(sub == 1);
        recurring.setChecked(sub == 2);
        okay.setOnClickListener(v -> {
            new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).setMessage(getActivity().getResources().getString(R.string.setPpvVideoMessage))
                    .setPositiveButton(getActivity().getResources().getString(R.string.yes), (confirmDialog, which) -> {
                        // Only the exact text "0" is refused with a toast. Any other text,
                        // including an empty box, is sent as entered.
                        if (!amount.getText().toString().equalsIgnoreCase("0")) {
                            // With neither button checked, this falls back to 2, the recurring
                            // type.
                            int subscriptionType = onTymPayment.isChecked() ? 1 : 2;
                            setPpvForVideo(videoId, amount.getText().toString(), subscriptionType, 1, channelId);
                        } else {
                            Toast.makeText(context, getString(R.string.ppvError), Toast.LENGTH_SHORT).show();
                        }
                        // The price dialog closes after Yes whether the request was sent or
                        // refused.
                        dialog.cancel();
                    }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), (confirmDialog, which) -> {
            }).create().show();
        });
        remove.setOnClickListener(v -> {
            new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog).setMessage(getActivity().getResources().getString(R.string.removePpvVideoMessage))
                    .setPositiveButton(getActivity().getResources().getString(R.string.yes), (confirmDialog, which) -> {
                        int subscriptionType = onTymPayment.isChecked() ? 1 : 2;
                        // Removal sends the current amount and type again, with isPayPerView 0.
                        setPpvForVideo(videoId, amount.getText().toString(), subscriptionType, 0, channelId);
                        dialog.cancel();
                    }).setNegativeButton(getActivity().getResources().getString(R.string.cancel), (confirmDialog, which) -> {
            }).create().show();

        });
        cancel.setOnClickListener(v -> dialog.cancel());
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Sends the price change, with the loading dialog shown until a reply arrives. The
     * subscription type goes as the string "1" or "2", and isPayPerView as 1 to set or 0 to
     * remove. It then shows the server's "message" or "error".
     */
    protected void setPpvForVideo(int videoId, String amount, int subscriptionType, int isPayPerView, int channelId) {
        UiUtils.showLoadingDialog(context);
        PrefUtils preferences = PrefUtils.getInstance(context);
        apiInterface.setPPVForVideo(preferences.getIntValue("id", 0),
                preferences.getStringValue("token", ""),
                videoId, amount, String.valueOf(subscriptionType), isPayPerView, channelId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The loading dialog is hidden before parsing, so a body that fails to parse does
                // not leave it on screen.
                UiUtils.hideLoadingDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    if (jsonObject.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, jsonObject.optString("message"));
                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(context);

            }
        });
    }

    /**
     * Deletes the video after confirmation. On success it shows the server message and goes back
     * through the activity, leaving the screen of the deleted video.
     */
    protected void deleteVideo(int videoId, int channelId) {
        UiUtils.showLoadingDialog(context);
        PrefUtils preferences = PrefUtils.getInstance(context);
        apiInterface.deleteVideo(preferences.getIntValue("id", 0),
                preferences.getStringValue("token", ""),
                videoId, channelId).enqueue(new Callback<String>() {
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
                        UiUtils.showShortToast(context, jsonObject.optString("message"));
                        // This screen shows a deleted video, so it is left right away.
                        context.onBackPressed();
                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(context);
            }
        });
    }

    /**
     * Sends the publish toggle for the video. On success it flips the local ispublished flag, so
     * the next menu shows the opposite entry and confirmation text.
     */
    protected void approveOrDeclineVideo(int videoId, int channelId) {
        UiUtils.showLoadingDialog(context);
        PrefUtils preferences = PrefUtils.getInstance(context);
        apiInterface.approveDeclineStatus(preferences.getIntValue("id", 0),
                preferences.getStringValue("token", ""),
                videoId, channelId).enqueue(new Callback<String>() {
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
                        // The toast follows the state from before the request. For example,
                        // ispublished true means the video has just been unpublished, so the flag
                        // becomes false.
                        if (ispublished) {
                            Toast.makeText(context, "The video is unpublished", Toast.LENGTH_SHORT).show();
                            ispublished = false;
                        } else {
                            Toast.makeText(context, "The video is published", Toast.LENGTH_SHORT).show();
                            ispublished = true;
                        }
                    } else {
                        UiUtils.showShortToast(context, jsonObject.optString("error"));
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(context);
            }
        });
    }
}
