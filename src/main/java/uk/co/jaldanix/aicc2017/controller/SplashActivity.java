/*
 * Forwards straight to OnNowActivity, passing on the launching intent's extras, and finishes
 * itself so it does not stay on the back stack.
 */
package uk.co.jaldanix.aicc2017.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import uk.co.jaldanix.aicc2017.controller.activity.OnNowActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(new Intent(this, OnNowActivity.class).putExtras(getIntent()));
        finish();
    }
}
