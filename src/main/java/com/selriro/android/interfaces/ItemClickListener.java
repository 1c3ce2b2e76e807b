package com.selriro.android.interfaces;

import android.view.View;

/**
 * Row clicks of a list, with the row's position.
 */
public interface ItemClickListener {

    void onClick(View view, int position);
}
