/*
 * Fetches the notification feed over HTTP each time the screen resumes and shows it as a list.
 * onResume queues a Volley JsonObjectRequest on the application's shared request queue. A
 * successful response turns the "notifications" array into Notification items, and a new
 * CommentArrayAdapter replaces the list's adapter. Each item holds the "text" field and the parsed
 * "datetime" field. Parse and network errors are only printed, so whatever list was shown before
 * stays on screen.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.AICCApplication;
import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.Util;
import uk.co.jaldanix.aicc2017.controller.CommentArrayAdapter;
import uk.co.jaldanix.aicc2017.controller.CommentItem;

public class NotificationActivity extends BaseActivity {

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        listView = findViewById(R.id.listView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the request is sent in onResume, coming back to the screen fetches the feed
        // again. Volley delivers both callbacks on the main thread, so they can touch the
        // ListView.
        String urlStr = "https://events-app.example/notification";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlStr, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jArray = response.getJSONArray("notifications");
                            Log.d("Notification", "response: \n" + response.toString());
                            List<Notification> notifications = new ArrayList<>();
                            // If any element lacks "text" or "datetime", a JSONException leaves
                            // the loop. The whole response is then dropped, not just that one
                            // item.
                            for (int i = 0; i < jArray.length(); i++) {
                                notifications.add(new Notification(jArray.getJSONObject(i)));
                            }

                            // Each response gets a new adapter rather than refilling the old one,
                            // so the list always shows exactly the latest fetched set.
                            ArrayAdapter<Notification> adapter = new CommentArrayAdapter<>(NotificationActivity.this, notifications);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            Log.d("Notification", "response: \n" + response.toString());
                            Log.d("Notification", "notifications size: \n" + notifications.size());
                            Log.d("Notification", "adaptor count: \n" + adapter.getCount());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });

        ((AICCApplication) getApplication()).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * One feed entry, shaped as a CommentItem so CommentArrayAdapter can show the text as the body
     * and the formatted date as the info line.
     */
    class Notification implements CommentItem {

        private final String text;
        private final Date date;

        /**
         * Throws a JSONException if either key is missing. The date string is parsed by
         * Util.convertStringToDate, and getInfoText formats it back with Util.convertDateToString
         * on each call.
         */
        Notification(JSONObject json) throws JSONException {
            text = json.getString("text");
            date = Util.convertStringToDate(json.getString("datetime"));
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public String getInfoText() {
            return Util.convertDateToString(date);
        }
    }

}
