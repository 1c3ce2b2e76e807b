/*
 * Decides at startup where the app goes: with no saved login it downloads the station list and
 * sends the user to LoginActivity or, for a public list, straight to HomeActivity with the list's
 * stream url; with a saved login it refreshes that station from the server, loads its schedule and
 * opens HomeActivity. loadActivity() runs this decision and is rerun by the Retry dialog, by
 * recreate() when the connection returns, and when a saved station comes back invalid. State is
 * passed on through default shared preferences, mainly AUTH, url and name, and the current dialog
 * is tracked in mDialog for the connectivity receiver and onDestroy.
 */
package com.selriro.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selriro.android.AppController;
import com.selriro.android.R;
import com.selriro.android.model.RadioScheduleModel;
import com.selriro.android.model.RadioURLModel;
import com.selriro.android.model.RadioURLResponse;
import com.selriro.android.model.ScheduleResponse;
import com.selriro.android.utils.LocaleHelper;
import com.selriro.android.utils.SharedPrefsUtils;
import com.selriro.android.webservices.APIClient;
import com.selriro.android.webservices.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Filled from the list response and handed to LoginActivity.
     */
    private List<RadioURLModel> mRadioURLModelList;
    /**
     * Set only by a public list response; null until then.
     */
    private String mRadioUrl;
    /**
     * Last dialog shown, retry or lost-connection; the receiver and onDestroy dismiss it through
     * this field.
     */
    private AlertDialog mDialog;

    /**
     * Each run resets four preference keys, sets the background and registers the connectivity
     * receiver before any request; without a network it stops there and only the receiver can move
     * the screen on.
     */
    private void loadActivity() {

                SharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finish", false);
                SharedPrefsUtils.setStringPreference(getApplicationContext(), "data", "");
                SharedPrefsUtils.setStringPreference(getApplicationContext(), "hours", "");
                SharedPrefsUtils.setStringPreference(getApplicationContext(), "min", "");

                final RelativeLayout splashScreenLayout = findViewById(R.id.splashScreenLayout);
                splashScreenLayout.setBackgroundResource(R.drawable.splash_screen);
                registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                if (isNetworkAvailable()) {
                    final SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // AUTH false means fetch the full station list; true means refresh only the
                    // saved station.
                    boolean isAuth = mpref.getBoolean("AUTH", false);
                    if (!isAuth) {
                        Call<RadioURLResponse> call = APIClient.getRadioUrl().create(APIInterface.class).getURL();
                        call.enqueue(new Callback<RadioURLResponse>() {

                            @Override
                            public void onResponse(Call<RadioURLResponse> call, Response<RadioURLResponse> response) {

                                if (response.code() == 200 && response.body() != null) {

                                    RadioURLResponse radioURLResponse = response.body();
                                    boolean isPublic = radioURLResponse.isPublic();
                                    // commit() stores isPublic synchronously before navigating
                                    // away.
                                    mpref.edit().putBoolean("isPublic", isPublic).commit();
                                    mRadioURLModelList = radioURLResponse.getLists();
                                    Log.d("selriro", "---isPublic: " + isPublic);
                                    // Private list: names are entered on LoginActivity, which
                                    // finishes this screen. Public list: the response's single url
                                    // is saved and played with an empty schedule.
                                    if (!isPublic) {
                                        LoginActivity loginActivity = new LoginActivity();
                                        loginActivity.navigate(SplashScreenActivity.this, mRadioURLModelList);

                                    } else {
                                        HomeActivity homeActivity = new HomeActivity();
                                        mRadioUrl = radioURLResponse.getUrl();
                                        mpref.edit().putString("url", mRadioUrl).commit();
                                        homeActivity.navigate(SplashScreenActivity.this, new ArrayList<RadioScheduleModel>(), mRadioUrl);

                                    }
                                } else {
                                    // A non-200 status or empty body is handled as a failure with
                                    // a null Throwable.
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<RadioURLResponse> call, Throwable t) {
                                call.cancel();
                                // Shows Retry and still opens HomeActivity with mRadioUrl, which
                                // is null unless a public response set it earlier.
                                showDialog();
                                HomeActivity homeActivity = new HomeActivity();
                                homeActivity.navigate(SplashScreenActivity.this, new ArrayList<RadioScheduleModel>(), mRadioUrl);

                            }
                        });
                    } else {
                        String user = mpref.getString("name", "");
                        // A saved merkez flag swaps the stored name for the fixed prefix in the
                        // lookup.
                        boolean tek = mpref.getBoolean("merkez", false);
                        if (tek)
                            user = "2020ramazan";

                        Call<RadioURLModel> call = APIClient.getRadioUrl().create(APIInterface.class).getTek(user);
                        call.enqueue(new Callback<RadioURLModel>() {

                            @Override
                            public void onResponse(Call<RadioURLModel> call, Response<RadioURLModel> response) {

                                if (response.code() == 200) {

                                    RadioURLModel radioURLModel = response.body();
                                    // A 200 counts only with a non-empty station name; otherwise
                                    // AUTH is dropped and loadActivity reruns.
                                    if (radioURLModel != null && radioURLModel.getName() != null && !radioURLModel.getName().isEmpty()) {
                                        SharedPreferences.Editor editor = mpref.edit();
                                        // apply() updates the in-memory preferences at once, so
                                        // the schedule call below reads the new name without
                                        // waiting for the disk write.
                                        editor.putString("name", radioURLModel.getName()).apply();
                                        editor.putString("url", radioURLModel.getUrl()).apply();
                                        SharedPrefsUtils.setNowPlayingUrl(getApplicationContext(),radioURLModel.getUrl());
                                        editor.putString("organization", radioURLModel.getOrganization()).commit();
                                        editor.putString("raport", radioURLModel.getRaport()).commit();
                                        editor.putString("web", radioURLModel.getWeb()).commit();

                                        // The schedule is requested by the name just returned by
                                        // the server, not the one saved at login.
                                        Call<ScheduleResponse> scheduleCall = APIClient.getRadioSchedule().create(APIInterface.class).getSchedule(mpref.getString("name", ""));

                                        scheduleCall.enqueue(new Callback<ScheduleResponse>() {

                                            // Shadows the outer mpref; both are the default
                                            // preferences.
                                            final SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                                            @Override
                                            public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {

                                                // Either outcome opens HomeActivity with the url
                                                // stored above, with the schedule on success or an
                                                // empty list otherwise.
                                                if (response.code() == 200 && response.body() != null) {

                                                    List<RadioScheduleModel> schedule = response.body().getSchedule();
                                                    new HomeActivity().navigate(SplashScreenActivity.this, schedule, mpref.getString("url", ""));

                                                } else {
                                                    onFailure(call, null);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                                                call.cancel();
                                                new HomeActivity().navigate(SplashScreenActivity.this, new ArrayList<RadioScheduleModel>(), mpref.getString("url", ""));
                                            }
                                        });

                                    } else {
                                        // Example: a 200 with a null body sets AUTH false in
                                        // memory, so the rerun of loadActivity takes the list
                                        // branch and may end on LoginActivity.
                                        mpref.edit().putBoolean("AUTH", false).apply();
                                        loadActivity();
                                    }

                                } else {
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<RadioURLModel> call, Throwable t) {
                                // Unlike the list branch, a failure here, including a non-200
                                // status, only shows Retry; nothing navigates until Retry reruns
                                // loadActivity.
                                call.cancel();
                                showDialog();
                            }
                        });


                    }
                }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadActivity();
    }

    /**
     * Not cancelable, so the ways out are Retry or the connectivity receiver dismissing it on
     * reconnection.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Unable to fetch URL");
        builder.setMessage("Failed to fetch url from the server. Check internet connection and retry");
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loadActivity();
            }
        });
        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * On loss, shows the lost-connection dialog; on reconnection, a showing dialog in mDialog is
     * dismissed and recreate() reruns onCreate and loadActivity. A dialog that is not showing is
     * only forgotten.
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        recreate();
                    }
                    mDialog = null;
                }
            }
        }
    };

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void showNetworkCheckingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        // No buttons: only the connectivity receiver or onDestroy closes it.
        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        // Pairs with registerReceiver in loadActivity.
        unregisterReceiver(mConnectivityChangeReceiver);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the context through LocaleHelper, then applies the fixed language from
        // AppController.
        super.attachBaseContext(LocaleHelper.onAttach(context));
        LocaleHelper.setLocale(SplashScreenActivity.this, AppController.LANGUAGE);
    }
}
