/*
 * Keeps a session's comment thread current. A Timer thread repeatedly queues Volley GET requests
 * asking only for comments with an id above the highest seen, and submitComment posts new
 * comments. Both paths feed ResponseListener, which parses the comments array, raises
 * highestCommentId and passes any non-empty batch to the CommentsHandler. close must be called to
 * stop polling, because the Timer keeps running otherwise.
 */
package uk.co.jaldanix.aicc2017.classes;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.model.Comment;
import uk.co.jaldanix.aicc2017.model.Session;

public class ChatManager {

    public interface CommentsHandler {
        void onCommentsReceived(List<Comment> comments);

        /**
         * The comment did not reach the server.
         */
        default void onCommentNotSent(String comment) {
        }
    }

    private final CommentsHandler commentsHandler;
    private final RequestQueue requestQueue;

    private final Timer timer;

    /**
     * Starts at 0, so the first request asks for every comment; each response can only raise it.
     */
    private int highestCommentId = 0;
    private final Context context;

    private final Session session;

    public ChatManager(final Session session,
                       CommentsHandler commentsHandler,
                       RequestQueue requestQueue,
                       int refreshRateSeconds,
                       Context context) {
        this.session = session;
        this.context = context;
        this.commentsHandler = commentsHandler;
        this.requestQueue = requestQueue;
        // refreshRateSeconds must be above zero, since Timer rejects a period of zero or less with
        // IllegalArgumentException.
        timer = new Timer();
        // The period is refreshRateSeconds * 1000 ms (15 gives 15000). The first timer run waits
        // one period, as downloadComments is called directly below.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                downloadComments();
            }
        }, refreshRateSeconds * 1000, refreshRateSeconds * 1000);
        downloadComments();
    }

    public ChatManager(final Session session,
                       CommentsHandler commentsHandler,
                       RequestQueue requestQueue,
                       Context context) {
        this.session = session;
        this.context = context;
        this.commentsHandler = commentsHandler;
        this.requestQueue = requestQueue;
        timer = new Timer();
        // Here the first fetch runs on the timer thread at once, with no direct call, and repeats
        // every 30 seconds.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                downloadComments();
            }
        }, 0, 30000);
    }

    /**
     * Sends {"text": comment, "person": {"email": stored email}}. With no stored user it only
     * prints a stack trace and returns, without calling onCommentNotSent. The reply goes through
     * ResponseListener like a poll, so a returned comments array reaches the handler and advances
     * highestCommentId.
     */
    public void submitComment(final String comment) throws JSONException {

        UserManager um = new UserManager(context);

        if (!um.isUser()) {
            new Exception("No user set").printStackTrace();
            return;
        }

        JSONObject user = new JSONObject();
        user.put(Keys.email, um.getUser().getEmail());

        JSONObject requestData = new JSONObject();
        requestData.put(Keys.text, comment);
        requestData.put(Keys.person, user);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Constant.RootURL + session.getCommentsURL(), requestData, new ResponseListener(), new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                commentsHandler.onCommentNotSent(comment);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void downloadComments() {

        // With highestCommentId 42 the query ends in ?after=42; Locale.UK fixes how the number is
        // formatted.
        String url = String.format(Locale.UK, "%s%s?after=%d", Constant.RootURL, session.getCommentsURL(), highestCommentId);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new ResponseListener(), new ErrorListener());
        requestQueue.add(jsonObjectRequest);
    }

    private class ErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(final VolleyError error) {
            error.printStackTrace();
        }
    }

    private class ResponseListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(final JSONObject response) {
            try {
                JSONArray commentsJSON = response.getJSONArray(Keys.comments);
                List<Comment> comments = new ArrayList<>();
                // For ids 40, 42, 41 all three are passed on in that order and highestCommentId
                // ends at 42. A parse failure on any element drops the whole batch from the
                // handler, though increases made before it stay.
                for (int i = 0; i < commentsJSON.length(); i++) {
                    Comment comment = new Comment(commentsJSON.getJSONObject(i));
                    comments.add(comment);
                    if (comment.getId() > highestCommentId) {
                        highestCommentId = comment.getId();
                    }
                }
                if (comments.size() > 0) {
                    commentsHandler.onCommentsReceived(comments);
                }

            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        // cancel stops future runs and purge drops cancelled tasks; requests already queued still
        // complete and reach the handler.
        timer.cancel();
        timer.purge();
    }

}
