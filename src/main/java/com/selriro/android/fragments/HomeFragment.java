/*
 * Builds the home screen's view pager from the schedule and upcoming lists passed to newInstance.
 * It has four tabs in a fixed order: now playing, schedule, coming programs and donations. The
 * host pushes volume changes, upcoming programs, listener stats, the url check and timer updates
 * into this fragment, and each one is handed to the pager's adapter. Two buttons open the sleep
 * timer dialog and start Timer_Activity for a result.
 */
package com.selriro.android.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selriro.android.R;
import com.selriro.android.activities.Timer_Activity;
import com.selriro.android.adapters.HomePageViewPagerAdapter;
import com.selriro.android.interfaces.UpdatePlayListListener;
import com.selriro.android.interfaces.VolumeControllerListener;
import com.selriro.android.model.RadioScheduleModel;
import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.model.Stat;
import com.selriro.android.services.Timer_Service;
import com.selriro.android.utils.SharedPrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The home screen's pager of tabs: now playing (page 0), schedule, coming programs, donations.
 * Its buttons start the sleep timer and the zakat calculator. Updates from the host go to the
 * pager's adapter.
 */
public class HomeFragment extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    private List<RadioScheduleModel> mRadioScheduleModelList;
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    private ViewPager mViewPager;
    private HomePageViewPagerAdapter mAdapter;

    /**
     * The lists are kept in fields, not in an arguments bundle, so only an instance made by this
     * method has them.
     */
    public static HomeFragment newInstance(List<RadioScheduleModel> radioScheduleModelList, List<RadioUpcomingModel> radioUpcomingModelList) {
        HomeFragment fragment = new HomeFragment();
        fragment.mRadioScheduleModelList = radioScheduleModelList;
        fragment.mRadioUpcomingModelList = radioUpcomingModelList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        mAdapter = new HomePageViewPagerAdapter(getChildFragmentManager());
        mAdapter.addFragment(ViewPagerNowPlayingTab.newInstance(mRadioScheduleModelList, mRadioUpcomingModelList), getString(R.string.tab_now_playing));
        mAdapter.addFragment(ViewPagerScheduleTab.newInstance("", mRadioScheduleModelList), getString(R.string.tab_schedule));
        mAdapter.addFragment(ViewPagerComingProgramsTab.newInstance("", mRadioUpcomingModelList), getString(R.string.tab_coming_programs));
        mAdapter.addFragment(ViewPagerDonationTab.newInstance(), getString(R.string.tab_donations));
        mViewPager = view.findViewById(R.id.viewPager);
        // Every tab is kept, so the updates handed on below always find the now playing tab's views.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
        mViewPager.setAdapter(mAdapter);

        view.findViewById(R.id.btnSleepTimer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSleepTimerDialog();
            }
        });
        view.findViewById(R.id.btnZakat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeActivity.onActivityResult waits for request code 1.
                getActivity().startActivityForResult(new Intent(getActivity(), Timer_Activity.class), 1);
            }
        });
        return view;
    }

    /**
     * Timer_Service counts down the picked minutes ("hours") from the start time ("data").
     */
    private void showSleepTimerDialog() {
        // The same strings serve as the dialog's rows and as the stored duration, so each entry
        // must be a minute count that Timer_Service can read.
        final String[] minutes = getResources().getStringArray(R.array.sleep_timer_minutes);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_sleep_timer)
                .setItems(minutes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the time of day, in 24-hour form, is stored as the start.
                        String start = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
                        SharedPrefsUtils.setStringPreference(getActivity(), "data", start);
                        SharedPrefsUtils.setStringPreference(getActivity(), "hours", minutes[which]);
                        // The service is started only after both preferences are written, so it
                        // reads the new start and duration.
                        getActivity().startService(new Intent(getActivity(), Timer_Service.class));
                    }
                })
                .show();
    }

    /**
     * Page indexes follow the order the tabs are added above: 0 now playing, 1 schedule, 2 coming
     * programs, 3 donations. A call before the view exists is ignored.
     */
    public void setSelection(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }

    @Override
    public void volumeChange() {
        // mAdapter is null until onCreateView runs, so this and the update methods below drop
        // anything that arrives earlier.
        if (mAdapter != null) {
            mAdapter.volumeChange();
        }
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        if (mAdapter != null) {
            mAdapter.updatePlayList(radioUpcomingModelList);
        }
    }

    @Override
    public void updateStat(Stat stat) {
        if (mAdapter != null) {
            mAdapter.updateStat(stat);
        }
    }

    @Override
    public void updateUrl() {
        if (mAdapter != null) {
            mAdapter.updateUrl();
        }
    }

    /**
     * Passes the timer update to the adapter, which forwards it to its tabs.
     */
    public void setTimer() {
        if (mAdapter != null) {
            mAdapter.setTimer();
        }
    }
}
