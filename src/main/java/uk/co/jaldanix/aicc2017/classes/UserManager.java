/*
 * Keeps the registered user's email and name, plus a flag recording whether the registration
 * prompt was shown, in the "Pref" SharedPreferences file. register posts the details to the server
 * and stores them only when the request succeeds; isUser then reports true because it checks for a
 * stored email.
 */
package uk.co.jaldanix.aicc2017.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.model.Person;

public class UserManager {

    public interface ResponseListener {
        void onResponse(boolean success, String message);
    }

    private static final String HasBeenAskedToRegister = "has_been_asked_to_register";
    private final SharedPreferences sharedPreferences;


    public UserManager(Context context) {
        sharedPreferences = context.getSharedPreferences("Pref", Context.MODE_PRIVATE);
    }

    public boolean hasBeenAskedToRegister() {
        return sharedPreferences.getBoolean(HasBeenAskedToRegister, false);
    }

    public void setHasBeenAskedToRegister(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(HasBeenAskedToRegister, value);
        editor.apply();
    }

    /**
     * A user exists exactly when an email is stored; the name is not checked.
     */
    public boolean isUser() {
        return sharedPreferences.getString(Keys.email, null) != null;
    }

    public void setUser(String email, String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Keys.email, email);
        editor.putString(Keys.name, name);
        editor.apply();
    }

    public Person getUser() {
        // With no user stored, both fields of the returned Person are null.
        return (new Person(sharedPreferences.getString(Keys.email, null), sharedPreferences.getString(Keys.name, null)));
    }

    public void removeUser() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null for a key removes it from SharedPreferences, so isUser returns false
        // afterwards.
        editor.putString(Keys.email, null);
        editor.putString(Keys.name, null);
        editor.apply();
    }

    /**
     * Posts {"user": {"name": ..., "email": ...}} and ignores the reply body: any success response
     * stores the details and reports success. An HTTP 400 reports a details message; every other
     * failure, including one with no network response, reports a generic message.
     */
    public void register(final String email, final String name, final RequestQueue requestQueue, final UserManager.ResponseListener responseListener) throws JSONException {

        String url = Constant.RootURL + "/user";

        JSONObject postData = new JSONObject();
        JSONObject userJson = new JSONObject();
        userJson.put(Keys.name, name);
        userJson.put(Keys.email, email);
        postData.put(Keys.user, userJson);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setUser(email, name);
                responseListener.onResponse(true, "Registration successful");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    responseListener.onResponse(false, "Please ensure the details you entered are correct");
                } else {
                    responseListener.onResponse(false, "Something went wrong there");
                }
            }
        });

        requestQueue.add(jsonObjectRequest);
    }


}
