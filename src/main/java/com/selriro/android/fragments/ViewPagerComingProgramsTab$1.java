package com.selriro.android.fragments;

import com.selriro.android.model.RadioUpcomingModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback that refills the fragment's lists. It splits them the same way as
 * setRadioUpcomingModelList.
 */
class ViewPagerComingProgramsTab$1 implements Callback<List<RadioUpcomingModel>> {
    final ViewPagerComingProgramsTab fragment;

    ViewPagerComingProgramsTab$1(ViewPagerComingProgramsTab viewpagercomingprogramstab) {
        fragment = viewpagercomingprogramstab;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The dialog is closed before the status is checked, so any reply dismisses it.
        if (fragment.mProgressDialog != null && fragment.mProgressDialog.isShowing())
        {
            fragment.mProgressDialog.dismiss();
        }
        // Only HTTP 200 is handled; other codes leave both lists unchanged.
        if (response.code() == 200)
        {
            List list = (List)response.body();
            if (list != null && list.size() > 1)
            {
                fragment.mUpcomingModelList = list;
                fragment.mRadioUpcomingModelList = new ArrayList();
                for (int j = 1; j < list.size(); j++)
                {
                    fragment.mRadioUpcomingModelList.add((RadioUpcomingModel) list.get(j));
                }

                fragment.prepareUpcomingProgramsList();
                // The listener gets the full list, including the first item that the tab hides. It
                // is null once the fragment has detached.
                if (fragment.mUpdatePlayListListener != null)
                    fragment.mUpdatePlayListListener.updatePlayList(fragment.mUpcomingModelList);
            } else
            {
                fragment.mRadioUpcomingModelList = null;
                fragment.prepareUpcomingProgramsList();
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        call.cancel();
        if (fragment.mProgressDialog != null && fragment.mProgressDialog.isShowing())
        {
            fragment.mProgressDialog.dismiss();
        }
    }
}
