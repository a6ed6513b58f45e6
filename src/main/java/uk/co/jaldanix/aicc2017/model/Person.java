/*
 * Holds a person profile built either from an email and a name, or from a JSON object whose keys
 * are each read only when present. Absent fields stay null, and id stays 0. getDescription joins
 * name, role and company name for display, and getName serves the searchable-list contract.
 */
package uk.co.jaldanix.aicc2017.model;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.controller.activity.SearchableListActivity;

public class Person implements SearchableListActivity.NamedItem{
	private String name;
    private String email;
    private String role;
    private Company company;
    private String twitterURL;
    private String websiteURL;
    private String linkedInURL;
    private int id;
    private String imageURL;
    private String bio;


    public Person(String email, String name) {
        this.email = email;
        this.name = name;
    }

    /**
     * Checking has() first means a missing key leaves its field unset, but a present key of the
     * wrong type still throws JSONException. A nested company object is parsed by Company.
     */
    public Person(JSONObject obj) throws JSONException{

        if (obj.has("name")) {
            this.name = obj.getString("name");
        }
        if (obj.has("linked_in_url")) {
            this.linkedInURL = obj.getString("linked_in_url");
        }
        if (obj.has("twitter_url")) {
            this.twitterURL = obj.getString("twitter_url");
        }
        if (obj.has("website_url")) {
            this.websiteURL = obj.getString("website_url");
        }
        if (obj.has("email")) {
            this.email = obj.getString("email");
        }
        if (obj.has("company")) {
            this.company = new Company(obj.getJSONObject("company"));
        }
        if (obj.has("image_url")) {
            this.imageURL = obj.getString("image_url");
        }
        if (obj.has("role")) {
            this.role = obj.getString("role");
        }
        if (obj.has("id")) {
            this.id = obj.getInt("id");
        }
        if (obj.has("bio")) {
            this.bio = obj.getString("bio");
        }
    }
    @Override
    public String getName() {
        return name;
    }
    public String getEmail(){
        return this.email;
    }
    /**
     * Example: name "Ann", role "Chair" and a company named "X" give "Ann, Chair, X". With no role
     * and no company the result is just the name, and a null name is appended as "null".
     */
    public String getDescription(){
        StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        if (role != null) {
            sb.append(", ");
            sb.append(this.role);
        }
        if (this.company != null) {
            sb.append(", ");
            sb.append(company.getName());
        }
        return sb.toString();
    }

    public int getId(){

        return id;
    }
    public String getRole(){
        return this.role;
    }
    public Company getCompany(){
        return this.company;
    }
    public String getWebsiteURL(){
        return this.websiteURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getBio() {
        return bio;
    }


}
