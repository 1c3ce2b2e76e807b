/*
 * Shows upcoming radio programs in a list, leaving out the first entry of the data it gets. The
 * data comes from newInstance or from a request made when the tab becomes visible.
 * setRadioUpcomingModelList splits it into the full list and the shown tail, and
 * prepareUpcomingProgramsList puts a new adapter over the tail. If the host context implements
 * UpdatePlayListListener, it gets the full list after a successful fetch. onCreateView must run
 * first, since it creates the RecyclerView the adapter is set on.
 */
package com.selriro.android.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selriro.android.R;
import com.selriro.android.adapters.RadioUpcomingProgramsAdapter;
import com.selriro.android.interfaces.UpdatePlayListListener;
import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.webservices.APIClient;
import com.selriro.android.webservices.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerComingProgramsTab extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";

    private RecyclerView mUpcomingProgramList;
    ProgressDialog mProgressDialog;
    /**
     * Full list last accepted by setRadioUpcomingModelList, first item included; this is what the
     * listener receives.
     */
    List<RadioUpcomingModel> mUpcomingModelList;
    /**
     * The rows actually shown: the accepted list without its first item, or null when fewer than
     * two items were given.
     */
    List<RadioUpcomingModel> mRadioUpcomingModelList;
    UpdatePlayListListener mUpdatePlayListListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ViewPagerComingProgramsTab.
     */
    public static ViewPagerComingProgramsTab newInstance(String param1, List<RadioUpcomingModel> dataList) {
        // Only param1 goes into the arguments bundle; the list is kept in fields on this instance.
        ViewPagerComingProgramsTab fragment = new ViewPagerComingProgramsTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setRadioUpcomingModelList(dataList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the items from index 1 onward into a new list and keeps the given list as
     * mUpcomingModelList. For example, a list of three programs gives a shown list of the second
     * and third. A list of one, an empty list or null sets the shown list to null and leaves
     * mUpcomingModelList as it was.
     */
    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 1) {
            mUpcomingModelList = radioUpcomingModelList;
            mRadioUpcomingModelList = new ArrayList<>();
            for (int i = 1; i < radioUpcomingModelList.size(); i++) {
                mRadioUpcomingModelList.add(radioUpcomingModelList.get(i));
            }
        } else
            mRadioUpcomingModelList = null;
    }

    public ViewPagerComingProgramsTab() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host context does not implement UpdatePlayListListener, the cast fails, the stack
        // trace is printed and the listener stays null, which the response callback checks for.
        try {
            mUpdatePlayListListener = (UpdatePlayListListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.view_pager_coming_programs_tab, container, false);
        mUpcomingProgramList = rootView.findViewById(R.id.upcomingProgramList);
        mUpcomingProgramList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mUpcomingProgramList.setLayoutManager(mLayoutManager);
        mUpcomingProgramList.setItemAnimator(new DefaultItemAnimator());
        // Shows whatever list newInstance supplied, which may be null until the first fetch
        // arrives.
        prepareUpcomingProgramsList();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The list is fetched each time the tab becomes visible; the callback below splits the
        // reply through setRadioUpcomingModelList.
        if (isVisibleToUser) {
            // A new dialog is shown for each request, and the user cannot dismiss it; only the
            // callbacks below close it.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.loading_text));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            APIClient.getUpcoming().create(APIInterface.class).getUpcoming().enqueue(new Callback<List<RadioUpcomingModel>>() {
                @Override
                public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                    // The dialog is closed first, so it goes away whatever the status code is.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // Any other status leaves both lists and the displayed rows as they were.
                    if (response.code() == 200) {
                        setRadioUpcomingModelList(response.body());
                        prepareUpcomingProgramsList();
                        // A reply of two or more items also goes to the listener in full, with the
                        // first item that the tab hides. It is null once the fragment has detached.
                        if (mRadioUpcomingModelList != null && mUpdatePlayListListener != null)
                            mUpdatePlayListListener.updatePlayList(mUpcomingModelList);
                    }
                }

                @Override
                public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable throwable) {
                    // On a network or parsing failure only the dialog is closed, and the previous
                    // rows stay.
                    call.cancel();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mUpdatePlayListListener = null;
    }

    /**
     * Builds a new adapter over the shown list on every call; mUpcomingProgramList must already
     * have been set by onCreateView.
     */
    final void prepareUpcomingProgramsList() {
        RadioUpcomingProgramsAdapter radioUpcomingProgramsAdapter = new RadioUpcomingProgramsAdapter(mRadioUpcomingModelList);
        mUpcomingProgramList.setAdapter(radioUpcomingProgramsAdapter);
    }
}
