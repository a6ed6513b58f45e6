/*
 * Holds the conference data in one process-wide instance: companies, speakers, attendees and
 * sessions parsed from a single JSON document. getInstance builds it from the copy cached in
 * SharedPreferences; update fetches a newer document by serial, applies it, caches the raw text
 * and then notifies the caller. The search and filter methods read the in-memory lists, so they
 * see whatever the last successful load or update left.
 */
package uk.co.jaldanix.aicc2017.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.model.Company;
import uk.co.jaldanix.aicc2017.model.Person;
import uk.co.jaldanix.aicc2017.model.Session;

public class DataManager {

    public interface UpdateHandler {
        void onDataGot();
    }

    /**
     * Created by the first getInstance call with that call's context; contexts passed later are
     * not used by getInstance.
     */
    private static DataManager instance;

    /**
     * 0 until a document carrying "serial" is applied; it is the last path segment of the update
     * URL, as in /data/0.
     */
    private Integer serial;
    private List<Company> companies;
    private List<Person> speakers;
    private List<Person> attendees;
    private List<Session> sessions;

    private DataManager(Context context) {
        serial = 0;
        companies = new ArrayList<>();
        speakers = new ArrayList<>();
        attendees = new ArrayList<>();
        sessions = new ArrayList<>();

        loadAppDataString(context);
    }

    /**
     * The reply is applied before it is stored, so text that fails to parse is never cached.
     * onDataGot runs only after a successful apply; a network error or bad JSON is printed and the
     * handler is never called.
     */
    public void update(final Context context, final RequestQueue requestQueue, final UpdateHandler updateHandler) {

        String url = Constant.RootURL + "/data/" + serial;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    setAppData(new JSONObject(result));
                    storeAppDataString(context, result);
                    updateHandler.onDataGot();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        requestQueue.add(stringRequest);

    }

    public List<Session> getSessionsAtDateTime(Date date) {
        List<Session> sessions = new ArrayList<>();
        for (Session session : this.sessions) {
            if (session.isOnAtTime(date)) { sessions.add(session); }
        }
        return sessions;
    }

    public List<Session> getSessionsOnNextAtDateTime(Date date) {
        List<Session> sessions = new ArrayList<>();
        for (Session session : this.sessions) {
            if (session.isUpNextAtTime(date)) { sessions.add(session); }
        }
        return sessions;
    }

    /**
     * Speakers are searched before attendees, so an id in both returns the speaker; no match gives
     * null.
     */
    public Person getPersonById(int id) {
        for (Person person : speakers) if (person.getId() == id) return person;
        for (Person person : attendees) if (person.getId() == id) return person;
        return null;
    }

    public Company getCompanyById(int id) {
        for (Company company : companies) if (company.getId() == id) return company;
        return null;
    }

    public void storeAppDataString(Context context, String appData) {
        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("appData", appData);
        // apply writes to disk in the background while the in-memory preference value changes at
        // once.
        editor.apply();
    }


    public void loadAppDataString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // With nothing cached, "{}" parses to an empty object, so setAppData changes nothing and
        // the empty lists and serial 0 from the constructor stay.
        String appDataString = preferences.getString("appData", "{}");
        try {
            setAppData(new JSONObject(appDataString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each section is optional: a present key replaces that whole list, a missing one keeps the
     * current list. A JSONException partway leaves earlier sections already replaced and the
     * failing list only partly filled.
     */
    public void setAppData(JSONObject jsonObject) throws JSONException {

        if (jsonObject.has(Keys.serial)) serial = jsonObject.getInt(Keys.serial);

        if (jsonObject.has(Keys.companies)) {
            JSONArray companiesJSON = jsonObject.getJSONArray(Keys.companies);
            companies = new ArrayList<>();
            for ( Integer index = 0; index < companiesJSON.length(); index++ ) {
                companies.add(new Company(companiesJSON.getJSONObject(index)));
            }
        }

        if (jsonObject.has(Keys.speakers)) {
            JSONArray speakerJSONs = jsonObject.getJSONArray(Keys.speakers);
            speakers = new ArrayList<>();
            for ( Integer index = 0; index < speakerJSONs.length(); index++ ) {
                speakers.add(new Person(speakerJSONs.getJSONObject(index)));
            }
        }

        if (jsonObject.has("attendees")) {
            JSONArray attendeesJSONArray = jsonObject.getJSONArray("attendees");
            attendees = new ArrayList<>();
            for ( Integer index = 0; index < attendeesJSONArray.length(); index++ ) {
                attendees.add(new Person(attendeesJSONArray.getJSONObject(index)));
            }
        }

        if (jsonObject.has(Keys.sessions)) {
            JSONArray sessionsJSONArray = jsonObject.getJSONArray(Keys.sessions);
            sessions = new ArrayList<>();
            for ( Integer index = 0; index < sessionsJSONArray.length(); index++ ) {
                sessions.add(new Session(sessionsJSONArray.getJSONObject(index)));
            }
        }
    }

    /**
     * Case-insensitive substring match in the default locale, e.g. "acm" finds "Acme Ltd". Results
     * go into a new list; the stored list is untouched.
     */
    public List<Company> getCompaniesByName(String name) {
        List<Company> companies = new ArrayList<>();
        for (Company company : this.companies) {
            if (company.getName().toLowerCase().contains(name.toLowerCase())) { companies.add(company); }
        }
        return  companies;
    }

    /**
     * Searches attendees only; speakers are matched by getSpeakersByName.
     */
    public List<Person> getPeopleByName(String name) {
        List<Person> attendees = new ArrayList<>();
        for (Person attendee : this.attendees) {
            if (attendee.getName().toLowerCase().contains(name.toLowerCase())) { attendees.add(attendee); }
        }
        return  attendees;
    }

    public List<Person> getSpeakersByName(String name) {
        List<Person> speakers = new ArrayList<>();
        for (Person speaker : this.speakers) {
            if (speaker.getName().toLowerCase().contains(name.toLowerCase())) { speakers.add(speaker); }
        }
        return  speakers;
    }

    public static DataManager getInstance(Context context) {
        if (instance == null) instance = new DataManager(context);
        return instance;
    }

    public int getSerial() { return serial; }

    /**
     * These getters return the live lists, which setAppData replaces instead of editing, so a
     * caller holding one keeps the old list after an update.
     */
    public List<Company> getCompanies() { return companies; }

    public List<Person> getSpeakers() { return speakers; }

    public List<Person> getAttendees() { return attendees; }

    public Session getSessionById(int id) {
        for (Session session : sessions) if (session.getId() == id) return session;
        return null;
    }


    /**
     * Keeps the sessions for which Session.isOnDate holds, in stored order.
     */
    public List<Session> getSessionsOnDate(Date date) {
        ArrayList<Session> todaysSessions = new ArrayList<>();
        for (Session session : sessions) {
            if (session.isOnDate(date)) { todaysSessions.add(session); }
        }
        return todaysSessions;
    }

}
