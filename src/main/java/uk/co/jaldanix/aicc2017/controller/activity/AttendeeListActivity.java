/*
 * Lists every attendee from DataManager in the searchable list and opens AttendeeDetailActivity
 * for the person tapped. Typed search text is looked up by name on searchExecutor, and the result
 * replaces the list on the UI thread.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.model.Person;

public class AttendeeListActivity extends SearchableListActivity<Person> {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        List<Person> attendees = DataManager.getInstance(this).getAttendees();

        setListData(attendees);
    }

    @Override
    protected void onItemSelected(Person item) {

        Intent intent = new Intent(this, AttendeeDetailActivity.class);

        // Must match the key AttendeeDetailActivity reads.
        intent.putExtra("attendee_id", item.getId());

        startActivity(intent);
    }

    @Override
    public void onSearchText(final String searchText) {

        // The name lookup runs off the main thread. Searches run one at a time in the order typed,
        // so the last one sets the list.
        searchExecutor.execute(new Runnable() {

            @Override
            public void run() {
                final List<Person> people = DataManager.getInstance(AttendeeListActivity.this).getPeopleByName(searchText);

                // setListData changes the list's views, so it is posted to the UI thread rather
                // than called from the executor.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListData(people);
                    }
                });
            }
        });
    }
}
