/*
 * Shows one supporter, a Company found by the "supporter_id" extra, with its logo, name, website
 * and description. The logo is loaded from the event host followed by the company's image URL.
 * Tapping the website text opens it with an ACTION_VIEW intent, and the system picks the app that
 * handles it.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.controller.URLImageView;
import uk.co.jaldanix.aicc2017.model.Company;

public class SupporterDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supporter_detail);

        final Company supporter = getSupporter();
        URLImageView imageView = findViewById(R.id.imageView);
        TextView nameTextView = findViewById(R.id.textViewName);
        final TextView websiteTextView = findViewById(R.id.textViewWebsite);
        TextView descriptionTextView = findViewById(R.id.textViewDescription);

        // The company's image URL is appended straight after the host, so it is used as a path on
        // that server.
        imageView.loadImageFromURL("https://events-app.example" + supporter.getImageURL());
        nameTextView.setText(supporter.getName());
        websiteTextView.setText(supporter.getWebsiteURL());
        descriptionTextView.setText(supporter.getDescription());

        websiteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URL is parsed when the link is tapped, from the same getWebsiteURL value
                // shown in the text view.
                intent.setData(Uri.parse(supporter.getWebsiteURL()));
                startActivity(intent);
            }
        });
    }

    private Company getSupporter() {
        Intent intent = getIntent();
        // A missing extra gives id 0, and that 0 is passed to getCompanyById as it is.
        int supporterId = intent.getIntExtra("supporter_id", 0);
        return DataManager.getInstance(this).getCompanyById(supporterId);
    }
}
