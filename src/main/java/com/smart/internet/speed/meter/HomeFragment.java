/*
 * Hosts the Day and Month usage tabs in a ViewPager with a TabLayout, a banner ad, and a
 * delete-all action on the host activity's toolbar button. initViews runs from onViewCreated and
 * wires up the ad, the button's confirm dialog and the pager. Confirming the dialog clears the
 * database through SpeedDatabaseHelper and installs a new pager adapter, so the pages are built
 * again from the emptied tables. The ad view is resumed, paused and destroyed along with the
 * fragment's lifecycle.
 */
package com.smart.internet.speed.meter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.smart.internet.speed.meter.utility.SpeedDatabaseHelper;

public class HomeFragment extends Fragment implements View.OnClickListener {
    private ImageButton rightButton;
    /**
     * Two titles, Day then Month; their count is the pager's page count.
     */
    private String[] tabTitles;
    ViewPager viewPager;
    private Toolbar toolbar = null;
    private TabLayout tabLayout;
    private HomePagerAdapter pagerAdapter;
    private AdView adView;
    private SpeedDatabaseHelper database;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    public void initViews(View view) {
        tabTitles = new String[]{getString(R.string.day), getString(R.string.month)};
        database = new SpeedDatabaseHelper(getActivity());
        // The toolbar is looked up in the activity's layout, not in this fragment's view, so the
        // host activity must contain tool_bar with ibLRight1.
        toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        rightButton = (ImageButton) toolbar.findViewById(R.id.ibLRight1);

        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad view is made visible only once an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        rightButton = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder deleteAll = new AlertDialog.Builder(getActivity());
                deleteAll.setTitle(R.string.delete);
                deleteAll.setMessage(R.string.delete_message);
                deleteAll.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Open, clear and close run in that order on the same helper, so clearAll
                        // works on an open database.
                        database.openDatabase();
                        database.clearAll();
                        database.close();

                        // A fresh adapter makes the pager ask getItem for new Day and Month
                        // fragments, which query the cleared tables; the tabs are then bound again
                        // to the pager.
                        pagerAdapter = new HomePagerAdapter(getFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setOffscreenPageLimit(0);
                        tabLayout.setupWithViewPager(viewPager);
                    }
                });
                deleteAll.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                deleteAll.show();

            }
        });
        // viewPager is assigned after the button's listener is set. The listener reads it only on
        // a click, by which time it has been assigned.
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new HomePagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        tabLayout = (TabLayout) view.findViewById(R.id.tlCategory);
        tabLayout.setupWithViewPager(viewPager);

    }

    public class HomePagerAdapter extends FragmentStatePagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives Day, 1 gives Month, and any higher position gives
            // SpeedListFragment; getCount limits positions to tabTitles.length.
            if (position == 0)
                return DaySpeedFragment.newInstance();
            else
                return (position == 1) ?
                        MonthSpeedFragment.newInstance() :
                        SpeedListFragment.newInstance();
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must lie inside tabTitles, or the array access throws
            // ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired here, after onCreateView has returned the inflated layout, so
        // findViewById on view finds them.
        initViews(view);

    }


    @Override
    public void onResume() {
        super.onResume();
        // adView stays null until initViews runs, so these checks cover lifecycle calls that
        // arrive before it is set.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

}
