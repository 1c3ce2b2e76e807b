/*
 * Shows a weekly radio schedule as seven collapsible day sections and keeps stored show alarms in
 * step with that schedule. A schedule list handed to newInstance is kept in static fields, so
 * every instance of the tab shares it. onCreateView renders that list through prepareSchedule, and
 * a pull-to-refresh fetches a new list from the schedule service and renders it the same way.
 * prepareSchedule groups events by day, gives each non-empty day its own list adapter, and may
 * then call updateAlarm to cancel alarms. Alarm requests from the adapters come back through this
 * fragment's AlarmManagerListener methods, which update the database and then pass the alarm id to
 * the host activity.
 */
package com.selriro.android.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selriro.android.R;
import com.selriro.android.adapters.ViewPagerScheduleRecyclerViewAdapter;
import com.selriro.android.database.DatabaseHelper;
import com.selriro.android.database.model.Alarm;
import com.selriro.android.interfaces.AlarmManagerListener;
import com.selriro.android.model.RadioScheduleEvent;
import com.selriro.android.model.RadioScheduleModel;
import com.selriro.android.model.ScheduleResponse;
import com.selriro.android.utils.SharedPrefsUtils;
import com.selriro.android.webservices.APIClient;
import com.selriro.android.webservices.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the AlarmManagerListener for every day adapter it creates. It handles the database and
 * preference side of each alarm itself and forwards the numeric alarm id to the listener captured
 * in onAttach.
 */
public class ViewPagerScheduleTab extends Fragment implements AlarmManagerListener {

    private static final String ARG_PARAM1 = "param1";
    /**
     * Static, so it is shared by every instance and outlives any one fragment; newInstance
     * overwrites it on each call, even with null or an empty list.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    /**
     * The list onCreateView renders; both setters leave it unchanged when given null or an empty
     * list, so the last non-empty schedule stays in place.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Becomes true the first time the tab is reported visible and is never reset.
     */
    private boolean isLoaded = false;
    /**
     * The host activity, set in onAttach and cleared in onDetach. It stays null if the host does
     * not implement AlarmManagerListener.
     */
    private AlarmManagerListener alarmManagerListener;
    private LinearLayout mSundayHeaderLayout, mMondayHeaderLayout, mTuesdayHeaderLayout, mWednesdayHeaderLayout,
            mThursdayHeaderLayout, mFridayHeaderLayout, mSaturdayHeaderLayout;
    private RecyclerView mSunday_recyclerView, mMonday_recyclerView, mTuesday_recyclerView,
            mWednesday_recyclerView, mThursday_recyclerView, mFriday_recyclerView, mSaturday_recyclerView;
    private ImageView mSunday_scheduler_image_expanded_status, mMonday_scheduler_image_expanded_status, mTuesday_scheduler_image_expanded_status,
            mWednesday_scheduler_image_expanded_status, mThursday_scheduler_image_expanded_status, mFriday_scheduler_image_expanded_status,
            mSaturday_scheduler_image_expanded_status;
    private NestedScrollView mScrollView;
    private LinearLayout containerLayout;
    /**
     * Created in onCreateView, so updateAlarm, setAlarm(String, ...) and cancelAlarm(String) all
     * need the view to have been created first.
     */
    DatabaseHelper db;
    /**
     * One flag per day from Monday to Saturday; it picks the longer first scroll delay only on
     * that day's first expansion. The Sunday header has no flag because expanding Sunday does not
     * scroll.
     */
    boolean mondayFirstTime = true, tuesdayFirstTime = true, wednesdayFirstTime = true, thursdayFirstTime = true, fridayFirstTime = true, saturdayFirstTime = true;

    /**
     * Puts param1 into the arguments bundle, which nothing else shown reads. The list goes to the
     * shared static fields rather than the bundle, so it does not survive process recreation.
     */
    public static ViewPagerScheduleTab newInstance(String param1, List<RadioScheduleModel> radioScheduleModelList) {
        ViewPagerScheduleTab fragment = new ViewPagerScheduleTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        // This is assigned before the null/empty check, while the rendered list below is replaced
        // only when the new list has at least one entry.
        mRadioScheduleModelListFromAPI = radioScheduleModelList;
        if(radioScheduleModelList != null && radioScheduleModelList.size() > 0) {
            fragment.setRadioScheduleModelListFromAPI(mRadioScheduleModelListFromAPI);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example, a refresh that returns an empty schedule keeps the previously rendered list for
     * the next onCreateView.
     */
    public void setRadioScheduleModelListFromAPI(List<RadioScheduleModel> radioScheduleModelList) {
        if(radioScheduleModelList != null && radioScheduleModelList.size() > 0) {
            mRadioScheduleModelList = radioScheduleModelList;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing when isNetworkAvailable reports false. Otherwise it starts an asynchronous
     * request whose result re-renders every day section on the main thread through Retrofit's
     * callback.
     */
    private void refreshData(){
        if(isNetworkAvailable()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The "name" default preference is sent as the request argument; the same key is
            // checked in prepareSchedule before alarms are updated.
            APIClient.getRadioSchedule().create(APIInterface.class).getSchedule(preferences.getString("name", ""))
                    .enqueue(new Callback<ScheduleResponse>() {
                @Override
                public void onResponse(Call<ScheduleResponse> call, Response<ScheduleResponse> response) {
                    // Any other status code, an empty body, or a reply after the fragment has left
                    // its activity is dropped without a message, and the current sections stay.
                    if(response.code() == 200 && response.body() != null && isAdded()){
                        ScheduleResponse scheduleResponse = response.body();
                        // The list is stored before rendering so that a view recreated later
                        // through onCreateView shows this response instead of the older list.
                        setRadioScheduleModelListFromAPI(scheduleResponse.getSchedule());
                        prepareSchedule(scheduleResponse.getSchedule());
                        // The container can still be hidden from onCreateView when no schedule was
                        // available at first, so it is shown again once data arrives.
                        containerLayout.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onFailure(Call<ScheduleResponse> call, Throwable t) {
                    // There is no retry and no message; the sections already shown stay as they
                    // are.
                    call.cancel();
                }
            });
        }
    }

    /**
     * Any exception turns into false. For example, getActivity() returns null after detach, and
     * the resulting NullPointerException is caught here.
     */
    private boolean isNetworkAvailable() {
        boolean available = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()) {
                available = true;
            }
        } catch (Exception e){}

        return available;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_view_pager_schedule_tab, container, false);
        // The spinner is cleared right after refreshData starts the request, not when the response
        // arrives, so it never waits on the network.
        final SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                refreshData();
                pullToRefresh.setRefreshing(false);
            }
        });

        // A new helper is built on each view creation; the alarm methods use whichever instance is
        // current.
        db = new DatabaseHelper(getContext());
        mScrollView = view.findViewById(R.id.parent_scroll_view_scheduler);
        mSunday_scheduler_image_expanded_status = view.findViewById(R.id.sunday_scheduler_image_expanded_status);
        mMonday_scheduler_image_expanded_status = view.findViewById(R.id.monday_scheduler_image_expanded_status);
        mTuesday_scheduler_image_expanded_status = view.findViewById(R.id.tuesday_scheduler_image_expanded_status);
        mWednesday_scheduler_image_expanded_status = view.findViewById(R.id.wednesday_scheduler_image_expanded_status);
        mThursday_scheduler_image_expanded_status = view.findViewById(R.id.thursday_scheduler_image_expanded_status);
        mFriday_scheduler_image_expanded_status = view.findViewById(R.id.friday_scheduler_image_expanded_status);
        mSaturday_scheduler_image_expanded_status = view.findViewById(R.id.saturday_scheduler_image_expanded_status);
        containerLayout = view.findViewById(R.id.containerLayout);
        mSundayHeaderLayout = view.findViewById(R.id.sundayHeaderLayout);
        mMondayHeaderLayout = view.findViewById(R.id.mondayHeaderLayout);
        mTuesdayHeaderLayout = view.findViewById(R.id.tuesdayHeaderLayout);
        mWednesdayHeaderLayout = view.findViewById(R.id.wednesdayHeaderLayout);
        mThursdayHeaderLayout = view.findViewById(R.id.thursdayHeaderLayout);
        mFridayHeaderLayout = view.findViewById(R.id.fridayHeaderLayout);
        mSaturdayHeaderLayout = view.findViewById(R.id.saturdayHeaderLayout);
        mSunday_recyclerView = view.findViewById(R.id.sunday_recyclerView);
        // Each list gets a layout manager here before prepareSchedule attaches an adapter; a
        // RecyclerView with no layout manager lays out no rows.
        setRecyclerViewProperties(mSunday_recyclerView);
        mMonday_recyclerView = view.findViewById(R.id.monday_recyclerView);
        setRecyclerViewProperties(mMonday_recyclerView);
        mTuesday_recyclerView = view.findViewById(R.id.tuesday_recyclerView);
        setRecyclerViewProperties(mTuesday_recyclerView);
        mWednesday_recyclerView = view.findViewById(R.id.wednesday_recyclerView);
        setRecyclerViewProperties(mWednesday_recyclerView);
        mThursday_recyclerView = view.findViewById(R.id.thursday_recyclerView);
        setRecyclerViewProperties(mThursday_recyclerView);
        mFriday_recyclerView = view.findViewById(R.id.friday_recyclerView);
        setRecyclerViewProperties(mFriday_recyclerView);
        mSaturday_recyclerView = view.findViewById(R.id.saturday_recyclerView);
        setRecyclerViewProperties(mSaturday_recyclerView);

        // The header toggles its list between GONE and VISIBLE and swaps the arrow icon. A list in
        // any other state, such as INVISIBLE, is left alone. Unlike the other days, Sunday does
        // not scroll on expand.
        mSundayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSunday_recyclerView.getVisibility() == View.GONE) {
                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSunday_recyclerView.setVisibility(View.VISIBLE);
                } else if (mSunday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSunday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mMondayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Monday to Saturday handlers share this pattern. Expanding shows the list and
                // then scrolls after a delay that is longer the first time. Collapsing only hides
                // the list and resets the icon.
                if (mMonday_recyclerView.getVisibility() == View.GONE) {
                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mMonday_recyclerView.setVisibility(View.VISIBLE);
                    if(mondayFirstTime){
                        mondayFirstTime = false;
                        // The header's parent is cast to LinearLayout; the hit rect of that parent
                        // is the area the scroll view is asked to bring on screen.
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mMondayHeaderLayout.getParent(), mMondayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mMondayHeaderLayout.getParent(), mMondayHeaderLayout);
                    }
                } else if (mMonday_recyclerView.getVisibility() == View.VISIBLE) {
                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mMonday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mTuesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTuesday_recyclerView.getVisibility() == View.GONE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mTuesday_recyclerView.setVisibility(View.VISIBLE);
                    if(tuesdayFirstTime){
                        tuesdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    }
                } else if (mTuesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mTuesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mWednesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWednesday_recyclerView.getVisibility() == View.GONE) {
                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mWednesday_recyclerView.setVisibility(View.VISIBLE);
                    if(wednesdayFirstTime){
                        wednesdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    }
                } else if (mWednesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mWednesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mThursdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mThursday_recyclerView.getVisibility() == View.GONE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mThursday_recyclerView.setVisibility(View.VISIBLE);
                    if(thursdayFirstTime){
                        thursdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    }
                } else if (mThursday_recyclerView.getVisibility() == View.VISIBLE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mThursday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mFridayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFriday_recyclerView.getVisibility() == View.GONE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mFriday_recyclerView.setVisibility(View.VISIBLE);
                    if(fridayFirstTime){
                        fridayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    }
                } else if (mFriday_recyclerView.getVisibility() == View.VISIBLE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mFriday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mSaturdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSaturday_recyclerView.getVisibility() == View.GONE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSaturday_recyclerView.setVisibility(View.VISIBLE);
                    if(saturdayFirstTime){
                        saturdayFirstTime = false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(), mSaturdayHeaderLayout);
                    } else {
                        scrollToRow(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(), mSaturdayHeaderLayout);
                    }
                } else if (mSaturday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSaturday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        // The initial render uses the shared list. With no data the whole container stays hidden
        // until a refresh succeeds.
        if(mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0){
            containerLayout.setVisibility(View.VISIBLE);
            prepareSchedule(mRadioScheduleModelList);
        } else {
            containerLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Groups events by matching the day name with equalsIgnoreCase, so "monday" and "MONDAY" both
     * count as Monday. A day name outside the seven is dropped. Several entries for the same day
     * are joined in order; for example, two Monday entries with 2 and 3 events give one Monday
     * list of 5.
     */
    private void prepareSchedule(List<RadioScheduleModel> radioScheduleModelList){
        List<RadioScheduleEvent> sundayScheduleList = new ArrayList<>();
        List<RadioScheduleEvent> mondayScheduleList = new ArrayList<>();
        List<RadioScheduleEvent> tuesdayScheduleList = new ArrayList<>();
        List<RadioScheduleEvent> wednesdayScheduleList = new ArrayList<>();
        List<RadioScheduleEvent> thursdayScheduleList = new ArrayList<>();
        List<RadioScheduleEvent> fridayScheduleList = new ArrayList<>();
        List<RadioScheduleEvent> saturdayScheduleList = new ArrayList<>();
        for(RadioScheduleModel currentObject : radioScheduleModelList){
            if(currentObject.getDay().equalsIgnoreCase("Sunday")){
                sundayScheduleList.addAll(currentObject.getEvents());
            } else if(currentObject.getDay().equalsIgnoreCase("Monday")){
                mondayScheduleList.addAll(currentObject.getEvents());
            } else if(currentObject.getDay().equalsIgnoreCase("Tuesday")){
                tuesdayScheduleList.addAll(currentObject.getEvents());
            } else if(currentObject.getDay().equalsIgnoreCase("Wednesday")){
                wednesdayScheduleList.addAll(currentObject.getEvents());
            } else if(currentObject.getDay().equalsIgnoreCase("Thursday")){
                thursdayScheduleList.addAll(currentObject.getEvents());
            } else if(currentObject.getDay().equalsIgnoreCase("Friday")){
                fridayScheduleList.addAll(currentObject.getEvents());
            } else if(currentObject.getDay().equalsIgnoreCase("Saturday")){
                saturdayScheduleList.addAll(currentObject.getEvents());
            }
        }

        // Each non-empty day gets a new adapter that holds this fragment as its alarm listener.
        // Calling this again after a refresh replaces the adapters rather than updating them.
        if(sundayScheduleList.size() > 0){
            ViewPagerScheduleRecyclerViewAdapter sundayScheduleAdapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getContext(), sundayScheduleList, "Sunday");
            sundayScheduleAdapter.setAlarmManagerListener(this);
            mSunday_recyclerView.setAdapter(sundayScheduleAdapter);
            mSundayHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty day hides both its header and its list, so it cannot be expanded until a
            // later render finds events for it.
            mSundayHeaderLayout.setVisibility(View.GONE);
            mSunday_recyclerView.setVisibility(View.GONE);
        }

        if(mondayScheduleList.size() > 0){
            ViewPagerScheduleRecyclerViewAdapter mondayScheduleAdapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getContext(), mondayScheduleList, "Monday");
            mondayScheduleAdapter.setAlarmManagerListener(this);
            mMonday_recyclerView.setAdapter(mondayScheduleAdapter);
            mMondayHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            mMondayHeaderLayout.setVisibility(View.GONE);
            mMonday_recyclerView.setVisibility(View.GONE);
        }

        if (tuesdayScheduleList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter tuesdayScheduleAdapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getContext(), tuesdayScheduleList, "Tuesday");
            tuesdayScheduleAdapter.setAlarmManagerListener(this);
            mTuesday_recyclerView.setAdapter(tuesdayScheduleAdapter);
            mTuesdayHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            mTuesdayHeaderLayout.setVisibility(View.GONE);
            mTuesday_recyclerView.setVisibility(View.GONE);
        }

        if (wednesdayScheduleList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter wednesdayScheduleAdapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getContext(), wednesdayScheduleList, "Wednesday");
            wednesdayScheduleAdapter.setAlarmManagerListener(this);
            mWednesday_recyclerView.setAdapter(wednesdayScheduleAdapter);
            mWednesdayHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            mWednesdayHeaderLayout.setVisibility(View.GONE);
            mWednesday_recyclerView.setVisibility(View.GONE);
        }

        if (thursdayScheduleList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter thursdayScheduleAdapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getContext(), thursdayScheduleList, "Thursday");
            thursdayScheduleAdapter.setAlarmManagerListener(this);
            mThursday_recyclerView.setAdapter(thursdayScheduleAdapter);
            mThursdayHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            mThursdayHeaderLayout.setVisibility(View.GONE);
            mThursday_recyclerView.setVisibility(View.GONE);
        }

        if (fridayScheduleList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter fridayScheduleAdapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getContext(), fridayScheduleList, "Friday");
            fridayScheduleAdapter.setAlarmManagerListener(this);
            mFriday_recyclerView.setAdapter(fridayScheduleAdapter);
            mFridayHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            mFridayHeaderLayout.setVisibility(View.GONE);
            mFriday_recyclerView.setVisibility(View.GONE);
        }

        if (saturdayScheduleList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter saturdayScheduleAdapter =
                    new ViewPagerScheduleRecyclerViewAdapter(getContext(), saturdayScheduleList, "Saturday");
            saturdayScheduleAdapter.setAlarmManagerListener(this);
            mSaturday_recyclerView.setAdapter(saturdayScheduleAdapter);
            mSaturdayHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            mSaturdayHeaderLayout.setVisibility(View.GONE);
            mSaturday_recyclerView.setVisibility(View.GONE);
        }

        // Stored alarms are reconciled only when the "merkez" flag is false (also its default), or
        // when the "name" preference equals "2020ramazan".
        if(!SharedPrefsUtils.getBooleanPreference(getContext(), "merkez", false)
                || SharedPrefsUtils.getStringPreference(getContext(), "name").equals("2020ramazan")) {
            updateAlarm(radioScheduleModelList);
        }
    }

    /**
     * The host activity must implement AlarmManagerListener. If it does not, the cast failure is
     * only printed, the field stays null, and setAlarm(int, ...) and cancelAlarm(int) then throw
     * NullPointerException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            alarmManagerListener = (AlarmManagerListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not kept; alarm forwarding after this point fails.
        alarmManagerListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible report flips the flag; being hidden later does not clear it.
        if (isVisibleToUser && !isLoaded) {
            isLoaded = true;
        }
    }

    /**
     * Flattens the events of every day into one list. Then, for each stored alarm that the list
     * does not contain by equals, it cancels that alarm through cancelAlarm(String).
     */
    private void updateAlarm(List<RadioScheduleModel> radioScheduleModelList){
        List<Alarm> alarmList = db.getAllAlarms();
        Log.d("selriRo", "all alarms: " + alarmList.size());
        List<RadioScheduleEvent> eventList = new ArrayList<>();
        for(RadioScheduleModel currentObject : radioScheduleModelList){
            eventList.addAll(currentObject.getEvents());
        }
        for(Alarm currentAlarm : alarmList){
            if(! eventList.contains(currentAlarm)){
                // The database is checked again for each alarm because cancelAlarm(String) deletes
                // by show id. If two stored alarms share a show id, the first cancels and deletes
                // the row, so the second finds nothing and is skipped.
                if(db.getAlarm(currentAlarm.getShowId()) != null){
                    Log.d("selriRo", "deleting: " + currentAlarm.getShowId());
                    cancelAlarm(currentAlarm.getShowId());
                }
            }
        }
    }

    @Override
    public void setAlarm(String showId, String time, String dayString, String showName) {
        // This log line only reads the per-show preference flag; it does not decide whether the
        // alarm is set.
        Log.d("selriRo", "setAlarm check: " + SharedPrefsUtils.getBooleanPreference(getContext(), showId, false));
        // The row id returned by the insert, narrowed from long to int, becomes the alarm id
        // handed to the host, so the database row and the scheduled alarm share that number.
        int alarmId = (int) db.insertAlarm(showId);
        setAlarm(alarmId, time, dayString, showName);
    }

    @Override
    public void setAlarm(int alarmId, String time, String dayString, String showName) {
        // Forwards unchanged to the host activity; the fragment does no scheduling of its own.
        alarmManagerListener.setAlarm(alarmId, time, dayString, showName);
    }

    @Override
    public void cancelAlarm(String showId) {
        Log.d("selriRo", "cancelAlarm: " + showId);
        // Clears the per-show preference flag first, under the show id as its key, set to false.
        SharedPrefsUtils.setBooleanPreference(getContext(), showId, false);
        // The row is read before it is deleted because its numeric id is needed for the host-side
        // cancel, and after deleteAlarmByShow the lookup would no longer find it.
        Alarm alarm = db.getAlarm(showId);
        db.deleteAlarmByShow(showId);
        cancelAlarm(alarm.getId());
    }

    @Override
    public void cancelAlarm(int alarmId) {
        // Forwards unchanged to the host activity, which holds the scheduled alarm under this id.
        alarmManagerListener.cancelAlarm(alarmId);
    }

    /**
     * Posts the scroll 100 ms later so the just-shown list has been laid out. The parent's hit
     * rect is then passed as the area to show, and false asks for a smooth scroll rather than a
     * jump.
     */
    private void scrollToRow(final NestedScrollView scrollView, final LinearLayout layoutToShow, final LinearLayout headerLayout) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                layoutToShow.getHitRect(rect);
                scrollView.requestChildRectangleOnScreen(headerLayout, rect, false);
            }
        }, 100);
    }

    // Longer delay on the first expansion so the list has time to lay out before scrolling
    private void scrollToRowFirstTime(final NestedScrollView scrollView, final LinearLayout layoutToShow, final LinearLayout headerLayout) {
        // The body is the same as scrollToRow and only the delay is different, so a change to how
        // the scroll is done must be made in both methods.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                layoutToShow.getHitRect(rect);
                scrollView.requestChildRectangleOnScreen(headerLayout, rect, false);
            }
        }, 800);
    }

    /**
     * Fixed size lets the list skip re-measuring itself when its items change. The linear layout
     * manager stacks a day's events vertically, and the default animator animates item changes.
     */
    private void setRecyclerViewProperties(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
