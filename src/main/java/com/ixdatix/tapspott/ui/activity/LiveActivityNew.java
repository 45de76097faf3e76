/*
 * Shows a live video screen with its title, view count and chat list, and keeps the stream's
 * status in step with the server. onCreate reads the video id, URL and texts from intent extras.
 * When isStreaming is false, it loads the video details and stored comments through the API, and
 * that response opens a Socket.IO connection that joins the room named by the unique_id extra.
 * Sent chat messages are emitted on the socket and appended locally, and incoming ones are
 * appended by the socket listener, all on the main thread. A Handler runnable polls the streaming
 * status every 10 seconds to refresh the view count.
 */
package com.ixdatix.tapspott.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.model.Comment;
import com.ixdatix.tapspott.model.Video;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.ui.adapter.CommentAdapter;
import com.ixdatix.tapspott.ui.fragment.LiveFragment;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefHelper;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;
import com.ixdatix.tapspott.utils.Util;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LiveActivityNew extends AppCompatActivity {

    /**
     * Stored user values such as id, token, userName and picture are read from this instance,
     * though some request methods fetch their own local PrefUtils.
     */
    PrefUtils prefUtils;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.views)
    TextView views;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.userimage)
    CircularImageView userimage;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.commentsView)
    RecyclerView commentsView;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.comment)
    EditText comment;
    @BindView(R.id.send)
    ImageButton send;
    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;
    @BindView(R.id.commentLayout)
    LinearLayout commentLayout;
    @BindView(R.id.share)
    ImageButton share;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.switchLayout)
    ImageButton switchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_live_new);
        ButterKnife.bind(LiveActivityNew.this);
        // Must exist before loadLiveVideoData below, which uses it for its request.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        prefUtils = PrefUtils.getInstance(this);

        // The URL stored here in PrefHelper is replaced by redirect_web_url when the load
        // succeeds.
        video_id = getIntent().getStringExtra("video_tape_id");
        url = getIntent().getStringExtra("video_url");
        PrefHelper.getInstance().setlivevideoUrl(url);

        // With isStreaming false, details load first and the socket opens from that response;
        // otherwise the socket opens at once with the same extras.
        if (!isStreaming) {
            loadLiveVideoData();
        } else {
            video_id = getIntent().getStringExtra("video_tape_id");
            url = getIntent().getStringExtra("video_url");
            initiateSocket();
        }

        // The load above completes only in a later main-thread callback, after onCreate returns,
        // so comments and adapter already exist when it fills the list.
        comments = new ArrayList<>();

        handler = new Handler();

        scrollView.setSmoothScrollingEnabled(true);
        // The first status check runs 10 seconds after creation, and the runnable then reposts
        // itself.
        handler.postDelayed(videoIsStreaming, 10000);

        // Fills the header from stored values and extras at once, before any response arrives.
        updateUI();

        commentsView.setHasFixedSize(false);
        commentsView.setNestedScrollingEnabled(false);
        // Nested scrolling is off on the list, so the outer NestedScrollView alone scrolls the
        // chat.
        ViewCompat.setNestedScrollingEnabled(commentsView, false);

        adapter = new CommentAdapter(this, true, comments);
        commentsView.setItemAnimator(new DefaultItemAnimator());
        commentsView.setLayoutManager(new LinearLayoutManager(this));
        commentsView.setAdapter(adapter);

        // The starting count comes from the views extra; polling later replaces it through
        // updateViewCount.
        views.setText(getIntent().getStringExtra("views") + " " + getResources().getString(R.string.views));

        send.setOnClickListener(v -> {
            // The text is trimmed, so a message made only of spaces counts as empty and shows the
            // error toast.
            String msg = comment.getText().toString().trim();
            if (msg.length() > 0) {
                // Without a connected socket nothing is sent, so the text stays for another try.
                Comment cmt = attemptSend(msg);
                if (cmt != null) {
                    comment.setText("");
                    // The sent message is added to the list as soon as attemptSend returns it.
                    comments.add(cmt);
                    adapter.notifyDataSetChanged();
                    scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.errorcomment),
                        Toast.LENGTH_SHORT).show();
            }

            // Focus returns to the input after every tap, whether or not anything was sent.
            this.comment.post(() -> this.comment.requestFocus());

        });

        // Both panels hide 2 seconds after creation; layoutvisible starts false to match, so the
        // first switch tap shows them again.
        contentLayout.postDelayed(() -> {
            contentLayout.setVisibility(View.INVISIBLE);
            commentLayout.setVisibility(View.INVISIBLE);
        }, 2000);

        // Toggles both panels together, and hiding them also closes the soft keyboard.
        switchLayout.setOnClickListener(v -> {
            if (layoutvisible) {
                contentLayout.setVisibility(View.INVISIBLE);
                commentLayout.setVisibility(View.INVISIBLE);
                layoutvisible = false;
                Util.hideSoftKeyboard(this);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                layoutvisible = true;
            }
        });

        // Back goes through the confirmation dialog in onBackPressed rather than closing at once.
        back.setOnClickListener(v -> onBackPressed());

        share.setOnClickListener(v -> Util.share(this, getIntent().getStringExtra("title"),
                "Check out this Video in " + getResources().getString(R.string.app_name)
                        + "\n" + getIntent().getStringExtra("link")));

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so only YES leaves the screen and NO just closes the
        // dialog.
        new android.support.v7.app.AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage("Are you sure to stop Live Streaming?")
                .setPositiveButton("YES", (dialog, id) -> {
                    // The stop request goes out first; the flags then start MainActivity in a
                    // fresh task, clearing this activity along with the rest of the back stack.
                    stopVideoStreaming(video_id);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                })
                .setNegativeButton("NO", (dialog, id) -> dialog.cancel())
                .create()
                .show();
    }

    private boolean layoutvisible = false;
    private CommentAdapter adapter;
    private List<Comment> comments;
    /**
     * Read and written only inside runOnUiThread blocks, so only the main thread touches it.
     */
    private boolean isConnected = true;
    /**
     * Last viewer count from polling, kept when the server sends an empty or non-numeric value.
     */
    private int viewCount = 0;

    /**
     * Returns null when there is no socket or it is not connected; otherwise it emits the message
     * and returns a Comment for the local list.
     */
    private Comment attemptSend(String msg) {
        if (socket == null || !socket.connected())
            return null;

        // Sender fields come from stored preferences, and the room comes from the unique_id extra,
        // which a successful load may have set.
        JSONObject data = new JSONObject();
        try {
            data.put("type", "uv");
            data.put("live_video_viewer_id", "0");
            data.put("user_id", prefUtils.getIntValue("id", 0));
            data.put("live_video_id", getIntent().getStringExtra("video_tape_id"));
            data.put("profile_id", prefUtils.getIntValue("id", 0));
            data.put("room", getIntent().getStringExtra("unique_id"));
            data.put("message", msg);
            data.put("userpicture", prefUtils.getStringValue("picture", ""));
            data.put("username", prefUtils.getStringValue("userName", ""));

            Log.e("SOCKET MESSAGE SENDING", "" + data);

            socket.emit("message", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The local Comment has an empty id and is returned even if building the JSON threw.
        return new Comment("", String.valueOf(prefUtils.getIntValue("id", 0)),
                video_id, prefUtils.getStringValue("userName", ""),
                prefUtils.getStringValue("picture", ""), msg, 0);
    }

    /**
     * Posts one chat message for the current video with the stored id and token; the fixed string
     * arguments are sent as given.
     */
    protected void saveChat(final String msg) {
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(LiveActivityNew.this);
        apiInterface.saveChatInBackend(prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""), video_id,
                "0",
                msg,
                "uv",
                "1").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject resultJsonObj = null;
                try {
                    // A null body, as Retrofit gives for an unsuccessful HTTP response, makes this
                    // constructor throw; the second catch takes it and resultJsonObj stays null.
                    resultJsonObj = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Only a parsed body whose success is not the string "true" shows the server's
                // error text; an unparsable body shows nothing.
                if (resultJsonObj != null && !resultJsonObj.optString("success").equals("true")) {
                    UiUtils.showShortToast(LiveActivityNew.this, resultJsonObj.optString("error"));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(LiveActivityNew.this);
            }
        });

    }

    /**
     * Created in onCreate and shared by every request method.
     */
    APIInterface apiInterface;
    /**
     * Set from the video_tape_id extra and used for loading, polling and stopping; onStop and
     * onDestroy skip the stop request while it is null.
     */
    private String video_id;
    private String url;
    LiveFragment fragment;
    /**
     * Filled from the data object of a successful load response.
     */
    Video video;
    /**
     * Read once in onCreate to pick the startup path.
     */
    boolean isStreaming;

    /**
     * Loads the video details and stored comments, refills the chat list, and opens the socket
     * from the response callback.
     */
    protected void loadLiveVideoData() {

        // This dialog is hidden at the start of onResponse.
        UiUtils.showLoadingDialog(this);
        PrefUtils prefUtils = PrefUtils.getInstance(this);

        apiInterface.loadLiveVideo(prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""),
                video_id,
                0,
                "android",
                "chrome").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject resultJsonObj = null;
                try {
                    resultJsonObj = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (resultJsonObj != null) {

                    if (resultJsonObj.optString("success").equals("true")) {

                        // Details arrive under data, and each Video field is copied from the key
                        // of the same meaning.
                        JSONObject resultdataJsonObj = resultJsonObj.optJSONObject("data");

                        video = new Video();

                        video.setChannelId(resultdataJsonObj.optInt("user_id"));

                        video.setChannelName(resultdataJsonObj.optString("channel_name"));

                        video.setChannelImage(resultdataJsonObj.optString("channel_image"));

                        video.set_ID(resultdataJsonObj.optInt("video_tape_id"));

                        video.setTitle(resultdataJsonObj.optString("title"));


                        video.setDescription(resultdataJsonObj.optString("description"));

                        video.setPpvAmountFormatted(resultdataJsonObj.optString("amount"));

                        video.setVideoImage(resultdataJsonObj.optString("video_image"));

                        video.setAndroidVideoUrl(resultdataJsonObj.optString("redirect_web_url"));

                        video.setCurrency(resultdataJsonObj.optString("currency"));

                        video.setShareUrl(resultdataJsonObj.optString("share_link"));

                        // Overwrites the URL stored from the extra in onCreate with the server's
                        // redirect_web_url.
                        PrefHelper.getInstance().setlivevideoUrl(resultdataJsonObj.optString("redirect_web_url"));

                        // video_stopped_status is stored as the is_streamer value, exactly as the
                        // server sent it.
                        PrefHelper.getInstance().setis_streamer(resultdataJsonObj.optString("video_stopped_status"));
                        // The socket opened below joins this room; a viewer from the Live list brings none.
                        getIntent().putExtra("unique_id", resultdataJsonObj.optString("unique_id"));


                        try {
                            JSONArray jsonArray = resultdataJsonObj.optJSONArray("comments");

                            // Clearing first lets the server's list replace anything shown. A
                            // missing comments array throws inside this try and is caught, leaving
                            // the list empty, and updateUI still runs.
                            comments.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);

                                // Stored comments keep their server id, while socket and locally
                                // sent comments use an empty id.
                                Comment cmt = new Comment(item.optString("id"),
                                        item.optString("user_id"),
                                        item.optString("live_video_id"),
                                        item.optString("username"),
                                        item.optString("picture"),
                                        item.optString("comment"),
                                        0);

                                comments.add(cmt);
                            }

                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateUI();

                    } else {

                        // On this dialog, OK finishes the activity; the socket below is still
                        // opened in this case.
                        new android.support.v7.app.AlertDialog.Builder(LiveActivityNew.this, R.style.AppTheme_Dialog)
                                .setMessage(getResources().getString(R.string.errormessage))
                                .setPositiveButton("OK", (dialog, id) -> finish())
                                .create()
                                .show();
                    }
                }

                // Runs on every onResponse, successful or not, so the socket joins whichever room
                // unique_id holds then; onFailure opens no socket.
                initiateSocket();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(LiveActivityNew.this);
            }
        });
    }

    /**
     * The header uses the logged-in user's stored name and picture plus the title and description
     * extras, so it can be drawn before the load finishes.
     */
    private void updateUI() {
        username.setText(prefUtils.getStringValue("userName", ""));

        // SOURCE keeps the original download in the disk cache, and dontAnimate puts the image
        // into the circular view without a transition.
        Glide.with(userimage.getContext())
                .load(prefUtils.getStringValue("picture", ""))
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.user).into(userimage);

        title.setText(getIntent().getStringExtra("title"));
        description.setText(getIntent().getStringExtra("description"));
    }

    /**
     * Asks the server to stop the stream for the given id. It is called from the back dialog,
     * onStop, onDestroy and the 550 branch of polling, and only a parsed reply without success
     * "true" shows its error text.
     */
    protected void stopVideoStreaming(String video_id) {
        PrefUtils prefUtils = PrefUtils.getInstance(LiveActivityNew.this);
        apiInterface.stopVideoStreaming(prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""),
                video_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                JSONObject resultJsonObj = null;
                try {
                    resultJsonObj = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resultJsonObj != null && !resultJsonObj.optString("success").equals("true")) {
                    UiUtils.showShortToast(LiveActivityNew.this, resultJsonObj.optString("error"));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                NetworkUtils.onApiError(LiveActivityNew.this);
            }
        });
    }


    private Handler handler = null;

    /**
     * Any stop of the activity, such as leaving for the home screen, sends the stop request for
     * the current video.
     */
    @Override
    protected void onStop() {
        try {
            if (video_id != null) {
                stopVideoStreaming(video_id);
            }
            if (handler != null) {
                // onRestart posts polling again when the activity returns.
                handler.removeCallbacks(videoIsStreaming);
            }

            Glide.with(getApplicationContext()).pauseRequests();
        } catch (Exception e) {
            // Exceptions are only logged here, so super.onStop still runs.
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // What onStop paused and removed starts again when the activity returns.
        Glide.with(getApplicationContext()).resumeRequests();
        // handler is set in onCreate, which runs before any onRestart.
        handler.postDelayed(videoIsStreaming, 10000);
    }

    @Override
    protected void onDestroy() {
        if (video_id != null) {
            stopVideoStreaming(video_id);
        }
        if (handler != null) {
            handler.removeCallbacks(videoIsStreaming);
        }

        Glide.with(getApplicationContext()).pauseRequests();

        // Removing the listeners keeps socket events that arrive later from touching this
        // destroyed activity's views.
        if (socket != null) {
            socket.disconnect();
            socket.off(Socket.EVENT_CONNECT, onConnect);
            socket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            socket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            socket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            socket.off("message", onNewMessage);
        }

        super.onDestroy();

    }

    // Polls the streaming status every 10 seconds
    private Runnable videoIsStreaming = new Runnable() {
        @Override
        public void run() {
            // The handler was created on the main thread, so this runs there. It reposts itself
            // every 10 seconds until removeCallbacks is called in onStop, onDestroy or on error 550.
            checkVideoStreaming(video_id);
            handler.postDelayed(this, 10000);
        }
    };

    /**
     * The request sends the video_id field, while the 550 branch stops the parameter; the runnable
     * passes the field, so both match.
     */
    protected void checkVideoStreaming(String video_id) {
        PrefUtils prefUtils = PrefUtils.getInstance(LiveActivityNew.this);
        apiInterface.checkIfLiveStreaming(prefUtils.getIntValue("id", 0),
                prefUtils.getStringValue("token", ""),
                this.video_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Polling shows no loading dialog, so it runs without interrupting the screen
                // every 10 seconds.
                JSONObject resultJsonObj = null;
                try {
                    resultJsonObj = new JSONObject(response.body());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (resultJsonObj != null) {
                    if (resultJsonObj.optString("success").equals("true")) {
                        // viewer_cnt is a number or a numeric string, for example "12" gives 12.
                        // An empty or non-numeric value leaves the previous count in place.
                        if (!resultJsonObj.optString("viewer_cnt").equals("")) {
                            viewCount = resultJsonObj.optInt("viewer_cnt", viewCount);
                            updateViewCount();
                        }
                    } else {
                        // Error code 550: the stream has ended. The stop request is sent and
                        // polling is cancelled while the screen stays open.
                        if (resultJsonObj.optInt("error_code") == 550) {
                            stopVideoStreaming(video_id);
                            handler.removeCallbacks(videoIsStreaming);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed poll is reported, but polling continues because the runnable reposts
                // itself regardless.
                NetworkUtils.onApiError(LiveActivityNew.this);
            }
        });

    }

    private Socket socket;

    /**
     * Creates a new socket for the chat URL and registers every listener before connect, so the
     * first connect event is not missed.
     */
    private void initiateSocket() {
        try {
            socket = IO.socket(APIClient.getChatUrl());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        socket.on(Socket.EVENT_CONNECT, onConnect);
        socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        socket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        socket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        socket.on("message", onNewMessage);

        socket.connect();

    }

    /**
     * Socket.IO fires this on a background thread, hence runOnUiThread. It joins the room keyed by
     * the unique_id extra. "update sender" is emitted once per connect: on the first connect
     * isConnected starts true, and after a disconnect the rejoin branch sets it true again.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            LiveActivityNew.this.runOnUiThread(() -> {
                if (!isConnected) {
                    JSONObject data;
                    try {
                        data = new JSONObject();
                        data.put("room", getIntent().getStringExtra("unique_id") != null ?
                                getIntent().getStringExtra("unique_id") : "No Unique ID");
                        Log.e("SOCKET CONNECTION", "" + data);
                        socket.emit("update sender", data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isConnected = true;
                } else {
                    JSONObject data;
                    try {
                        data = new JSONObject();
                        data.put("room", getIntent().getStringExtra("unique_id") != null ?
                                getIntent().getStringExtra("unique_id") : "No Unique ID");
                        Log.e("SOCKET CONNECTION", "" + data);
                        socket.emit("update sender", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    };

    /**
     * Marks the socket as dropped, on the main thread like onConnect, so the next connect takes
     * the rejoin branch.
     */
    private Emitter.Listener onDisconnect = args -> LiveActivityNew.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            isConnected = false;
        }
    });

    /**
     * Connect errors and timeouts do nothing here; a socket that never connects makes attemptSend
     * return null, so typed text stays in the input.
     */
    private Emitter.Listener onConnectError = args -> {

    };


    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            LiveActivityNew.this.runOnUiThread(() -> {
                // The first argument is the message object; the picture is read from userpicture,
                // the same key attemptSend sends.
                JSONObject msgObj = (JSONObject) args[0];

                comments.add(new Comment("",
                        msgObj.optString("user_id"),
                        msgObj.optString("live_video_id"),
                        msgObj.optString("username"),
                        msgObj.optString("userpicture"),
                        msgObj.optString("message"),
                        0));

                adapter.notifyDataSetChanged();
                // Each incoming message also closes the soft keyboard.
                Util.hideSoftKeyboard(LiveActivityNew.this);

                scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
            });
        }
    };

    /**
     * Rebuilds the label from viewCount; for example, 12 gives "12 " followed by the views string.
     */
    private void updateViewCount() {
        views.setText(viewCount + " " + getResources().getString(R.string.views));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
