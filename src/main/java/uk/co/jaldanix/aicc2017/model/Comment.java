/*
 * Builds an immutable comment from a JSON object: an id, text, a nested person and a creation time
 * parsed from the pattern "yyyy-MM-dd HH:mm". It serves the CommentItem contract through getText
 * and getInfoText. getInfoText joins the author's name with the time re-rendered as "HH:mm
 * dd/MM/yyyy".
 */
package uk.co.jaldanix.aicc2017.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.controller.CommentItem;

public class Comment implements CommentItem{
	private final int id;
    private final String text;
    private final Person person;
    private final Date created;

    /**
     * A missing key throws JSONException and a badly formed created string throws ParseException,
     * so no partial Comment is ever built.
     */
    public Comment(JSONObject obj) throws JSONException, ParseException {
        this.id = obj.getInt("id");
        this.text = obj.getString("text");
        this.person = new Person(obj.getJSONObject("person"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);
        this.created = sdf.parse(obj.getString("created"));
    }

    public int getId() {
        return id;
    }

    public Person getPerson() {
        return this.person;
    }

    public String getDateString(){
        return new SimpleDateFormat("HH:mm dd/MM/yyyy",Locale.UK).format(created);
    }


    @Override

    public String getText(){
        return this.text;
    }

    @Override

    public String getInfoText(){
        return String.format(Locale.UK, "%s %s", this.person.getName(), this.getDateString());
    }
    }
