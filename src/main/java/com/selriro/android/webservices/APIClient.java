package com.selriro.android.webservices;

import android.os.Handler;
import android.os.Looper;

import com.selriro.android.AppController;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the radio API on AppController's base urls. The system property
 * BASE_URL_PROPERTY, when set, replaces every base url (the tests and the start point it at the
 * stand-in server).
 */
public class APIClient {

    public static final String BASE_URL_PROPERTY = "selriro.api.baseUrl";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Replies are handed to the callbacks on the main thread, where they touch the views.
     */
    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    public static Retrofit getRadioUrl() {
        return getClient(AppController.GET_STREAMING_URL_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioSchedule() {
        return getClient(AppController.GET_SCHEDULE_SERVICE_BASE_URL);
    }

    public static Retrofit getDonation() {
        return getClient(AppController.GET_DONATION_SERVICE_BASE_URL);
    }

    /**
     * The stat calls pass absolute urls, which replace this base.
     */
    public static Retrofit getStat() {
        return getClient(AppController.GET_STREAMING_URL_SERVICE_BASE_URL);
    }

    public static Retrofit getUpcoming() {
        return getClient(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL);
    }

    private static Retrofit getClient(String baseUrl) {
        String base = System.getProperty(BASE_URL_PROPERTY, baseUrl);
        Retrofit.Builder builder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN_THREAD);
        if (base.isEmpty()) {
            // No server is set for this service: each call fails at once, without a request,
            // and reaches its callback's onFailure.
            return builder.baseUrl("http://localhost/").callFactory(new okhttp3.Call.Factory() {
                @Override
                public okhttp3.Call newCall(Request request) {
                    throw new IllegalStateException("no base url for " + request.url().encodedPath());
                }
            }).build();
        }
        return builder.baseUrl(base).client(CLIENT).build();
    }
}
