/*
 * Checks a typed name against the station list passed in by the splash screen, saves the matched
 * station's fields in default shared preferences, then loads that station's schedule and opens
 * HomeActivity. The list arrives through a static field that navigate() fills before starting this
 * activity, and onCreate() sends the user back to the splash screen when that field is null. The
 * AUTH flag written here lets SplashScreenActivity skip this screen on later launches.
 */
package com.selriro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selriro.android.AppController;
import com.selriro.android.R;
import com.selriro.android.model.RadioScheduleModel;
import com.selriro.android.model.RadioURLModel;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Static so it carries over from the instance navigate() is called on to the instance Android
     * creates.
     */
    private static List<RadioURLModel> radioURLModelList;
    private Button btn_login;
    private EditText edit_login;
    /**
     * Set true on a match and never reset here; onBackPressed() branches on it.
     */
    private boolean loggedIn = false;
    private SharedPreferences.Editor mEditor;

    /**
     * Stores the list, starts this activity in a new task and finishes the caller if it is the
     * splash screen, so back cannot return to it.
     */
    public void navigate(Context context, List<RadioURLModel> radioURLModelList) {
        LoginActivity.radioURLModelList = radioURLModelList;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            if (context instanceof SplashScreenActivity)
                ((SplashScreenActivity) context).finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (radioURLModelList == null) {
            // After a process restart the station list is gone; the splash screen fetches it again.
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        findViewById(R.id.text_toolbar_back_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        init();

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
        LocaleHelper.setLocale(LoginActivity.this, AppController.LANGUAGE);
    }

    private void init() {
        btn_login = findViewById(R.id.btn_login);
        edit_login = findViewById(R.id.edt_login);
        // One editor serves every write in onClick; commit() saves synchronously, so the callbacks
        // below read back the new url.
        mEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        btn_login.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        RadioURLModel model = null;
        String user = edit_login.getText().toString();
        boolean merkez = false;
        // Special input: the fixed prefix plus the admin suffix; replace() strips the suffix so
        // the lookup uses the prefix alone, and merkez is set.
        if (user.equals("2020ramazan".concat("admin"))) {
            user = user.replace("admin", "");
            merkez = true;
        }

        Log.d("selriRo", "user input: " + merkez);

        for (RadioURLModel radioURLModel : radioURLModelList) {
            // Exact, case-sensitive name match; the first match wins.
            if (radioURLModel.getName().equals(user)) {
                loggedIn = true;
                model = radioURLModel;
                break;
            }
        }
        // SplashScreenActivity reads AUTH at startup to choose the saved-station path over the
        // list fetch.
        mEditor.putBoolean("AUTH", loggedIn).commit();
        if (loggedIn) {
            mEditor.putString("url", model.getUrl()).commit();
            SharedPrefsUtils.setNowPlayingUrl(getApplicationContext(),model.getUrl());
            mEditor.putString("web", model.getWeb()).commit();
            mEditor.putString("name", model.getName()).commit();
            mEditor.putString("organization", model.getOrganization()).commit();
            mEditor.putString("raport", model.getRaport()).commit();
            if (merkez) {
                // Keeps merkez only if the matched station's own name is the prefix, which holds
                // here because the lookup just used the prefix.
                merkez = model.getName().concat("admin").equals("2020ramazan".concat("admin"));
            }
            mEditor.putBoolean("merkez", merkez).commit();
            // Both callbacks open HomeActivity, so a failed schedule request still moves on, with
            // an empty list.
            Call<ScheduleResponse> call = APIClient.getRadioSchedule().create(APIInterface.class).getSchedule(model.getName());
            call.enqueue(new Callback<ScheduleResponse>() {

                final SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                @Override
                public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {

                    if (response.code() == 200 && response.body() != null) {

                        List<RadioScheduleModel> schedule = response.body().getSchedule();
                        new HomeActivity().navigate(LoginActivity.this, schedule, mpref.getString("url", ""));

                    } else {
                        // A non-200 status or empty body goes through onFailure with a null
                        // Throwable, which onFailure never reads.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                    call.cancel();
                    new HomeActivity().navigate(LoginActivity.this, new ArrayList<RadioScheduleModel>(), mpref.getString("url", ""));
                }
            });
        } else {
            // Blanks each station key so later readers, such as the timer's web link, see empty
            // strings rather than an earlier station's values.
            mEditor.putString("url", "").commit();
            SharedPrefsUtils.setNowPlayingUrl(getApplicationContext(),"");
            mEditor.putString("web", "").commit();
            mEditor.putString("name", "").commit();
            mEditor.putString("raport", "").commit();
            mEditor.putString("organization", "").commit();
            mEditor.putBoolean("merkez", false).commit();
            Toast.makeText(LoginActivity.this, R.string.wrongPass, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Without a login, finishAffinity() closes this activity and those below it in the task;
        // after one, the caller gets RESULT_OK with a loggedIn extra.
        if (!loggedIn) {
            finishAffinity();
            return;
        } else {
            Intent i = new Intent();
            i.putExtra("loggedIn", loggedIn);
            setResult(RESULT_OK, i);
            super.onBackPressed();
        }
    }
}
