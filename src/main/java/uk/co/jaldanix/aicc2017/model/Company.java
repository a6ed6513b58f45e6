/*
 * Model of one supporter company built from a JSON object. It exposes read-only fields and a name
 * that the searchable list uses for filtering.
 */
package uk.co.jaldanix.aicc2017.model;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.controller.activity.SearchableListActivity;

/**
 * Implementing NamedItem lets SearchableListActivity filter companies by getName.
 */
public class Company implements SearchableListActivity.NamedItem {
    private int id;
    private String name;
    private String imageURL;
    private String websiteURL;
    private String description;

    /**
     * Every key is optional, as in Person: an absent key leaves its field null, or id at 0.
     */
    public Company(JSONObject obj) throws JSONException {
        // Each key is checked first because org.json's getInt and getString throw JSONException
        // for an absent key. A present id that is not a number still throws.
        if (obj.has("id")) {
            this.id = obj.getInt("id");
        }
        if (obj.has("name")) {
            this.name = obj.getString("name");
        }
        if (obj.has("image_url")) {
            this.imageURL = obj.getString("image_url");
        }
        if (obj.has("website_url")) {
            this.websiteURL = obj.getString("website_url");
        }
        if (obj.has("description")) {
            this.description = obj.getString("description");
        }
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getWebsiteURL() {
        return websiteURL;
    }

    public String getDescription() {
        return description;
    }
}
