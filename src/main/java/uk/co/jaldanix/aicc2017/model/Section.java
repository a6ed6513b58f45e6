/*
 * Parses one part of a session from JSON: an optional time converted through Util, a description,
 * and speakers built as Person objects in array order. getTimeString renders that time, or an
 * empty string when none was given.
 */
package uk.co.jaldanix.aicc2017.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.classes.Util;

public class Section {
    private Date datetime;
    private String description;
    private List<Person> speakers;

    public Section (JSONObject obj) throws JSONException{

        if (obj.has("datetime")) {
            this.datetime = Util.convertStringToDate(obj.getString("datetime"));
        }
        if (obj.has("description")) {
            this.description = obj.getString("description");
        }
        // speakers stays null when the key is absent, while an empty array gives an empty list, so
        // callers must handle both cases.
        if (obj.has("speakers")) {
            JSONArray speakerArr = obj.getJSONArray("speakers");
            this.speakers = new ArrayList<>();
            for (int i = 0; i < speakerArr.length(); i++) {
                this.speakers.add(new Person(speakerArr.getJSONObject(i)));
            }

        }
    }

    public String getTimeString() {
        if (this.datetime == null) {
            return "";
        } else {
            return Util.convertDateToTimeString(this.datetime);
        }
    }

    public String getDescription() {
        return this.description;
    }

    public List<Person> getSpeakers() {
        return this.speakers;
    }

}
