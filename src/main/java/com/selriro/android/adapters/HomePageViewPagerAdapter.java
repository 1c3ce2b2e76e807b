/*
 * Holds the pages of a FragmentPagerAdapter in two parallel lists, the fragments and their tab
 * titles, filled in order by addFragment. It receives playlist, stat, url, volume and timer calls
 * as UpdatePlayListListener and VolumeControllerListener. Each of these calls is passed to the
 * fragment at index 0 after casting it to ViewPagerNowPlayingTab. The now-playing tab must
 * therefore be added first, and at least one fragment must be added before any of these calls
 * arrive.
 */
package com.selriro.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selriro.android.fragments.ViewPagerNowPlayingTab;
import com.selriro.android.interfaces.UpdatePlayListListener;
import com.selriro.android.interfaces.VolumeControllerListener;
import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.model.Stat;

import java.util.ArrayList;
import java.util.List;

public class HomePageViewPagerAdapter extends FragmentPagerAdapter implements UpdatePlayListListener, VolumeControllerListener {

    /**
     * Index i of this list and of mFragmentTitleList describe the same page. addFragment is the
     * only place that adds to either list, which keeps them the same size.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public HomePageViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance added for this position; no new fragment is created here.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {

        // Only a null entry at index 0 is skipped. get(0) on an empty list throws
        // IndexOutOfBoundsException, and a fragment of another type throws ClassCastException.
        if (mFragmentList.get(0) != null) {

            final ViewPagerNowPlayingTab fragmentNowPlayingTab = (ViewPagerNowPlayingTab) mFragmentList.get(0);
            fragmentNowPlayingTab.updatePlayList(radioUpcomingModelList);
        }
    }

    @Override
    public void updateStat(Stat stat) {

        if (mFragmentList.get(0) != null) {

            final ViewPagerNowPlayingTab fragmentNowPlayingTab = (ViewPagerNowPlayingTab) mFragmentList.get(0);
            fragmentNowPlayingTab.updateStat(stat);
        }
    }

    @Override
    public void updateUrl() {

        if (mFragmentList.get(0) != null) {

            final ViewPagerNowPlayingTab fragmentNowPlayingTab = (ViewPagerNowPlayingTab) mFragmentList.get(0);
            fragmentNowPlayingTab.updateUrl();
        }
    }

    @Override
    public void volumeChange() {

        if (mFragmentList.get(0) != null) {

            final ViewPagerNowPlayingTab fragmentNowPlayingTab = (ViewPagerNowPlayingTab) mFragmentList.get(0);
            fragmentNowPlayingTab.volumeChange();
        }
    }

    public void setTimer() {

        if (mFragmentList.get(0) != null) {

            final ViewPagerNowPlayingTab fragmentNowPlayingTab = (ViewPagerNowPlayingTab) mFragmentList.get(0);
            fragmentNowPlayingTab.setTimer();
        }
    }
}
