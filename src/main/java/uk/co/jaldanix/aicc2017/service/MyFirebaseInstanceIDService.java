/*
 * Registers this device's refreshed Firebase instance ID token with the event server. When
 * Firebase reports a new token, onTokenRefresh reads it and sends it in a JSON POST with an
 * os_code of 0. The request is queued on the application's shared Volley request queue, the
 * response body is ignored, and failures are only logged.
 */
package uk.co.jaldanix.aicc2017.service;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.jaldanix.aicc2017.AICCApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        try {
            sendRegistrationToServer(refreshedToken);
        } catch (JSONException e) {
            // A JSONException from building the payload is only printed, so the token is not sent.
            e.printStackTrace();
        }
    }

    private void sendRegistrationToServer(String refreshedToken) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("token", refreshedToken);
        payload.put("os_code", 0);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.event-host.example/device",
                payload,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        //SUCCESS
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        );
        ((AICCApplication) this.getApplication()).getRequestQueue().add(jsObjRequest);

    }

}
