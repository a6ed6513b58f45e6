/*
 * Keeps one lazily built Volley queue for the whole app. Its HTTP stack can send every request to
 * another base address, named by a system property. Screens reach the queue by casting their
 * application context.
 */
package uk.co.jaldanix.aicc2017;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue that every screen and service of the app sends its requests through.
 */
public class AICCApplication extends Application {

    private RequestQueue requestQueue;

    /**
     * Created on first use. When the system property "aicc.server" holds a base URL (for example
     * http://127.0.0.1:8080), every request goes there in place of the scheme and host written in
     * its URL; unset, the URLs are used as written.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Read only when the queue is first built, so later changes to the property leave an
            // existing queue pointing where it did.
            final String server = System.getProperty("aicc.server", "");
            requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Only a lowercase scheme followed by its host part is swapped. The path and
                    // query keep their place after the new base.
                    return server.isEmpty() ? originalUrl : originalUrl.replaceFirst("^[a-z]+://[^/]+", server);
                }
            }));
        }
        return requestQueue;
    }
}
