/*
 * Shows one attendee's details, looked up by the "attendee_id" extra that AttendeeListActivity
 * sets. It fills in the photo, name, role, company, email, website and bio, and makes the website
 * and email texts tappable to open a browser or an email chooser. Company and bio are only written
 * when present; otherwise their views keep what the layout gives them.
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
import uk.co.jaldanix.aicc2017.model.Person;

public class AttendeeDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendee_detail);

        final Person attendee = getAttendee();

        TextView websiteTextView = findViewById(R.id.textViewWebsite);
        TextView emailTextView = findViewById(R.id.textViewEmail);

        URLImageView imageView = findViewById(R.id.imageView);
        imageView.loadImageFromURL("https://conference.example" + attendee.getImageURL());

        TextView nameTextView = findViewById(R.id.textViewName);
        nameTextView.setText(attendee.getName());

        TextView roleTextView = findViewById(R.id.textViewRole);
        roleTextView.setText(attendee.getRole());

        Company company = attendee.getCompany();

        if (company != null) {
            TextView companyTextView = findViewById(R.id.textViewCompany);
            companyTextView.setText(company.getName());
        }

        emailTextView.setText(attendee.getEmail());
        websiteTextView.setText(attendee.getWebsiteURL());

        websiteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(attendee.getWebsiteURL()));
                startActivity(browserIntent);
            }
        });

        emailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type steers the chooser toward email apps, and EXTRA_EMAIL
                // takes an array of recipient addresses, here just one.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ attendee.getEmail() });
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        if (attendee.getBio() != null) {
            TextView bioTextView = findViewById(R.id.textViewBio);
            bioTextView.setText(attendee.getBio());
        }
    }

    private Person getAttendee() {

        // A missing extra gives 0, which is passed to getPersonById as it is.
        int attendeeId = getIntent().getIntExtra("attendee_id", 0);

        return DataManager.getInstance(this).getPersonById(attendeeId);
    }
}
