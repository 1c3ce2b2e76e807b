/*
 * Runs the station's now-playing screen: a volume arc tied to the music stream, a play/pause
 * button whose clicks go to the host activity, the current and next show picked from a weekly
 * schedule, a listener count fetched over the network, and a sleep-timer countdown. newInstance
 * stores the schedule in a static field before the view is built, and onCreateView and updateUrl
 * then run the same day-and-time lookup against it. The host activity must implement
 * PlayPauseListener. The timer receiver registered in onCreate is removed in onDestroy.
 */
package com.selriro.android.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selriro.android.R;
import com.selriro.android.customviews.PlayPauseButton;
import com.selriro.android.customviews.ProgressArc;
import com.selriro.android.customviews.SeekArc;
import com.selriro.android.interfaces.App_pause;
import com.selriro.android.interfaces.PlayPauseListener;
import com.selriro.android.interfaces.UpdatePlayListListener;
import com.selriro.android.interfaces.VolumeControllerListener;
import com.selriro.android.model.RadioScheduleEvent;
import com.selriro.android.model.RadioScheduleModel;
import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.model.Stat;
import com.selriro.android.services.Timer_Service;
import com.selriro.android.utils.SharedPrefsUtils;
import com.selriro.android.webservices.APIClient;
import com.selriro.android.webservices.APIInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its overrides let the host push listener stats (updateStat), schedule refreshes (updateUrl),
 * playlist updates and volume changes into this tab after it is created.
 */
public class ViewPagerNowPlayingTab extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    private AudioManager mAudioManager;
    private TextView mNextProgramTextView, mProgramNameTextView, mProgramTimeTextView, listenerCountView;
    private SeekArc seekArc;
    private PlayPauseButton mPlayPauseButton;
    private ProgressArc progressArc;
    private TextView mPlayPauseText, volView;
    private TextView mTextNowPlaying;
    private PlayPauseListener playPauseListener;
    private TextView running_time;
    /**
     * Static, so the schedule outlives this instance and is shared by every instance; a later
     * newInstance with a null or empty list leaves the previous schedule in place.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private View mInvisibleLayout;
    /**
     * Default shared preferences, assigned in onCreateView; the "web", "organization" and
     * "isPublic" values are read from here.
     */
    SharedPreferences mpref;
    private Button goWebButton;

    /**
     * Both lists are passed through setters, not a Bundle, so they are in place before
     * onCreateView reads them; the schedule is set only when it is non-null and non-empty.
     */
    public static ViewPagerNowPlayingTab newInstance(List<RadioScheduleModel> radioScheduleModel, List<RadioUpcomingModel> radioUpcomingModel) {
        ViewPagerNowPlayingTab fragment = new ViewPagerNowPlayingTab();
        fragment.setRadioUpcomingModelList(radioUpcomingModel);
        if (radioScheduleModel != null && radioScheduleModel.size() > 0)
            fragment.setRadioScheduleModelListFromAPI(radioScheduleModel);
        return fragment;
    }

    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {
        this.mRadioUpcomingModelList = radioUpcomingModelList;
    }


    /**
     * Null or empty input is ignored, so this setter can replace the schedule but never clear it.
     */
    public void setRadioScheduleModelListFromAPI(List<RadioScheduleModel> radioScheduleModelListFromAPI) {
        if (radioScheduleModelListFromAPI != null && radioScheduleModelListFromAPI.size() > 0)
            mRadioScheduleModelListFromAPI = radioScheduleModelListFromAPI;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity with the action string Timer_Service.str_receiver; onDestroy
        // removes the same receiver.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pager_now_playing_tab, container, false);
        mpref = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        seekArc = view.findViewById(R.id.seekArc);
        progressArc = view.findViewById(R.id.progressArc);
        mPlayPauseButton = view.findViewById(R.id.play_pause_view);
        mPlayPauseText = view.findViewById(R.id.playPauseText);
        volView = view.findViewById(R.id.volView);
        mNextProgramTextView = view.findViewById(R.id.nextProgramTextView);

        listenerCountView = view.findViewById(R.id.listenerCount);
        mTextNowPlaying = view.findViewById(R.id.labelNowPlaying);
        mProgramNameTextView = view.findViewById(R.id.programNameTextView);
        mProgramTimeTextView = view.findViewById(R.id.programTimeTextView);
        running_time = view.findViewById(R.id.running_time);

        goWebButton = view.findViewById(R.id.goWeb);
        goWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the address stored under "web", or a built-in default address, in whatever
                // app handles ACTION_VIEW.
                intent.setData(Uri.parse(mpref.getString("web", "http://www.station.example")));
                startActivity(intent);
            }
        });

        // this layout is set to invisible when this fragments tries to populate the
        // next program textview
        mInvisibleLayout = view.findViewById(R.id.invisibleLayout);
        // Starts as the organization name; the schedule lookup below overwrites it only when
        // another show follows the current one in today's list.
        mNextProgramTextView.setText(mpref.getString("organization", "Example Radio"));
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range is the stream's own maximum, so each arc step is one volume step; the
        // arc then starts at the current volume.
        seekArc.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Both labels use the bundled Roboto font in bold, and each call loads the asset again.
        mTextNowPlaying.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
        mNextProgramTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.BOLD);
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // apply the new volume to the music stream and show it as a percentage
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // The percentage is taken against the stream's maximum volume.
                volView.setText(getString(R.string.label_vol) + " " + (int) ((progress / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 100) + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

                // The percentage is visible only while the user drags; onStopTrackingTouch hides
                // it again.
                volView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // hide the volume display
                volView.setVisibility(View.INVISIBLE);
            }
        });

        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity receives the button, progress arc, seek arc and label so it
                // can update them itself; playPauseListener is set in onAttach and cleared in
                // onDetach.
                playPauseListener.playPauseClick(mPlayPauseButton, progressArc, seekArc, mPlayPauseText);
            }
        });

        // The lookup runs only when a schedule was supplied; without one, the else branch at the
        // end decides the now-playing label instead.
        if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            boolean found = false;
            String dayOf = "";
            Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Turns Calendar's day constant into the English day name that each entry's getDay is
            // compared with, ignoring case.
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    dayOf = "Sunday";
                    break;
                case Calendar.MONDAY:
                    dayOf = "Monday";
                    break;
                case Calendar.TUESDAY:
                    dayOf = "Tuesday";
                    break;
                case Calendar.WEDNESDAY:
                    dayOf = "Wednesday";
                    break;
                case Calendar.THURSDAY:
                    dayOf = "Thursday";
                    break;
                case Calendar.FRIDAY:
                    dayOf = "Friday";
                    break;
                case Calendar.SATURDAY:
                    dayOf = "Saturday";
                    break;
            }
            // The current time is formatted as "HH:mm" so that it can be parsed with the same
            // pattern as the show times below.
            String currentDateTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
            for (RadioScheduleModel radioScheduleModelFromAPI : mRadioScheduleModelListFromAPI) {
                // Only entries for today are scanned. found is not reset between entries, so once
                // a show matches it stays set for the rest of the outer loop.
                if (radioScheduleModelFromAPI.getDay().equalsIgnoreCase(dayOf)) {
                    boolean next = false;
                    // Events are taken in list order, so the "next" show is the following list
                    // element, not the next one by clock time.
                    for (RadioScheduleEvent event : radioScheduleModelFromAPI.getEvents()) {
                        String startTime = event.getShowTime();
                        String endTime = event.getShowTimeEnd();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date startTimeDate = sdf.parse(startTime);
                            Date endTimeDate = sdf.parse(endTime);
                            Date currentDate = sdf.parse(currentDateTime);
                            // Start, end and now are all parsed with the same "HH:mm" pattern, so
                            // they share one calendar day and only the clock times are compared. A
                            // show whose end comes before its start ends on the next day.
                            long diffStart = currentDate.getTime() - startTimeDate.getTime();
                            // Example: for a show from 22:00 to 02:00 at 23:30, diffStart is 1.5
                            // hours and diffEnd is 02:00 minus 23:30, or -21.5 hours, which the
                            // added day makes 2.5 hours, so the show counts as on air.
                            long diffEnd = endTimeDate.getTime() - currentDate.getTime();
                            if (endTimeDate.before(startTimeDate))
                                diffEnd += TimeUnit.DAYS.toMillis(1);

                            // This test comes before the match test below, so the event after a
                            // match supplies the "next" title, and a matching event never names
                            // itself.
                            if (next) {
                                next = false;
                                mNextProgramTextView.setText(getString(R.string.label_next) + event.getShowTitle());
                            }

                            // Both bounds are inclusive, so at exactly a show's start or end
                            // minute the show counts as current.
                            if (diffStart >= 0 && diffEnd >= 0) {
                                found = true;
                                next = true;
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                                mProgramNameTextView.setText(event.getShowTitle());
                                // Stores the now-playing label plus the show title through
                                // SharedPrefsUtils as well as showing the title here.
                                SharedPrefsUtils.setNowPlayingTitle(getActivity(),getString(R.string.label_now_playing_on_radio) + event.getShowTitle());
                                if(event.getShowTime() != null && event.getShowTimeEnd() != null) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mProgramTimeTextView.setText(event.getShowTime().concat("   -   ").concat(event.getShowTimeEnd()));
                               }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    // After today's events, a miss shows the placeholder layout and stores the
                    // organization name as the now-playing title, or the now-playing label when
                    // that preference is missing.
                    if (found) {
                        mInvisibleLayout.setVisibility(View.GONE);
                        mTextNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(),mpref.getString("organization", getString(R.string.label_now_playing)));

                    }
                }

                // This runs after every schedule entry, today's or not, so the final visibility
                // follows the last value of found.
                if (found) {
                    mInvisibleLayout.setVisibility(View.GONE);
                    mTextNowPlaying.setVisibility(View.VISIBLE);
                } else {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                }
            }
            // Only this path, and only when a schedule exists, requests the listener count; the
            // "raport" preference value is used as the request URL, and an empty value skips the
            // request.
            String statUrl = SharedPrefsUtils.getStringPreference(getContext(), "raport");
            Log.d("RadioApp", "statUrl: " + statUrl);
            if(!statUrl.equals("")) {
                // The request runs asynchronously through enqueue, so the count appears after
                // onCreateView has already returned the view.
                Call<Stat> statCall = APIClient.getStat().create(APIInterface.class).getStat(statUrl);
                statCall.enqueue(new Callback<Stat>() {
                    @Override
                    public void onResponse(Call<Stat> call, Response<Stat> response) {
                        // Only an HTTP 200 body with a listeners object updates the count; any
                        // other code leaves the view unchanged.
                        if (response.code() == 200) {
                            Stat stat = response.body();
                            Log.d("RadioApp", "stat response: " + stat.getListeners());
                            if (stat.getListeners() != null) {
                                updateStat(stat);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Stat> call, Throwable t) {
                        // On failure the call is cancelled and the count keeps its previous text.
                        call.cancel();
                    }
                });
            }
        } else {
          // Without a schedule, the now-playing label shows the organization name unless
          // "isPublic" is true.
          if(!mpref.getBoolean("isPublic", false))
            mTextNowPlaying.setText(mpref.getString("organization", getString(R.string.label_now_playing)));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a context that does not implement PlayPauseListener throws, so only such an
        // activity can host this fragment.
        if (context instanceof PlayPauseListener) {
            playPauseListener = (PlayPauseListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement PlayPauseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, the play/pause click handler has no listener to forward to until the
        // fragment is attached again.
        playPauseListener = null;
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> items) {

    }

    @Override
    public void updateStat(Stat stat) {
        if (stat != null && stat.getListeners() != null) {

            // Shows the current listener count in parentheses, for example "(12)".
            listenerCountView.setText("(" + stat.getListeners().getCurrent() + ")");
        }
    }


    /**
     * This repeats the schedule lookup from onCreateView so the labels can be refreshed while the
     * view exists.
     */
    @Override
    public void updateUrl() {
        // Resets the next-program text first, so a "next" title from an earlier run is replaced
        // when no show follows the current one.
        mNextProgramTextView.setText(mpref.getString("organization", "Example Radio"));
        // Same rules as the lookup in onCreateView, but this path does not request the listener
        // count.
        if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            boolean found = false;
            String dayOf = "";
            Calendar calendar = Calendar.getInstance();
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    dayOf = "Sunday";
                    break;
                case Calendar.MONDAY:
                    dayOf = "Monday";
                    break;
                case Calendar.TUESDAY:
                    dayOf = "Tuesday";
                    break;
                case Calendar.WEDNESDAY:
                    dayOf = "Wednesday";
                    break;
                case Calendar.THURSDAY:
                    dayOf = "Thursday";
                    break;
                case Calendar.FRIDAY:
                    dayOf = "Friday";
                    break;
                case Calendar.SATURDAY:
                    dayOf = "Saturday";
                    break;
            }
            String currentDateTime = new SimpleDateFormat("HH:mm").format(calendar.getTime());
            for (RadioScheduleModel radioScheduleModelFromAPI : mRadioScheduleModelListFromAPI) {
                if (radioScheduleModelFromAPI.getDay().equalsIgnoreCase(dayOf)) {

                    boolean next = false;
                    for (RadioScheduleEvent event : radioScheduleModelFromAPI.getEvents()) {
                        String startTime = event.getShowTime();
                        String endTime = event.getShowTimeEnd();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date startTimeDate = sdf.parse(startTime);
                            Date endTimeDate = sdf.parse(endTime);
                            Date currentDate = sdf.parse(currentDateTime);
                            long diffStart = currentDate.getTime() - startTimeDate.getTime();
                            long diffEnd = endTimeDate.getTime() - currentDate.getTime();
                            if (endTimeDate.before(startTimeDate))
                                diffEnd += TimeUnit.DAYS.toMillis(1);

                            if (next) {
                                next = false;
                                mNextProgramTextView.setText(getString(R.string.label_next) + event.getShowTitle());
                            }

                            // As in onCreateView, a show matches when the current minute lies
                            // within its start and end, inclusive.
                            if (diffStart >= 0 && diffEnd >= 0) {
                                found = true;
                                next = true;
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                                mProgramNameTextView.setText(event.getShowTitle());
                                SharedPrefsUtils.setNowPlayingTitle(getActivity(),getString(R.string.label_now_playing_on_radio) + event.getShowTitle());
                                if (event.getShowTime() != null && event.getShowTimeEnd() != null) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mProgramTimeTextView.setText(event.getShowTime().concat("   -   ").concat(event.getShowTimeEnd()));
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    if (found) {
                        mInvisibleLayout.setVisibility(View.GONE);
                        mTextNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(),mpref.getString("organization", getString(R.string.label_now_playing)));

                    }
                }

                if (found) {
                    mInvisibleLayout.setVisibility(View.GONE);
                    mTextNowPlaying.setVisibility(View.VISIBLE);
                } else {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                }
            }
        } else {
            if(!mpref.getBoolean("isPublic", false))
                mTextNowPlaying.setText(mpref.getString("organization", getString(R.string.label_now_playing)));
        }
       
    }


    @Override
    public void volumeChange() {
        // Gets the service again instead of reusing the field. The null check skips the arc update
        // when onCreateView has not yet built the view.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if(seekArc != null)
            seekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity that registered the receiver in onCreate.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }


    // shows the running sleep timer and pauses playback when it runs out
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "time" extra is shown unchanged after the timer label.
            String  time = intent.getStringExtra("time");
            running_time.setVisibility(View.VISIBLE);
            String text = getString(R.string.label_timer_running) +  time;
            running_time.setText(text);
            // When the countdown reaches exactly "00:00:01", the host activity is cast to
            // App_pause and asked to pause with "0:0:0", and the countdown line is hidden. A
            // broadcast that skips that exact value does not trigger the pause.
            if(time.equalsIgnoreCase("00:00:01")){
                ((App_pause) getActivity()).pause_method("0:0:0");
              running_time.setVisibility(View.GONE);
            }
        }
    };

    /**
     * INVISIBLE hides the countdown but, unlike GONE, keeps its space in the layout.
     */
    public void setTimer(){
        running_time.setVisibility(View.INVISIBLE);
    }
}
