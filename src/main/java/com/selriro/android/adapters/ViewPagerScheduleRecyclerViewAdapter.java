/*
 * Lists one day's radio schedule in a RecyclerView, with each row showing a show's title, its time
 * range and a reminder switch. Reminder state is stored per show as a boolean shared preference
 * keyed by the show id. Binding reads that preference to set the switch, and toggling the switch
 * writes it and asks the AlarmManagerListener to set or cancel the alarm. The reminder area is
 * hidden when the "merkez" flag is set and the "name" preference differs from "2020ramazan". The
 * day string given to the constructor goes along with every alarm request.
 */
package com.selriro.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriro.android.R;
import com.selriro.android.interfaces.AlarmManagerListener;
import com.selriro.android.model.RadioScheduleEvent;
import com.selriro.android.utils.SharedPrefsUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

public class ViewPagerScheduleRecyclerViewAdapter extends RecyclerView.Adapter<ViewPagerScheduleRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<RadioScheduleEvent> mRadioScheduleEvents;
    private AlarmManagerListener mAlarmManagerListener;
    private String mDay;


    public ViewPagerScheduleRecyclerViewAdapter(Context context, List<RadioScheduleEvent> radioScheduleEvent, String day) {
        this.mContext = context;
        this.mRadioScheduleEvents = radioScheduleEvent;
        this.mDay = day;
    }

    public void setAlarmManagerListener(AlarmManagerListener alarmManagerListener) {
        this.mAlarmManagerListener = alarmManagerListener;
    }

    @NonNull
    @Override
    public ViewPagerScheduleRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        viewHolder.showTitleTextView.setText(mRadioScheduleEvents.get(position).getShowTitle());
        viewHolder.showEndTimeTextView.setText(mRadioScheduleEvents.get(position).getShowTime() + " - " + mRadioScheduleEvents.get(position).getShowTimeEnd());

        // INVISIBLE rather than GONE keeps each row the same size whether or not the reminder
        // controls are shown.
        if (SharedPrefsUtils.getBooleanPreference(mContext, "merkez", false)
                && !SharedPrefsUtils.getStringPreference(mContext, "name").equals("2020ramazan")) {

            viewHolder.mSwitchReminder.setVisibility(View.INVISIBLE);
            viewHolder.mImageReminder.setVisibility(View.INVISIBLE);
            viewHolder.mTextReminder.setVisibility(View.INVISIBLE);

        } else {

            viewHolder.mSwitchReminder.setVisibility(View.VISIBLE);
            viewHolder.mImageReminder.setVisibility(View.VISIBLE);
            viewHolder.mTextReminder.setVisibility(View.VISIBLE);

            // A show with no saved value defaults to false, so its switch starts off.
            if (SharedPrefsUtils.getBooleanPreference(mContext, mRadioScheduleEvents.get(position).getShowId(), false)) {

                viewHolder.mSwitchReminder.setChecked(true);
                viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);

            } else {
                viewHolder.mSwitchReminder.setChecked(false);
                viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
            }

            // Every bind installs a new listener in place of the holder's previous one, so the
            // callback reads this adapter's current list.
            viewHolder.mSwitchReminder.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {

                    try {

                        // The show is found again from the holder's current adapter position
                        // rather than the bound position, so the right show is used if rows have
                        // shifted. NO_POSITION (-1) makes get throw, and the catch below logs it.
                        final String showId = mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId();

                        if (isChecked) {

                            Log.d("selriRo", "set alarm isChecked");

                            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);

                            if (mAlarmManagerListener != null) {

                                Log.d("selriRo", "setting up alarm");

                                // When switching on, the preference is saved only together with an
                                // alarm request, so with no listener the switch moves but nothing
                                // is stored.
                                SharedPrefsUtils.setBooleanPreference(mContext, showId, true);
                                // The alarm receives the show id, its start time, this adapter's
                                // day and the show title.
                                mAlarmManagerListener.setAlarm(showId, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTime(), mDay, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTitle());
                            }

                        } else {

                            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
                            // Switching off always clears the stored flag, with or without a
                            // listener, so the switch comes back off on the next bind.
                            SharedPrefsUtils.setBooleanPreference(mContext, showId, false);

                            if (mAlarmManagerListener != null) {

                                mAlarmManagerListener.cancelAlarm(showId);
                            }
                        }

                    } catch (Exception e) {

                        // Any failure while handling the toggle is logged at debug level and
                        // swallowed, and the switch keeps its new position even though no alarm
                        // change was made.
                        Log.d("selriRo", "alarm exception", e);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The list must not be null here; unlike the bind guard in the other adapters, there is no
        // null check.
        return mRadioScheduleEvents.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView showTitleTextView, showEndTimeTextView;
        SwitchButton mSwitchReminder;
        ImageView mImageReminder;
        TextView mTextReminder;


        ViewHolder(View itemView) {

            super(itemView);

            showTitleTextView = itemView.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = itemView.findViewById(R.id.showEndTimeTextView);
            mSwitchReminder = itemView.findViewById(R.id.scheduler_reminder_switch);
            mImageReminder = itemView.findViewById(R.id.scheduler_reminder_icon);
            mTextReminder = itemView.findViewById(R.id.scheduler_reminder_text);
        }
    }
}
