/*
 * A navigation drawer fragment that lists the labels of R.array.nav_drawer_labels. A tap reports
 * its position to the listener set through setDrawerListener and then closes the drawer. setUp
 * must run before any item is tapped, because the click handler closes the drawer through the
 * layout and container view that setUp stores. setUp also ties the toolbar's navigation icon to
 * the drawer. The close button hands off to the host activity.
 */
package com.selriro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selriro.android.R;

/**
 * The navigation drawer: home, website and logout, handed to the host by position.
 */
public class FragmentDrawer extends Fragment {

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface OnNavigationDrawerCloseClick {
        void onNavigationCloseClick();
    }

    private DrawerLayout mDrawerLayout;
    private View containerView;
    /**
     * Optional: with no listener set, a tap still closes the drawer.
     */
    private FragmentDrawerListener drawerListener;

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        ListView drawerList = layout.findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.nav_drawer_labels)));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (drawerListener != null) {
                    drawerListener.onDrawerItemSelected(view, position);
                }
                // mDrawerLayout and containerView are set only in setUp.
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        // The host activity must implement OnNavigationDrawerCloseClick, or the cast in this
        // handler throws ClassCastException.
        layout.findViewById(R.id.drawerClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnNavigationDrawerCloseClick) getActivity()).onNavigationCloseClick();
            }
        });
        return layout;
    }

    /**
     * The toolbar's navigation icon opens and closes the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // fragmentId must name the drawer's container view in the activity's layout, since
        // closeDrawer acts on that view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toggle's icon to whether the drawer is open right now.
        drawerToggle.syncState();
    }
}
