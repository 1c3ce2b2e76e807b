/*
 * Binds a list of donation entries to RecyclerView rows, each showing the entry's name and its
 * date. The date arrives as an ISO-style timestamp string; onBindViewHolder parses it and
 * reformats it as day-month-year, and a parse failure blanks the date field. Each ViewHolder
 * forwards row taps, with the row's adapter position, to the ItemClickListener given through
 * setClickListener.
 */
package com.selriro.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriro.android.R;
import com.selriro.android.interfaces.ItemClickListener;
import com.selriro.android.model.DonationModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.ViewHolder> implements View.OnClickListener {

    private ItemClickListener clickListener;
    private List<DonationModel> donationModelList;
    /**
     * Output pattern for the displayed date, shared by all rows; it formats in the device's
     * default time zone, so the shown day can differ from the day in the source string.
     */
    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

    public DonationAdapter(List<DonationModel> donationModelList) {
        this.donationModelList = donationModelList;
    }

    @Override
    public DonationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_donation_list, parent, false);
        return new ViewHolder(view);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // With a null or empty list nothing is bound; getItemCount then reports 0 rows anyway.
        if (donationModelList != null && donationModelList.size() > 0) {

            holder.donationTitleTextView.setText(donationModelList.get(position).getName());

            try {

                String datepattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datepattern);

                // A trailing "Z" is swapped for "+0000" because the Z pattern letter in
                // SimpleDateFormat expects a numeric offset, not the literal letter. A value like
                // "...T10:15:30.000Z" becomes "...T10:15:30.000+0000" and parses as UTC.
                String strDate = donationModelList.get(position).getDate().replaceAll("Z$", "+0000");

                Date mDate = simpleDateFormat.parse(strDate);

                String desiredDate = format.format(mDate);

                holder.donationDateTextView.setText(desiredDate);

            } catch (Exception e) {

                // On failure the date is left blank, not the one a recycled holder showed.
                Log.e("selriRo", "format error", e);
                holder.donationDateTextView.setText("");

            }
        }
    }

    @Override
    public int getItemCount() {

        if (donationModelList != null) {
            return donationModelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView donationTitleTextView, donationDateTextView;


        ViewHolder(View itemView) {

            super(itemView);

            donationTitleTextView = itemView.findViewById(R.id.donationTitleTextView);
            donationDateTextView = itemView.findViewById(R.id.donationDateTextView);


            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Taps are dropped while no listener is set. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while the row's data is being changed or removed.
            if (clickListener != null) {

                clickListener.onClick(v, getAdapterPosition());
            }
        }


    }
}
