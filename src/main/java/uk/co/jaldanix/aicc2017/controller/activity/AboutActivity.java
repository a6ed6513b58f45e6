/*
 * Shows the about screen and makes six of its text views tappable. Each tap reads a target from a
 * string resource and hands it to another app. Three open the dialler with a tel: URI, two open an
 * email chooser with a mailto: URI, and one opens the website address in a viewer.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import uk.co.jaldanix.aicc2017.BaseActivity;
import uk.co.jaldanix.aicc2017.R;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView contact1TextView = findViewById(R.id.contact1TextView);
        TextView contact4TextView = findViewById(R.id.contact4TextView);
        TextView aboutPhoneListingTextView = findViewById(R.id.aboutPhoneListingTextView);
        TextView aboutEmailListingTextView = findViewById(R.id.aboutEmailListingTextView);
        TextView aboutWebsiteListingTextView = findViewById(R.id.aboutWebsiteListingTextView);
        TextView aboutQueriesToTextView = findViewById(R.id.aboutQueriesToTextView);

        contact1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = getString(R.string.contact1_phone);
                // ACTION_DIAL only puts the number into the dialler, so the user still places the
                // call and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });

        contact4TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = getString(R.string.contact4_phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });

        aboutPhoneListingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = getString(R.string.about_aicc_phonenumber);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                startActivity(intent);
            }
        });

        aboutEmailListingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = getString(R.string.about_aicc_email);
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email
                // addresses; Uri.fromParts puts the address in as the scheme-specific part and
                // encodes it there.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                startActivity(Intent.createChooser(intent, "Choose an email app:"));
            }
        });

        aboutWebsiteListingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.aicc_website);
                // ACTION_VIEW picks the handling app from the scheme in the resource string, for
                // example a browser for an https address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        aboutQueriesToTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mailto flow as the email listing, addressed from a different string
                // resource.
                String email = getString(R.string.rich_email);
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", email, null));
                startActivity(Intent.createChooser(intent, "Choose an email app:"));
            }
        });
    }
}
