/*
 * Image view that fetches a bitmap over the app's shared Volley queue and shows it when the
 * response comes back.
 */
package uk.co.jaldanix.aicc2017.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import uk.co.jaldanix.aicc2017.AICCApplication;

/**
 * An ImageView that downloads its picture through the app's request queue.
 */
public class URLImageView extends AppCompatImageView {

    /**
     * The two-argument constructor is the one used when the view is inflated from a layout.
     */
    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the picture once it has arrived; a failed download leaves the view as it was.
     */
    public void loadImageFromURL(String url) {
        // Max width and height of 0 ask Volley not to downscale the decoded bitmap.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // Volley delivers listener callbacks on the main thread, so the view can be
                // updated here directly.
                setImageBitmap(bitmap);
            }
        }, 0, 0, getScaleType(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        ((AICCApplication) getContext().getApplicationContext()).getRequestQueue().add(request);
    }
}
