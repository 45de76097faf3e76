package com.ixdatix.tapspott.network;

import android.os.Handler;
import android.os.Looper;

import com.ixdatix.tapspott.network.events.APIEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client for {@link APIInterface}. The backend's address is the setting
 * {@code tapspott.api.url}; the chat server's is {@code tapspott.chat.url}. Both default to the
 * stand-ins on this machine.
 */
public class APIClient {

    /** The backend's error code for a missing, wrong or expired token. */
    public static final int TOKEN_ERROR = 1005;

    private static Retrofit retrofit;

    public static String getBaseUrl() {
        return System.getProperty("tapspott.api.url", "http://127.0.0.1:8090/");
    }

    public static String getChatUrl() {
        return System.getProperty("tapspott.chat.url", "http://127.0.0.1:3002");
    }

    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(getBaseUrl())) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> postTokenError(chain.proceed(chain.request())))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    // Replies reach the screens on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * A reply that carries the token error to a request that sent a token posts an
     * {@link APIEvent}, which logs the user out.
     */
    private static Response postTokenError(Response response) {
        if (!sentToken(response.request())) {
            return response;
        }
        try {
            JSONObject reply = new JSONObject(response.peekBody(1024 * 1024).string());
            if (reply.optInt("error_code") == TOKEN_ERROR) {
                EventBus.getDefault().post(new APIEvent(TOKEN_ERROR));
            }
        } catch (Exception ignored) {
            // not a JSON object: nothing to report
        }
        return response;
    }

    private static boolean sentToken(Request request) {
        String token = request.url().queryParameter("token");
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                if (form.name(i).equals("token")) {
                    token = form.value(i);
                }
            }
        }
        return token != null && !token.isEmpty();
    }
}
