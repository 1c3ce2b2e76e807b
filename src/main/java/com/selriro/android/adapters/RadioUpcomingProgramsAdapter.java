/*
 * Shows upcoming radio programs in a RecyclerView, one row per RadioUpcomingModel, with the show's
 * title and a start-to-end time range. The constructor stores the caller's list itself and every
 * bind reads from it. A caller that changes that list must therefore notify the adapter itself for
 * the rows to refresh.
 */
package com.selriro.android.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriro.android.R;
import com.selriro.android.model.RadioUpcomingModel;

import java.util.List;

public class RadioUpcomingProgramsAdapter extends RecyclerView.Adapter<RadioUpcomingProgramsAdapter.ViewHolder> implements View.OnClickListener {

    private List<RadioUpcomingModel> mRadioUpcomingModelList;


    public RadioUpcomingProgramsAdapter(List<RadioUpcomingModel> radioUpcomingModelList) {
        this.mRadioUpcomingModelList = radioUpcomingModelList;
    }

    @NonNull
    @Override
    public RadioUpcomingProgramsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_upcoming_program_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {

            holder.showTitleTextView.setText(mRadioUpcomingModelList.get(position).getShowTitle());
            // Joins the start and end with " - ", so a show with time "A" and end "B" reads "A -
            // B".
            holder.showEndTimeTextView.setText(mRadioUpcomingModelList.get(position).getShowTime() + " - " + mRadioUpcomingModelList.get(position).getShowTimeEnd());
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so onBindViewHolder is never asked to bind anything for
        // it.
        if (mRadioUpcomingModelList != null) {
            return mRadioUpcomingModelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView showTitleTextView, showEndTimeTextView;


        ViewHolder(View itemView) {

            super(itemView);

            showTitleTextView = itemView.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = itemView.findViewById(R.id.showEndTimeTextView);
        }


    }
}
