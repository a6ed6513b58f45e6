/*
 * Shows two tabs, "On Now" and "Up Next", each a SessionFragment built from session ids that
 * DataManager chooses for the current time. onCreate sets up the pager and tabs first, then asks
 * DataManager to update through the application's request queue. When the update finishes,
 * notifyDataSetChanged is called. Because getItemPosition returns POSITION_NONE, that call makes
 * both pages rebuild from the refreshed data.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.Date;
import java.util.List;

import uk.co.jaldanix.aicc2017.AICCApplication;
import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.classes.Util;
import uk.co.jaldanix.aicc2017.controller.SessionFragment;
import uk.co.jaldanix.aicc2017.model.Session;

public class OnNowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_now);

        Util.isGooglePlayServicesAvailable(this);

        // Create the adapter that will return a fragment for each of the two
        // sections of the activity.
        final SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        AICCApplication app = (AICCApplication) getApplication();
        // The pages are first built from whatever DataManager already holds, and onDataGot later
        // triggers the rebuild with updated data.
        DataManager.getInstance(this).update(this, app.getRequestQueue(), new DataManager.UpdateHandler() {
            @Override
            public void onDataGot() {
                mSectionsPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returning POSITION_NONE makes FragmentStatePagerAdapter discard and recreate each page
         * on notifyDataSetChanged. Without it, the pages would keep the session lists they were
         * first built with.
         */
        @Override
        public int getItemPosition(Object object) {
            // recreate every page when the data set changes
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Date now = new Date();

            int[] sessionNumbers;

            List<Session> sessions;
            DataManager dm = DataManager.getInstance(getApplicationContext());
            // Position 0 takes the sessions running now. Every other position, which here means
            // only 1, takes the next ones.
            sessions = position == 0 ? dm.getSessionsAtDateTime(now) : dm.getSessionsOnNextAtDateTime(now);

            // Only the ids are passed to the fragment. An empty result gives a zero-length array.
            sessionNumbers = new int[sessions.size()];
            for (int i = 0; i < sessions.size(); i++) {
                sessionNumbers[i] = sessions.get(i).getId();
            }

            return SessionFragment.newInstanceWithSessionNumbers(sessionNumbers);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "On Now";
                case 1:
                    return "Up Next";
                default:
                    return null;
            }
        }
    }
}
