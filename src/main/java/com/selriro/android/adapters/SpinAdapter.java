/*
 * Feeds an array of RadioURLModel into a spinner. The closed spinner shows each item's
 * organization in white, and the open drop-down list shows its name in black. The item count, the
 * items and their ids come straight from the array, and each id equals its position.
 */
package com.selriro.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selriro.android.model.RadioURLModel;

public class SpinAdapter extends ArrayAdapter<RadioURLModel> {

    private Context context;
    private RadioURLModel[] values;

    public SpinAdapter(@NonNull Context context, int resource, @NonNull RadioURLModel[] values) {
        super(context, resource, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Nullable
    @Override
    public RadioURLModel getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The cast requires the layout resource passed to the constructor to have a TextView root.
        // The text ArrayAdapter puts there is then overwritten with the organization.
        TextView tv = (TextView) super.getView(position, convertView, parent);

        tv.setTextColor(Color.WHITE);
        tv.setText(values[position].getOrganization());

        return tv;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The drop-down rows are built the same way but show the name in black, so both labels of
        // an item appear in different places.
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);

        tv.setTextColor(Color.BLACK);
        tv.setText(values[position].getName());

        return tv;
    }
}
