/*
 * Lists speakers on top of SearchableListActivity. The list starts with all speakers from
 * DataManager. As the user types, names are filtered on searchExecutor, and a tap opens
 * AttendeeDetailActivity with the person's id under "attendee_id".
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.model.Person;

public class SpeakerListActivity extends SearchableListActivity<Person> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setListData(DataManager.getInstance(this).getSpeakers());
    }

    @Override
    protected void onItemSelected(Person person) {
        Intent intent = new Intent(this, AttendeeDetailActivity.class);
        intent.putExtra("attendee_id", person.getId());
        startActivity(intent);
    }

    @Override
    public void onSearchText(final String searchText) {
        searchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the shared single-thread executor, and its result is posted
                // back with runOnUiThread because setListData changes the adapter. Queued searches
                // finish in the order they were typed, so the result for the latest text is
                // applied last.
                final List<Person> speakers = DataManager.getInstance(SpeakerListActivity.this).getSpeakersByName(searchText);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListData(speakers);
                    }
                });
            }
        });
    }
}
