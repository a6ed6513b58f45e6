/*
 * Shows one session, chosen by id, in a single-page ViewPager. The id comes from the "session_id"
 * extra, which defaults to 0 when absent, and is kept in a field. getItem wraps it in a
 * one-element array for SessionFragment.newInstanceWithSessionNumbers, the same factory
 * OnNowActivity uses for its lists.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.Util;
import uk.co.jaldanix.aicc2017.controller.SessionFragment;

public class SessionActivity extends BaseActivity {

    private int sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);

        final Intent intent = getIntent();
        // The id is read before the adapter is attached, so getItem sees the value from the
        // intent.
        sessionId = intent.getIntExtra("session_id", 0);

        Util.isGooglePlayServicesAvailable(this);

        // Create the adapter that will return the fragment for the single
        // section of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is ignored, because getCount reports a single page.
            return SessionFragment.newInstanceWithSessionNumbers(new int[]{sessionId});
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

}
