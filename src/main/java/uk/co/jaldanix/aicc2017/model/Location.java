/*
 * Wraps a JSON location object and keeps only its optional name, which stays null when the key is
 * absent.
 */
package uk.co.jaldanix.aicc2017.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Location {
    private String name;

    public Location(JSONObject obj) throws JSONException{
        if (obj.has("name")) {
            this.name = obj.getString("name");
        }
    }

    public String getName() {
        return name;
    }


}
