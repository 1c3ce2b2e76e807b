/*
 * Shows a list of donations for the stored user and opens a donation's link when its row is
 * tapped. Each time the tab becomes visible, a request keyed by the stored "name" preference
 * replaces donationModelList and rebuilds the adapter. The fragment registers itself as the
 * adapter's click listener, so the positions onClick gets index into the same list the adapter was
 * given.
 */
package com.selriro.android.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selriro.android.R;
import com.selriro.android.adapters.DonationAdapter;
import com.selriro.android.interfaces.ItemClickListener;
import com.selriro.android.model.DonationModel;
import com.selriro.android.webservices.APIClient;
import com.selriro.android.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerDonationTab extends Fragment implements ItemClickListener {
    private RecyclerView mDonationList;
    /**
     * Null until a successful non-empty reply arrives; both the adapter and onClick read it.
     */
    private List<DonationModel> donationModelList;
    private ProgressDialog mProgressDialog;
    /**
     * Default shared preferences, read for the "AUTH" flag and for the "name" value sent with the
     * request.
     */
    SharedPreferences mpref;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ViewPagerDonationTab.
     */
    public static ViewPagerDonationTab newInstance() {
        ViewPagerDonationTab fragment = new ViewPagerDonationTab();
        return fragment;
    }

    public ViewPagerDonationTab() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.view_pager_donation_tab, container, false);
        mDonationList = rootView.findViewById(R.id.donationList);
        mDonationList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mDonationList.setLayoutManager(mLayoutManager);
        mDonationList.setItemAnimator(new DefaultItemAnimator());
        // Here donationModelList holds the last fetched list, or null before any fetch.
        prepareDonationList();
        // mpref is assigned only here, so setUserVisibleHint fetches nothing before the view exists.
        mpref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return rootView;
    }

    /**
     * A new adapter is created on each call, so it always wraps the current donationModelList.
     * Setting this fragment as its click listener sends row taps to onClick.
     */
    private void prepareDonationList() {
        DonationAdapter donationAdapter = new DonationAdapter(donationModelList);
        donationAdapter.setClickListener(this);
        mDonationList.setAdapter(donationAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
            // A request is made only when the tab is visible, its view exists, AUTH is true and a
            // non-empty "name" is stored. Each time it becomes visible again, the request is repeated.
            if (isVisibleToUser && mpref != null && mpref.getBoolean("AUTH",false) && !mpref.getString("name","").equals("")) {
                // The dialog blocks the screen until onResponse or onFailure closes it.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.loading_text));
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                APIClient.getDonation().create(APIInterface.class)
                        .getDonation(mpref.getString("name","")).enqueue(new Callback<List<DonationModel>>() {
                    @Override
                    public void onResponse(Call<List<DonationModel>> call, Response<List<DonationModel>> response) {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                        // Other status codes leave the current list and rows untouched.
                        if (response.code()==200) {
                            List<DonationModel> dataList = response.body();
                            // An empty or null body sets the list to null and clears the rows.
                            if (dataList != null && dataList.size() > 0){
                                donationModelList = dataList;
                                prepareDonationList();
                            }
                            else {
                                donationModelList = null;
                                prepareDonationList();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DonationModel>> call, Throwable t) {
                        // On failure only the dialog is closed, and the rows shown before stay.
                        call.cancel();
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    }
                });
            }
    }

    @Override
    public void onClick(View view, int position) {
        // opens the link in the browser
        try {
            // The position comes from the adapter built over this same list. Any exception, such
            // as a null list, an out-of-range position, a null URL or no activity able to open the
            // link, is caught, and the tap does nothing.
            DonationModel donation = donationModelList.get(position);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(donation.getUrl()));
            startActivity(intent);
        }catch (Exception e) {

        }
    }
}
