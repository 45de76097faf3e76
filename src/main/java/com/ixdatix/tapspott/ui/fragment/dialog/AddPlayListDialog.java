/*
 * Builds the playlist dialog from its arguments. On save, it sends the trimmed title to one of two
 * backend calls, chosen by the channel flag and the channel id. The factory puts every setting
 * into the arguments bundle, and onCreate copies them into fields, so arguments changed after
 * onCreate have no effect. The reply is parsed as JSON. On success the listener is told and the
 * dialog closes; otherwise the server's error text is shown in a toast.
 */
package com.ixdatix.tapspott.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatix.tapspott.R;
import com.ixdatix.tapspott.network.APIClient;
import com.ixdatix.tapspott.network.APIInterface;
import com.ixdatix.tapspott.util.NetworkUtils;
import com.ixdatix.tapspott.util.UiUtils;
import com.ixdatix.tapspott.util.sharedPref.PrefUtils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for a playlist title and saves it: a new playlist, or a new title for an existing one. The
 * playlist belongs to the user, or to a channel when one is given.
 */
public class AddPlayListDialog extends DialogFragment {

    /**
     * Keys of the arguments bundle. The system restores the arguments when it recreates the
     * fragment, but not the instance fields.
     */
    private static final String IS_CREATE = "is_create";
    private static final String IS_CHANNEL = "is_channel";
    private static final String CHANNEL_ID = "channel_id";
    private static final String PLAYLIST_ID = "playlist_id";

    /**
     * A dialog that the system recreates from its arguments comes back with this field null, which
     * is why the save callback checks it before calling it.
     */
    private PlaylistCreated listener;
    private boolean isCreate;
    private boolean isChannel;
    private int channelId;
    /**
     * Kept as a string because it is sent as the id parameter, where an empty string marks a new
     * playlist.
     */
    private String playlistId;
    private EditText playlistTitle;
    private Context context;
    private APIInterface apiInterface;

    public interface PlaylistCreated {
        void triggerAfterPlaylistCreated();
    }

    /**
     * The listener is held on the instance only, like the other screens' AppInterface.
     */
    public static AddPlayListDialog getInstance(boolean isCreate, PlaylistCreated listener, boolean isChannel, int channelId, int playlistId) {
        AddPlayListDialog dialog = new AddPlayListDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_CREATE, isCreate);
        bundle.putBoolean(IS_CHANNEL, isChannel);
        bundle.putInt(CHANNEL_ID, channelId);
        // The int is stored as its decimal string, so 42 becomes "42". This matches the String
        // that setPlaylisId writes under the same key.
        bundle.putString(PLAYLIST_ID, String.valueOf(playlistId));
        dialog.setArguments(bundle);
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Overwrites the arguments, so it only changes what gets saved if it is called before onCreate
     * copies them. It needs arguments to be already set, as getInstance does.
     */
    public void setPlaylisId(String playlistId, int channelId) {
        getArguments().putString(PLAYLIST_ID, playlistId);
        getArguments().putInt(CHANNEL_ID, channelId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, since the layout carries its own heading. The MinWidth dialog theme keeps
        // the window from shrinking to the width of the text field.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        Bundle bundle = getArguments();
        isCreate = bundle.getBoolean(IS_CREATE);
        isChannel = bundle.getBoolean(IS_CHANNEL);
        channelId = bundle.getInt(CHANNEL_ID);
        playlistId = bundle.getString(PLAYLIST_ID);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_playlist, container, false);
        TextView heading = view.findViewById(R.id.addPlaylistHeading);
        // The heading is chosen by mode only. The title field starts empty even when editing.
        heading.setText(isCreate ? R.string.create_playlist : R.string.edit_playlist);
        playlistTitle = view.findViewById(R.id.playlistTitle);
        view.findViewById(R.id.savePlaylist).setOnClickListener(v -> savePlaylist());
        return view;
    }

    /**
     * playlist_id is "" for a new playlist. A playlist opened from a channel (channelId not 0) is
     * saved through the channel call, as PlaylistSingleFragment loads it.
     */
    private void savePlaylist() {
        // The title is trimmed, so a title of only spaces counts as empty and no request is sent.
        String title = playlistTitle.getText().toString().trim();
        if (title.isEmpty()) {
            UiUtils.showShortToast(context, getString(R.string.playlist_title_empty));
            return;
        }
        // A create always sends "" as the id, even when a playlist id was passed to the factory.
        String id = isCreate ? "" : playlistId;
        PrefUtils preferences = PrefUtils.getInstance(context);
        Call<String> call;
        // Either condition selects the channel call. For example, isChannel false with channelId 7
        // still calls createPlaylistChannel with channel 7.
        if (isChannel || channelId != 0) {
            call = apiInterface.createPlaylistChannel(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), channelId, id, title);
        } else {
            call = apiInterface.createPlaylist(preferences.getIntValue("id", 0), preferences.getStringValue("token", ""), id, title);
        }
        // Shown before enqueue and hidden first thing in onResponse, so every reply that arrives
        // removes it, whether it reports success or an error.
        UiUtils.showLoadingDialog(context);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                UiUtils.hideLoadingDialog();
                // A body that is not a JSON object makes the constructor throw. object then stays
                // null and no message is shown.
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object != null) {
                    // optString turns a JSON true and the string "true" alike into "true".
                    // Anything else, including a missing key, takes the error branch.
                    if (object.optString("success").equals("true")) {
                        UiUtils.showShortToast(context, object.optString("message"));
                        if (listener != null)
                            listener.triggerAfterPlaylistCreated();
                        // The reply can arrive after the dialog has been closed, so dismiss only
                        // runs while the fragment is still added.
                        if (isAdded())
                            dismiss();
                    } else {
                        UiUtils.showShortToast(context, object.optString("error"));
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
