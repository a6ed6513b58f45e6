/*
 * Shows a three-day agenda as swipeable tabs, with one page per day. onCreate attaches a
 * SectionsPagerAdapter to the ViewPager and TabLayout, then selects the tab for today's date
 * through getPageToday. Each page is an AgendaFragment that gets its day as epoch milliseconds in
 * its arguments. The fragment asks DataManager for that day's sessions and shows them through
 * AgendaAdapter in rows with alternating colours. Tapping a row opens SessionActivity with that
 * session's id under "session_id".
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.classes.Util;
import uk.co.jaldanix.aicc2017.model.Location;
import uk.co.jaldanix.aicc2017.model.Session;

public class FullAgendaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_agenda);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles, so getTabAt only
        // returns a tab after this call. The null check covers an index with no tab.
        tabLayout.setupWithViewPager(mViewPager);
        TabLayout.Tab tab = tabLayout.getTabAt(getPageToday());
        if (tab != null) tab.select();
    }

    /**
     * Maps the device's current date to a tab index in the same order as
     * SectionsPagerAdapter.dates: Tuesday gives 0, Wednesday 1 and Thursday 2. Any other day, such
     * as one before or after the event, returns 0 so the first day opens. If the dates array is
     * reordered, these indices must change with it.
     */
    private int getPageToday() {
        Date today = new Date();

        if (Util.isDateOnDate(today, Util.tuesday()))
            return 0;

        if (Util.isDateOnDate(today, Util.wednesday()))
            return 1;

        if (Util.isDateOnDate(today, Util.thursday()))
            return 2;

        return 0;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order of this array sets the page order, and its length is getCount. getPageTitle's
         * fixed names must match positions 0 to 2, and getPageToday's indices must match them too.
         */
        private Date[] dates = new Date[]{Util.tuesday(), Util.wednesday(), Util.thursday()};

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return AgendaFragment.newInstance(dates[position]);
        }

        @Override
        public int getCount() {
            return dates.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are fixed strings by position. A fourth date added to the array would get
            // a null title here until a case is added.
            switch (position) {
                case 0:
                    return "Tuesday";
                case 1:
                    return "Wednesday";
                case 2:
                    return "Thursday";
                default:
                    return null;
            }
        }
    }

    /**
     * Lists the sessions held on one conference day.
     */
    public static class AgendaFragment extends Fragment {

        /**
         * The day is stored in the arguments Bundle as a long (Date.getTime), because the
         * framework restores arguments when it re-creates the fragment.
         */
        private static final String ARG_SECTION_DATE = "section_date";

        private Date date;
        private ListView listView;
        private List<Session> sessionList;

        /**
         * The framework re-creates fragments through this public no-argument constructor. Any
         * state must therefore arrive through the arguments set by newInstance, never through
         * constructor parameters.
         */
        public AgendaFragment() {
        }

        /**
         * Builds the fragment with the day's time in milliseconds under ARG_SECTION_DATE. A null
         * date throws a NullPointerException at date.getTime().
         */
        public static AgendaFragment newInstance(Date date) {
            AgendaFragment fragment = new AgendaFragment();
            Bundle args = new Bundle();
            args.putLong(ARG_SECTION_DATE, date.getTime());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_full_agenda, container, false);

            // The date is rebuilt from the arguments each time the view is created. A fragment
            // made without newInstance has no arguments, so this line needs newInstance to have
            // been used.
            date = new Date(getArguments().getLong(ARG_SECTION_DATE));
            listView = rootView.findViewById(R.id.listView);

            // The list is kept in a field so the click handler can look up the same Session
            // objects that the adapter is showing.
            sessionList = DataManager.getInstance(getContext()).getSessionsOnDate(date);
            AgendaAdapter adapter = new AgendaAdapter(getContext(), sessionList);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes sessionList, which is the same list given to the
                    // adapter, so the id belongs to the row that was tapped.
                    int sessionId = AgendaFragment.this.sessionList.get(position).getId();
                    Intent intent = new Intent(getContext(), SessionActivity.class);
                    // The key "session_id" must match the key SessionActivity reads with
                    // getIntExtra.
                    intent.putExtra("session_id", sessionId);
                    startActivity(intent);
                }
            });

            return rootView;
        }

        /**
         * Fills each cell_agenda row from one Session: time, members-only label, title and
         * location name, with colours chosen by row parity.
         */
        class AgendaAdapter extends ArrayAdapter<Session> {

            AgendaAdapter(Context context, List<Session> data) {
                super(context, R.layout.cell_agenda, data);
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                // A cell's views are looked up only when it is first inflated, then cached in a
                // ViewHolder set as the view's tag. Recycled rows skip this block and reuse that
                // tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_agenda, parent, false);
                    ViewHolder viewHolder = new ViewHolder(
                            convertView.findViewById(R.id.linearLayout),
                            convertView.findViewById(R.id.textTime),
                            convertView.findViewById(R.id.textIsMembersOnly),
                            convertView.findViewById(R.id.textTitle),
                            convertView.findViewById(R.id.textLocation));
                    convertView.setTag(viewHolder);
                }

                Session session = getItem(position);
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();

                TextView timeTextView = viewHolder.getTimeTextView();
                TextView isMembersOnlyTextView = viewHolder.getIsMembersOnlyTextView();
                TextView titleTextView = viewHolder.getTitleTextView();
                TextView locationTextView = viewHolder.getLocationTextView();

                timeTextView.setText(session.getTimeString());
                // The label is set to an empty string rather than skipped, because a recycled row
                // may still show text from the row it displayed before.
                isMembersOnlyTextView.setText(session.isMembersOnly() ? "Members Only" : "");
                titleTextView.setText(session.getTitle());
                Location location = session.getLocation();
                // A session with no location clears the field for the same recycling reason.
                if (location != null)
                    locationTextView.setText(location.getName());
                else
                    locationTextView.setText("");

                // Rows alternate by position. Even rows, such as 0, get white text on light green
                // with a yellow label. Odd rows, such as 1, get black text on white with an orange
                // label. All colours are set on every call, because a recycled view may come from
                // a row of the other parity.
                boolean odd = position % 2 > 0;
                // set fonts colours
                @ColorInt
                int colour = ContextCompat.getColor(getContext(), odd ? android.R.color.black : android.R.color.white);
                timeTextView.setTextColor(colour);
                titleTextView.setTextColor(colour);
                locationTextView.setTextColor(colour);
                isMembersOnlyTextView.setTextColor(ContextCompat.getColor(getContext(), odd ? R.color.orange : R.color.yellow));
                // set background colour
                viewHolder.getLinearLayout().setBackgroundColor(ContextCompat.getColor(getContext(), odd ? android.R.color.white : R.color.light_green));

                return convertView;
            }

            /**
             * Holds the five views of one inflated cell, so getView looks them up only once per
             * cell.
             */
            class ViewHolder {

                private final LinearLayout linearLayout;
                private final TextView timeTextView;
                private final TextView isMembersOnlyTextView;
                private final TextView titleTextView;
                private final TextView locationTextView;

                ViewHolder(LinearLayout linearLayout, TextView timeTextView, TextView isMembersOnlyTextView, TextView titleTextView, TextView locationTextView) {
                    this.linearLayout = linearLayout;
                    this.timeTextView = timeTextView;
                    this.isMembersOnlyTextView = isMembersOnlyTextView;
                    this.titleTextView = titleTextView;
                    this.locationTextView = locationTextView;
                }

                TextView getTimeTextView() {
                    return timeTextView;
                }

                LinearLayout getLinearLayout() {
                    return linearLayout;
                }

                TextView getIsMembersOnlyTextView() {
                    return isMembersOnlyTextView;
                }

                TextView getTitleTextView() {
                    return titleTextView;
                }

                TextView getLocationTextView() {
                    return locationTextView;
                }
            }
        }
    }
}
