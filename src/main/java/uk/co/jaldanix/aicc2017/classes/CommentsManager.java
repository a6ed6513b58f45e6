/*
 * Parses the "comments" array of a JSON object into Comment models; without that key the list
 * stays null, and a malformed element throws out of the constructor.
 */
package uk.co.jaldanix.aicc2017.classes;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.model.Comment;

public class CommentsManager {

    private List<Comment> comments;

    public CommentsManager(JSONObject jsonObject) throws JSONException, ParseException {

        if (jsonObject.has(Keys.comments)) {
            JSONArray commentArray = jsonObject.getJSONArray(Keys.comments);
            comments = new ArrayList<>();
            for ( Integer index = 0; index < commentArray.length(); index++ ) {
                comments.add(new Comment(commentArray.getJSONObject(index)));
            }
        }
    }

}
