/*
 * Runs the main screen of a streaming radio player: it starts and binds a playback service and a
 * schedule-update service, chooses the stream URL from a weekly schedule on every minute tick, and
 * reflects playback state reported back by the playback service in the play/pause views. The
 * schedule list and the current stream URL are static and are set by navigate before the activity
 * starts, so onCreate and later recreate() calls read them. The flags isPlay, isStarted and
 * serviceBound together decide what a play/pause tap does. The play, pause and start callbacks use
 * the views that playPauseClick stores, so a tap has to come before them. Receivers and service
 * bindings made in onCreate are released in onDestroy, and logout clears the stored station
 * settings and every saved reminder alarm.
 */
package com.selriro.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selriro.android.AppController;
import com.selriro.android.R;
import com.selriro.android.adapters.SpinAdapter;
import com.selriro.android.customviews.PlayPauseButton;
import com.selriro.android.customviews.ProgressArc;
import com.selriro.android.customviews.SeekArc;
import com.selriro.android.database.DatabaseHelper;
import com.selriro.android.database.model.Alarm;
import com.selriro.android.fragments.FragmentDrawer;
import com.selriro.android.fragments.HomeFragment;
import com.selriro.android.interfaces.AlarmManagerListener;
import com.selriro.android.interfaces.App_pause;
import com.selriro.android.interfaces.PlayPauseListener;
import com.selriro.android.interfaces.ServiceCallBacks;
import com.selriro.android.interfaces.UpdatePlayListListener;
import com.selriro.android.model.RadioScheduleEvent;
import com.selriro.android.model.RadioScheduleModel;
import com.selriro.android.model.RadioURLModel;
import com.selriro.android.model.RadioURLResponse;
import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.model.Stat;
import com.selriro.android.receivers.ReminderReceiver;
import com.selriro.android.services.MediaPlayerService;
import com.selriro.android.services.Timer_Service;
import com.selriro.android.services.UpdateProgramNamesService;
import com.selriro.android.utils.BasicUtils;
import com.selriro.android.utils.LocaleHelper;
import com.selriro.android.utils.SharedPrefsUtils;
import com.selriro.android.webservices.APIClient;
import com.selriro.android.webservices.APIInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives callbacks from the playback service (play, pause, start, close), the schedule service
 * (updatePlayList, updateUrl, updateStat), the drawer, the home fragment's play button and the
 * reminder-alarm requests.
 */
public class HomeActivity extends AppCompatActivity implements ServiceCallBacks, PlayPauseListener, FragmentDrawer.FragmentDrawerListener, UpdatePlayListListener, AlarmManagerListener, FragmentDrawer.OnNavigationDrawerCloseClick, App_pause {

    /**
     * Assigned in onCreate to the most recently created activity, so getInstance returns null
     * until the first onCreate has run.
     */
    private static HomeActivity instance;

    /**
     * The HomeFragment placed into R.id.container. It is only assigned when the network is up
     * during onCreate, which is why displayView and onActivityResult check it for null.
     */
    private Fragment fragment;

    private Toolbar mToolbar;

    private DrawerLayout mDrawerLayout;

    /**
     * Set by the service connections once binding completes. They stay null until then, so callers
     * check them before use.
     */
    private MediaPlayerService mediaPlayerService;
    private UpdateProgramNamesService updateProgramNamesService;

    /**
     * Default shared preferences holding the login flags ("isPublic", "AUTH", "merkez") and the
     * chosen station's "url", "web", "name" and "organization". One editor is reused for every
     * commit.
     */
    SharedPreferences mpref;
    private SharedPreferences.Editor mEditor;

    /**
     * Upcoming shows, of which the first element is taken as the show on air when the now-playing
     * title is built.
     */
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;

    /**
     * Static so that the schedule handed over by navigate survives recreate(), which builds a new
     * activity instance.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI = new ArrayList<>();
    /**
     * True from the media connection's onServiceConnected until the activity unbinds. Teardown
     * code checks it before calling unbindService.
     */
    private boolean serviceBound = false;
    private boolean backgroundServiceBound = false;
    /**
     * Set only when the service reports through start() that the stream has really begun. Pause
     * and resume taps are ignored until then.
     */
    private boolean isStarted = false;

    /**
     * What the user asked for: it turns true as soon as playback is requested, before the stream
     * starts.
     */
    private boolean isPlay = false;

    /**
     * Built by a factory method during field initialisation, so the same connection object is
     * passed to both bindService and unbindService.
     */
    private ServiceConnection serviceConnection = mediaServiceConnection();
    /**
     * Binding registers this activity as the service's playlist listener, so the service can push
     * new upcoming lists into updatePlayList. onDestroy removes the listener again.
     */
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) service;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            backgroundServiceBound = false;
        }
    };

    /**
     * Views handed over by the fragment in playPauseClick. The play, pause and start callbacks
     * dereference them, so they require a tap to have happened first.
     */
    private PlayPauseButton mPlayPauseButton;
    private ProgressArc mProgressArc;
    private SeekArc mSeekArc;
    private TextView mPlayPauseText;
    /**
     * Created on the main thread in playPauseClick so that the background progress task can post
     * its view updates back to that thread.
     */
    private Handler mHandler;

    /**
     * Angle and sweep of the loading arc. The background task writes them and the main thread
     * reads them.
     */
    private int mStartAngle;
    private int mProgressStatus;

    /**
     * Request code passed by askForPermission and matched in onRequestPermissionsResult.
     */
    private static final int WANT_TO_READ_PHONE_STATE = 1;
    private boolean READ_PHONE_STATE_granted = false;
    Spinner spinner;
    /**
     * Station list from the station API, used as the spinner's data and searched by findIndex.
     */
    RadioURLModel[] radioList;

    /**
     * Latest listener statistics returned by the stats endpoint on a minute tick.
     */
    private Stat stat;
	static IntentFilter s_intentFilter;

    /**
     * Loading-arc animation. It is cancelled when the stream starts and in onDestroy.
     */
    private UpdateProgressTask mUpdateProgressTask;

    public static HomeActivity getInstance() {
        return instance;
    }

	static {
		// ACTION_TIME_TICK arrives once a minute and is only delivered to receivers registered at
		// runtime. That is why this filter is registered in onCreate and not in the manifest.
		s_intentFilter = new IntentFilter();
		s_intentFilter.addAction(Intent.ACTION_TIME_TICK);
		s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}

	/**
	 * On each minute tick or clock change it reruns updateUrl, so the stream switches when a
	 * scheduled window opens. It then fetches listener statistics from the URL stored under
	 * "raport" and forwards them to the fragment.
	 */
	private final BroadcastReceiver
	m_timeChangedReceiver =
			new BroadcastReceiver() {

				@Override
				public void onReceive(Context context,
									  Intent intent) {

					String action=intent.getAction();

					if (action.equals(Intent.ACTION_TIME_CHANGED)
							|| action.equals(Intent.ACTION_TIMEZONE_CHANGED)
							|| action.equals(Intent.ACTION_TIME_TICK)) {
						Log.d("selriRo", "tick");
						updateUrl();
						// An empty preference value skips the stats request altogether.
						String statUrl = SharedPrefsUtils.getStringPreference(getApplicationContext(), "raport");
						Log.d("selriRo", "statUrl: " + statUrl);
						if (!statUrl.equals("")) {
							Call<Stat> statCall = APIClient.getStat().create(APIInterface.class).getStat(statUrl);
							statCall.enqueue(new Callback<Stat>() {
								@Override
								public void onResponse(Call<Stat> call, Response<Stat> response) {
									// Only an HTTP 200 response is used. Any other status leaves
									// the previous stat in place.
									if (response.code() == 200) {
										stat = response.body();
										Log.d("selriRo", "stat response: " + stat.getListeners());
										if (stat != null && stat.getListeners() != null) {
											updateStat(stat);
										}
									}
								}

								@Override
								public void onFailure(Call<Stat> call, Throwable t) {
									// A failed request is simply dropped and is tried again on the
									// next tick.
									call.cancel();

								}
							});
						}
					}
				}
			};
    /**
     * The stream URL that is handed to the playback service. navigate, a station change in the
     * spinner and changeMedia all write it, and it is static so it survives recreate().
     */
    private static String mRadioUrl;

    /**
     * When the network is lost, it stops playback and shows a blocking dialog. When the network
     * returns while that dialog is showing, it dismisses the dialog and recreates the activity, so
     * the fragment and services are built again with a working connection.
     */
    private final BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            if (!isNetworkAvailable()) {
                showNetworkCheckingDialog();
            } else {
                // A reconnect with no dialog showing changes nothing, so the activity is only
                // recreated after a loss that was actually reported.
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
    /**
     * The no-network dialog. It is non-null only while that dialog exists.
     */
    private AlertDialog mDialog;
    /**
     * Linear search that compares names only and returns the first matching index, or -1 when
     * nothing matches or the array is null. Example: names [A, B, C] searched for B returns 1.
     */
    private int findIndex(RadioURLModel arr[], RadioURLModel t)
    {

        // if array is Null
        if (arr == null) {
            return -1;
        }

        // find length of array
        int len = arr.length;
        int i = 0;

        // traverse in the array
        while (i < len) {

            // if the name matches
            if (arr[i].getName().equals(t.getName())) {
                return i;
            }
            else {
                i = i + 1;
            }
        }
        return -1;
    }
    /**
     * Only for accounts with "merkez" set. It fetches the station list, fills the toolbar spinner
     * with it and selects the saved station. Choosing a different station stores its details,
     * tears down playback and recreates the activity, which then plays the new URL.
     */
    private void loadSpinner() {
        if (mpref.getBoolean("merkez", false)) {
            Call<RadioURLResponse> call = APIClient.getRadioUrl().create(APIInterface.class).getURL();
            call.enqueue(new Callback<RadioURLResponse>() {
                @Override
                public void onResponse(Call<RadioURLResponse> call, Response<RadioURLResponse> response) {
                    try
                    {
                        if (response.code() == 200) {
                            RadioURLResponse radioResponse = response.body();
                            // The array is sized from the list and then filled by toArray, so
                            // radioList matches the response in order and length.
                            radioList = new RadioURLModel[response.body().getLists().size()];
                            radioList = radioResponse.getLists().toArray(radioList);

                            // Only the name is set, because findIndex compares nothing else.
                            RadioURLModel currentModel = new RadioURLModel();
                            currentModel.setName(mpref.getString("name", ""));
                            SpinAdapter customAdapter = new SpinAdapter(getApplicationContext(),  R.layout.spinner_item, radioList);
                            customAdapter.setDropDownViewResource(R.layout.spinner_item);
                            spinner.setAdapter(customAdapter);

                            int currentIndex = findIndex(radioList, currentModel);

                            // Selecting the saved station can still fire onItemSelected once the
                            // spinner lays out. The name comparison below turns that callback into
                            // a no-op.
                            spinner.setSelection(currentIndex);

                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                                    try
                                    {

                                        RadioURLModel model = (RadioURLModel) adapter.getItemAtPosition(position);
                                        // Picking the station that is already saved does nothing.
                                        // Only a different name triggers the switch.
                                        if (!model.getName().equalsIgnoreCase(mpref.getString("name", "")))
                                        {
                                            // Every put is committed straight away, so the new
                                            // station is stored before recreate() runs.
                                            mEditor.putString("url", model.getUrl()).commit();
                                            SharedPrefsUtils.setNowPlayingUrl(getApplicationContext(), model.getUrl());
                                            mEditor.putString("web", model.getWeb()).commit();
                                            mEditor.putString("name", model.getName()).commit();
                                            mEditor.putString("organization", model.getOrganization()).commit();
                                            mRadioUrl = model.getUrl();
                                            // Playback is only stopped if the stream had really
                                            // started. A tap that is still loading is just dropped
                                            // along with the service.
                                            if (isPlay && isStarted) {
                                                if (mediaPlayerService != null) {
                                                    mediaPlayerService.stopMedia();
                                                }
                                                isPlay = false;
                                                isStarted = false;
                                            }

                                            // The old service is stopped and unbound so that the
                                            // recreated activity starts a fresh service with the
                                            // new static mRadioUrl.
                                            if (serviceBound)
                                            {
                                                if (mediaPlayerService != null) {
                                                    mediaPlayerService.stopSelf();
                                                    mediaPlayerService.setCallbacks(null);
                                                }
                                                unbindService(serviceConnection);
                                                Intent svc = new Intent(HomeActivity.this, MediaPlayerService.class);
                                                stopService(svc);
                                                serviceBound = false;
                                            }
                                            recreate();
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        Log.e("selriRo", "onItemSelected", ex);
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }

                            });



                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("selriRo", "onResponse", e);
                    }

                }

                // On failure the spinner keeps no adapter and the station cannot be changed until
                // the next load.
                @Override
                public void onFailure(Call<RadioURLResponse> call, Throwable t) {

                }
            });
        }

    }
    /**
     * Resets the binding and playback flags, so this instance starts out unbound and idle.
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;

        isPlay = false;
        isStarted = false;
    }

    /**
     * Sets the static schedule and URL first, then starts a new HomeActivity, so its onCreate
     * reads the new values. FLAG_ACTIVITY_NEW_TASK allows a context that is not an activity. A
     * splash or login caller is finished afterwards so that back does not return to it.
     */
    public void navigate(Context context, List<RadioScheduleModel> payload, String mRadioUrl) {

        mRadioScheduleModelListFromAPI = payload;
        HomeActivity.mRadioUrl = mRadioUrl;
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            if (context instanceof SplashScreenActivity) {
                ((SplashScreenActivity) context).finish();
            }
            if (context instanceof LoginActivity) {
                ((LoginActivity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mpref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mEditor = mpref.edit();
        // Shows the phone-state rationale dialog on API 23 and later when the permission is
        // missing.
        askForPermission(Manifest.permission.READ_PHONE_STATE, WANT_TO_READ_PHONE_STATE);
        boolean isPublic = mpref.getBoolean("isPublic", false);
        boolean isAuth = mpref.getBoolean("AUTH", false);
        // Neither a public nor an authenticated account may stay here. finish() does not stop
        // onCreate, so the rest of the setup still runs before the activity is torn down.
        if (!isPublic && !isAuth) {
            finish();
        }


        initialize();
        instance = this;
        // The default action bar is hidden and the layout's toolbar is installed in its place,
        // without title or up arrow.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mToolbar = findViewById(R.id.toolbar_home_main_custom);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        spinner = mToolbar.findViewById(R.id.spinner);
        // "merkez" accounts get the station spinner. Other accounts get a fixed logo in the
        // toolbar.
        if (mpref.getBoolean("merkez",false)) {
            loadSpinner();
        }
        else
        {
            spinner.setVisibility(View.GONE);
            ImageView mToolBarLogo = mToolbar.findViewById(R.id.toolBarLogo);
            mToolBarLogo.setImageResource(R.drawable.logo);
            mToolBarLogo.setVisibility(View.VISIBLE);
        }

        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Connects the drawer fragment to the layout and toolbar and sends item clicks to
        // onDrawerItemSelected.
        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);

        // Posting defers the icon change until onCreate's setup has run, so this custom icon
        // replaces whatever icon the setup installed.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_bar_open, null);
                mToolbar.setNavigationIcon(d);
            }
        });

        displayView(0);

        // Both receivers are registered here and unregistered in onDestroy. The time receiver then
        // drives updateUrl once a minute.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(m_timeChangedReceiver, s_intentFilter);
        // Stores the now-playing title before any playback is started.
        setShowNameFromSchedule(mRadioUpcomingModelList);
        // The fragment and the schedule service are only set up when a network is present.
        if (isNetworkAvailable()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = HomeFragment.newInstance(mRadioScheduleModelListFromAPI, mRadioUpcomingModelList);
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, fragment).commit();
            }

            if (!backgroundServiceBound) {
                Intent svc = new Intent(this, UpdateProgramNamesService.class);
                // Started as well as bound, so the service runs independently of the binding until
                // onDestroy stops it.
                startService(svc);
                bindService(svc, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
        // Chooses the initial stream URL from the schedule, or from the saved "url" preference.
        updateUrl();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores both binding flags in the saved state under these keys.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        savedInstanceState.putBoolean("backgroundServiceBound", backgroundServiceBound);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stops the timer service, drops the dialog and both receivers, and tears down each service
     * only if it is bound. It then stops the loading-arc task if it is still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(new Intent(this, Timer_Service.class));
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        // Both receivers are registered in onCreate.
        unregisterReceiver(mConnectivityChangeReceiver);
        unregisterReceiver(this.m_timeChangedReceiver);

        // Guarded because unbindService throws IllegalArgumentException for a connection that is
        // not bound.
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent svc = new Intent(this, MediaPlayerService.class);
            stopService(svc);
        }

        if (backgroundServiceBound) {
            if (updateProgramNamesService != null) {
                // The pending call is cancelled and the listener is cleared so the service no
                // longer calls back into this destroyed activity.
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }
            unbindService(backgroundServiceConnection);
            Intent svc = new Intent(this, UpdateProgramNamesService.class);
            stopService(svc);
        }
        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED)
            mUpdateProgressTask.cancel(true);
    }

    /**
     * On API 23 and later, when the permission is missing, a non-cancelable rationale dialog
     * appears first, and its only button launches the system request. Otherwise the permission is
     * recorded as granted at once.
     */
    private void askForPermission(final String permission, Integer requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.phonePermission));
            builder.setMessage(getString(R.string.phonePermissionText));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{permission}, requestCode);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            Log.d("selriRo", "permission already granted");
            READ_PHONE_STATE_granted = true;
        }
    }

    /**
     * Any granted entry sets the flag. An empty result array, which is what a cancelled request
     * returns, leaves it unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WANT_TO_READ_PHONE_STATE: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        READ_PHONE_STATE_granted = true;
                        Log.d("selriRo", "READ_PHONE_STATE granted");
                    }
                }
            }
        }

    }

    /**
     * On connect it keeps the service, marks it bound and registers this activity for play, pause,
     * start and close callbacks. A disconnect only clears the flag and keeps the service
     * reference.
     */
    private ServiceConnection mediaServiceConnection() {
        return new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
                mediaPlayerService = binder.getService();
                serviceBound = true;
                mediaPlayerService.setCallbacks(HomeActivity.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                serviceBound = false;
            }
        };
    }

    // first start of the media service
    private void playAudio(String media) {
        Log.d("selriRo", "playAudio" + media);
        // An empty URL only shows a toast, and no service is started.
        if (!media.equals("")) {
            // While the service is bound the call does nothing, so repeated requests do not start
            // a second player.
            if (!serviceBound) {
                Intent playerIntent = new Intent(this, MediaPlayerService.class);
                playerIntent.putExtra("media", media);
                // Refreshes the title from the first upcoming show when there is one. Otherwise
                // the last stored title is passed on.
                if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
                    SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
                }
                playerIntent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
                // Starting the service before binding keeps it alive apart from the binding, which
                // is why the teardown paths call both unbindService and stopService.
                startService(playerIntent);

                if (serviceConnection != null) {
                    bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the service. It relies on the views that playPauseClick stored.
     */
    @Override
    public void pause() {
        mPlayPauseButton.setIsPlaying(false);
        mPlayPauseText.setText(getString(R.string.label_play));
        isPlay = false;
    }

    @Override
    public void play() {
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        mPlayPauseText.setText(getString(R.string.label_pause));
        isPlay = true;
    }

    /**
     * The service reports that the stream is really running: the loading arc gives way to the seek
     * arc, pause and resume taps become active, and the spinner animation is stopped.
     */
    @Override
    public void start() {
        isStarted = true;
        mPlayPauseButton.setIsPlaying(true);
        mPlayPauseText.setText(getString(R.string.label_pause));
        mProgressArc.setVisibility(View.GONE);
        mSeekArc.setVisibility(View.VISIBLE);
        mPlayPauseButton.setVisibility(View.VISIBLE);
        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED)
            mUpdateProgressTask.cancel(true);
    }

    /**
     * The service asks the screen to close.
     */
    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 here is a different channel from the permission request that shares the
        // same number. An empty or missing "MyData" result makes the fragment set its timer.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("MyData");
                if (result == null || result.equals("")) {
                    if (fragment != null) {
                        ((HomeFragment) fragment).setTimer();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With the drawer closed, back sends the user to the home screen instead of finishing, so the
     * activity and its playback stay alive.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            minimizeApp();
        }
    }

    /**
     * A state machine over isPlay, isStarted and serviceBound. First tap: the service is not
     * bound, so the spinner starts, playAudio runs and isPlay becomes true. Taps made before
     * start() arrives do nothing. After start(), a tap pauses and clears isPlay. The next tap
     * finds the service bound and started, so it resumes.
     */
    @Override
    public void playPauseClick(final PlayPauseButton playPauseButton, final ProgressArc progressArc, final SeekArc seekArc, final TextView text) {
        mPlayPauseButton = playPauseButton;
        mProgressArc = progressArc;
        mSeekArc = seekArc;
        mPlayPauseText = text;

        if (isPlay) {
            if (isStarted) {
                mediaPlayerService.pauseMedia();
                isPlay = false;
            }
        } else {
            if (!serviceBound) {
                if (mRadioUrl != null && !mRadioUrl.equals("")) {
                    mSeekArc.setVisibility(View.GONE);
                    mProgressArc.setVisibility(View.VISIBLE);
                    // Created here on the main thread so the progress task posts its updates onto
                    // it.
                    mHandler = new Handler();
                    startProgress();
                    playAudio(mRadioUrl);
                    isPlay = true;
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_url_for_radio), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (isStarted) {
                    mediaPlayerService.playMedia();
                    isPlay = true;
                }
            }
        }
    }

    /**
     * Resets the arc to angle 0 with a sweep of 10 and starts the rotation task.
     * THREAD_POOL_EXECUTOR keeps it from waiting behind other AsyncTasks on the default serial
     * executor.
     */
    public void startProgress() {
        mProgressStatus = 10;
        mStartAngle = 0;
        mProgressArc.setStartAngle(mStartAngle);
        mProgressArc.setProgress(mProgressStatus);
        mUpdateProgressTask = new UpdateProgressTask();
        mUpdateProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNavigationCloseClick() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Only the exact string "0:0:0" acts, and then only if playback is running and has started.
     * Any other value is ignored.
     */
    @Override
    public void pause_method(String time) {
        if (time.equalsIgnoreCase("0:0:0")) {
            if (isPlay) {
                if (isStarted) {
                    mediaPlayerService.pauseMedia();
                    isPlay = false;
                }
            }
        }
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Position 0 resets the fragment's selection. Position 1 opens the website, or logs out when
     * no "web" value is stored. Position 2 logs out, and other positions do nothing.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                if (fragment != null) {
                    ((HomeFragment) fragment).setSelection(0);
                }
                break;
            case 1:
                if (!mpref.getString("web", "").equals("")) {
                    Intent intent = new Intent(HomeActivity.this, VisitWebsiteActivity.class);
                    startActivity(intent);
                } else {
                    logout();
                }
                break;
            case 2:
                logout();
                break;
            default:
                break;
        }

    }

    /**
     * Clears the login and station preferences first. It then deletes every saved alarm from the
     * database, resets each show's preference flag and cancels its system alarm by id, before
     * finishAffinity closes every activity in the task.
     */
    private void logout() {
        mEditor.putBoolean("AUTH", false).commit();
        mEditor.putBoolean("merkez", false).commit();
        mEditor.putString("url", "").commit();
        SharedPrefsUtils.setNowPlayingUrl(getApplicationContext(), "");
        mEditor.putString("web", "").commit();
        mEditor.putString("name", "").commit();
        mEditor.putString("organization", "").commit();
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(this);
            List<Alarm> alarmList = dbHelper.getAllAlarms();
            for (Alarm alarm : alarmList) {
                dbHelper.deleteAlarmByShow(alarm.getShowId());
                SharedPrefsUtils.setBooleanPreference(this, alarm.getShowId(), false);
                // Uses the alarm id as the PendingIntent request code, which matches the code that
                // setAlarm(int, ...) registered.
                cancelAlarm(alarm.getId());
                Log.d("selriRo", "alarm " + alarm.getShowId() + " deleted");
            }
        } catch (Exception e) {
            // A failure during alarm cleanup is only logged, and logout still finishes.
            Log.e("selriRo", "Exception while deleting alarms", e);
        }

        finishAffinity();
    }

    /**
     * Called by the schedule service with the new upcoming list. It updates the fragment and, when
     * the player exists, rebuilds the now-playing title and passes it to the service.
     */
    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        HomeFragment fr = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        fr.updatePlayList(radioUpcomingModelList);
        if (mediaPlayerService != null) {
            setShowNameFromSchedule(radioUpcomingModelList);
            mediaPlayerService.setShowName(SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
        }
    }

    @Override
    public void updateStat(Stat stat) {
        HomeFragment fr = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fr != null) {
            fr.updateStat(stat);
        }
    }

    /**
     * Starts from the saved "url" preference. If the schedule has an event for today that carries
     * a URL and whose window contains the current minute, that URL takes over. The result goes to
     * changeMedia.
     */
    @Override
    public void updateUrl() {
        Log.d("selriRo", "updateUrl()");
        HomeFragment fr = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fr != null) {
            fr.updateUrl();
        }

        String url = mpref.getString("url", "");
        try {
            if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
                Calendar cal = Calendar.getInstance();
                String currentDay = "";
                // Calendar constants are mapped to fixed English names, independent of locale, so
                // the schedule's day field has to use English names in any letter case.
                switch (cal.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        currentDay = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        currentDay = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        currentDay = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        currentDay = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        currentDay = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        currentDay = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        currentDay = "Saturday";
                        break;
                }
                String currentTime = new SimpleDateFormat("HH:mm").format(cal.getTime());
                for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                    if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                        for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                            // Events without a URL never change the stream, even while they are on
                            // air.
                            if (radioScheduleEvent.getUrl() != null && !radioScheduleEvent.getUrl().isEmpty()) {
                                Log.d("selriRo", "schedule url:" + radioScheduleEvent.getUrl());
                                String showTimeStart = radioScheduleEvent.getShowTime();
                                String showTimeEnd = radioScheduleEvent.getShowTimeEnd();
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                try {
                                    Date showStart = format.parse(showTimeStart);
                                    Date showEnd = format.parse(showTimeEnd);
                                    Date current = format.parse(currentTime);
                                    // Every time is parsed from "HH:mm" alone, so all three fall
                                    // on the same epoch day and this compares minutes of the day.
                                    // Example: now 10:30 with a show from 10:00 to 11:00 gives
                                    // diffStart = +30 min and diffEnd = +30 min, so it matches. A
                                    // window that crosses midnight (23:00–01:00) ends on the next
                                    // day, so it matches from its start until midnight.
                                    long diffStart = current.getTime() - showStart.getTime();
                                    long diffEnd = showEnd.getTime() - current.getTime();
                                    if (showEnd.before(showStart))
                                        diffEnd += TimeUnit.DAYS.toMillis(1);
                                    if (diffStart >= 0 && diffEnd >= 0) {
                                        // The loop does not break, so when windows overlap the
                                        // last matching event in list order wins.
                                        url = radioScheduleEvent.getUrl();
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Log.e("selriRo", "updateUrl parse ", e);
                                }
                            } else {
                                Log.d("selriRo", "updateUrl no url in schedule ");
                            }
                        }
                    }
                }
            } else {
                Log.d("selriRo", "updateUrl no schedule ");
            }
        } catch (Exception e) {
            // An unexpected error records the saved URL as now playing. The local url keeps
            // whatever value it had reached and is still passed on.
            SharedPrefsUtils.setNowPlayingUrl(getApplicationContext(), mpref.getString("url", ""));
            Log.e("selriRo", "updateUrl exception ", e);
        }
        // Runs even when there is no schedule, so the saved preference URL is applied on every
        // tick.
        changeMedia(url);
    }

    /**
     * Stores the URL and passes it to a live player on every call, whether or not it changed.
     */
    private void changeMedia(String url) {
        Log.d("selriRo", "changeMedia: " + url);
        if (mRadioUrl == null || !mRadioUrl.equals(url)) {
            mRadioUrl = url;
        }
        if (mediaPlayerService != null) {
            mediaPlayerService.changeUrl(mRadioUrl);
        }
    }

    /**
     * Volume keys tell the fragment and return false, so the system still changes the volume. Back
     * is handled like onBackPressed. Every other key returns true and is consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment fr = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            fr.volumeChange();
            return false;
        }
        else
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment fr = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            fr.volumeChange();
            return false;
        }
        else
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                minimizeApp();
            }
        }
        return true;
    }

    /**
     * Mirrors onKeyDown for the volume keys. Every other key-up is consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            HomeFragment fr = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            fr.volumeChange();
            return false;
        }
        else
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            HomeFragment fr = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            fr.volumeChange();
            return false;
        }
        return true;
    }

    /**
     * Schedules a weekly reminder broadcast that carries the show name. The id is the
     * PendingIntent request code, so each show gets its own alarm, and FLAG_UPDATE_CURRENT
     * replaces the extras of an existing one. Example: on Wednesday at 12:00, a Friday 20:00 show
     * fires this Friday, while a Monday 09:00 show is already past and moves to next Monday.
     */
    @Override
    public void setAlarm(int id, String showStart, String showDay, String programName) {
        Intent piIntent = new Intent(this, ReminderReceiver.class);
        piIntent.putExtra("showName", programName);

        // Expects "HH:mm". A value without a colon or with non-numeric parts throws, and the
        // exception is not caught here.
        String[] time = showStart.split(":");
        String hour = time[0];
        String mins = time[1];
        int alarmHour = Integer.parseInt(hour);
        int alarmMins = Integer.parseInt(mins);
        // The result is used as a Calendar day-of-week constant.
        int alarmDay = BasicUtils.getDay(showDay);
        Calendar cal = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // Moves within the current week as the default locale defines it, keeping today's date
        // fields for everything else.
        cal.set(Calendar.DAY_OF_WEEK, alarmDay);
        cal.set(Calendar.HOUR_OF_DAY, alarmHour);
        cal.set(Calendar.MINUTE, alarmMins);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long alarmTime = cal.getTimeInMillis();
        // a time already past this week fires next week
        if (cal.getTimeInMillis() <= calNow.getTimeInMillis()) {
            // One week on; the same week is the repeat interval.
            alarmTime = cal.getTimeInMillis() + DateUtils.WEEK_IN_MILLIS;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, piIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // repeats weekly
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, DateUtils.WEEK_IN_MILLIS, pendingIntent);
        Log.d("selriRo", "Alarm set:[" + showStart + "," + showDay + "," + id + ": " + cal.get(Calendar.DAY_OF_WEEK) + " " + cal.getTime());
    }

    /**
     * Rebuilds a matching PendingIntent from the same receiver class and request code. Extras take
     * no part in intent matching, so the show name is not needed to cancel.
     */
    @Override
    public void cancelAlarm(int id) {
        Log.d("selriRo", "Alarm cancelAlarm: " + id);
        Intent alarmIntent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(pendingIntent);
    }

    /**
     * The overloads keyed by show id have empty bodies here, so calling them has no effect.
     */
    @Override
    public void setAlarm(final String showStart, final String showId, final String showDay, final String programName) {
    }

    @Override
    public void cancelAlarm(final String showId) {
    }

    /**
     * Stops a running stream and fully tears down the bound player, so playback starts from
     * scratch after reconnecting. The dialog cannot be cancelled, so only the connectivity
     * receiver dismisses it.
     */
    private void showNetworkCheckingDialog() {
        if (isPlay) {
            if (isStarted) {
                if (mediaPlayerService != null) {
                    mediaPlayerService.stopMedia();
                }
                isPlay = false;
                isStarted = false;
            }
        }

        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            Intent svc = new Intent(this, MediaPlayerService.class);
            stopService(svc);
            serviceBound = false;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        builder.setCancelable(false);
        mDialog = builder.create();
        mDialog.show();

    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Wraps the base context with the stored locale before any resources are loaded, so strings
     * and layouts appear in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    /**
     * Opens the launcher's home screen instead of finishing, so the activity and its services keep
     * running.
     */
    public void minimizeApp() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Rotates the loading arc 5 degrees every 75 ms, one turn about every 5.4 s (72 steps). At 360
     * the angle wraps to 0, so the loop condition stays true and only cancellation ends it.
     */
    private class UpdateProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            while (mStartAngle < 365) {
                try {
                    // cancel(true) interrupts this sleep. The exception is swallowed and the
                    // isCancelled check below then ends the loop.
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mStartAngle < 360) {
                    mStartAngle += 5;
                } else {
                    mProgressStatus = 10;
                    mStartAngle = 0;
                }
                // View changes are posted to the main-thread handler, since views may only be
                // touched from that thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressArc.setStartAngle(mStartAngle);
                        mProgressArc.setProgress(mProgressStatus);
                    }
                });
                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
    }

    /**
     * Prefers the first upcoming show. Without one, it searches today's schedule with the same
     * minute-of-day window test as updateUrl, and the last matching event sets the title. When
     * nothing matches, the stored title stays unchanged.
     */
    private void setShowNameFromSchedule(List<RadioUpcomingModel> radioUpcomingModelList) {
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 0) {
            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioUpcomingModelList.get(0).getShowTitle());
        }
        else
        if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            Calendar cal = Calendar.getInstance();
            String currentDay = "";
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    currentDay = "Sunday";
                    break;
                case Calendar.MONDAY:
                    currentDay = "Monday";
                    break;
                case Calendar.TUESDAY:
                    currentDay = "Tuesday";
                    break;
                case Calendar.WEDNESDAY:
                    currentDay = "Wednesday";
                    break;
                case Calendar.THURSDAY:
                    currentDay = "Thursday";
                    break;
                case Calendar.FRIDAY:
                    currentDay = "Friday";
                    break;
                case Calendar.SATURDAY:
                    currentDay = "Saturday";
                    break;
            }
            String currentTime = new SimpleDateFormat("HH:mm").format(cal.getTime());
            for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                if (radioScheduleModel.getDay().equalsIgnoreCase(currentDay)) {
                    for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                        String showTimeStart = radioScheduleEvent.getShowTime();
                        String showTimeEnd = radioScheduleEvent.getShowTimeEnd();
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        try {
                            Date showStart = format.parse(showTimeStart);
                            Date showEnd = format.parse(showTimeEnd);
                            Date current = format.parse(currentTime);
                            long diffStart = current.getTime() - showStart.getTime();
                            long diffEnd = showEnd.getTime() - current.getTime();
                            if (showEnd.before(showStart))
                                diffEnd += TimeUnit.DAYS.toMillis(1);
                            if (diffStart >= 0 && diffEnd >= 0) {
                                SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
