/*
 * Shows a registration form with name and email fields. skip closes the screen without
 * registering. submit passes the email, the name and the application's request queue to
 * UserManager.register, and the screen closes only when the listener reports success. Both methods
 * take the clicked View to fit the click-handler signature, but neither uses it.
 */
package uk.co.jaldanix.aicc2017.controller.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;

import uk.co.jaldanix.aicc2017.AICCApplication;
import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.UserManager;

public class RegisterActivity extends AppCompatActivity {

    private EditText editName;
    private EditText editEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        editName = findViewById(R.id.editName);
        editEmail = findViewById(R.id.editEmail);
    }

    public void skip(@SuppressWarnings("unused") View view) {
        finish();
    }

    public void submit(@SuppressWarnings("unused") View view) {
        try {
            UserManager um = new UserManager(this);
            um.register(editEmail.getText().toString(), editName.getText().toString(), ((AICCApplication)getApplication()).getRequestQueue(), new UserManager.ResponseListener() {

                @Override
                public void onResponse(boolean success, String errorMessage) {
                    // The message is toasted on success and on failure alike, so the text shown
                    // comes entirely from UserManager.
                    Toast.makeText(RegisterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    if (success)
                        finish();
                }
            });
        } catch (JSONException e) {
            // A JSONException thrown while starting registration is only printed. The screen stays
            // open, and the user sees no message.
            e.printStackTrace();
        }

    }
}
