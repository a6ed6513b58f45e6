/*
 * Provides the shared frame for the app's screens: a toolbar, a navigation drawer that jumps
 * between screens, and back handling driven by a static stack of live screens. A subclass calls
 * setContentView(int), which pushes the instance onto activityStack and wires the toolbar and
 * drawer. Back presses pop entries until one screen is left. Most drawer items go through
 * startActivityAtRoot, which finishes every tracked screen so the chosen one becomes the only
 * entry. onResume decides whether to jump to notifications or prompt registration.
 */
package uk.co.jaldanix.aicc2017;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import java.util.Stack;

import uk.co.jaldanix.aicc2017.classes.UserManager;
import uk.co.jaldanix.aicc2017.controller.activity.AboutActivity;
import uk.co.jaldanix.aicc2017.controller.activity.AttendeeListActivity;
import uk.co.jaldanix.aicc2017.controller.activity.FullAgendaActivity;
import uk.co.jaldanix.aicc2017.controller.activity.NotificationActivity;
import uk.co.jaldanix.aicc2017.controller.activity.OnNowActivity;
import uk.co.jaldanix.aicc2017.controller.activity.RegisterActivity;
import uk.co.jaldanix.aicc2017.controller.activity.SpeakerListActivity;
import uk.co.jaldanix.aicc2017.controller.activity.SupporterListActivity;

public abstract class BaseActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;

    /**
     * Static, so every subclass shares it. Each setContentView(int) call pushes one entry,
     * onDestroy removes it, and startActivityAtRoot empties it.
     */
    private static Stack<BaseActivity> activityStack = new Stack<>();


    /**
     * True when the launching intent's extras contain the key "is_notification", whatever its
     * value; a missing bundle gives false.
     */
    private boolean isOpenedFromNotification() {
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null && bundle.keySet() != null && this.getIntent().getExtras().keySet().contains("is_notification")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        UserManager um = new UserManager(this);

        ((NavigationView) findViewById(R.id.nav_view)).getMenu().findItem(R.id.item_register).setVisible(!um.isUser());

        // startActivityAtRoot builds a fresh intent without extras, so the NotificationActivity it
        // opens does not redirect again.
        if (isOpenedFromNotification()) {
            startActivityAtRoot(NotificationActivity.class);
        } else {
            // only ask user if not opened from a notification
            if (!um.hasBeenAskedToRegister()) {
                // The flag is saved before RegisterActivity starts, so the resume after returning
                // sees it set and the prompt is not repeated.
                um.setHasBeenAskedToRegister(true);
                startRegisterActivity();
            }
        }
    }

    private void startRegisterActivity() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        // drawer is assigned again in setContentView, once the layout holding R.id.drawer_layout
        // is in place.
        drawer = findViewById(R.id.drawer_layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen recreated by a configuration change pushes its new instance, so the old one
        // leaves the stack here.
        activityStack.remove(this);
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; only a closed one leads to goBack.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            goBack();
        }
    }

    /**
     * With two or more entries this screen finishes and the top entry is popped, so [OnNow,
     * Speakers] becomes [OnNow]. With one entry left, OnNowActivity asks before exiting and any
     * other screen is replaced by OnNowActivity, so back from a lone Speakers screen lands on
     * OnNow instead of closing.
     */
    public void goBack() {
        Log.d("STACK", "goBack, size of stack = " + activityStack.size());
        if (activityStack.size() > 1) {
            finish();
            activityStack.pop();
        } else {
            if (getClass().equals(OnNowActivity.class)) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    // Only Yes finishes the screen; No just dismisses the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                finish();
                                activityStack.pop();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Exit the app?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            } else {
                startActivityAtRoot(OnNowActivity.class);
            }
        }
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        activityStack.add(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                // The home button toggles the drawer open or closed.
                if (item != null && item.getItemId() == android.R.id.home) {
                    if (drawer.isDrawerOpen(GravityCompat.START)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }
                return false;
            }
        };
        drawer.setDrawerListener(toggle);
        // Sets the toolbar's drawer indicator to match the drawer's current state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer closes before any navigation. Register opens on top without clearing the
        // stack, and the website item hands the configured address to an external viewer; the
        // other items reset through startActivityAtRoot. Returning false leaves the tapped item
        // not shown as selected.
        drawer.closeDrawer(GravityCompat.START);
        Intent intent;
        switch(item.getItemId()) {
            case R.id.item_about:
                startActivityAtRoot(AboutActivity.class);
                break;
            case R.id.item_attendees:
                startActivityAtRoot(AttendeeListActivity.class);
                break;
            case R.id.item_full_agenda:
                startActivityAtRoot(FullAgendaActivity.class);
                break;
            case R.id.item_notifications:
                startActivityAtRoot(NotificationActivity.class);
                break;
            case R.id.item_on_now:
                startActivityAtRoot(OnNowActivity.class);
                break;
            case R.id.item_register:
                startRegisterActivity();
                break;
            case R.id.item_speakers:
                startActivityAtRoot(SpeakerListActivity.class);
                break;
            case R.id.item_supporters:
                startActivityAtRoot(SupporterListActivity.class);
                break;
            case R.id.item_website:
                String url = getString(R.string.aicc_website);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;
        }
        return false;
    }

    /**
     * Finishes every other tracked screen, empties the stack, starts the target and finishes this
     * one; the target's setContentView then pushes it as the only entry. The finished screens'
     * later onDestroy calls find nothing left to remove.
     */
    private void startActivityAtRoot(Class<? extends BaseActivity> activity) {
        for (BaseActivity a : activityStack) {
            if (!this.equals(a)) {
                a.finish();
            }
        }
        activityStack.clear();
        startActivity(new Intent(this, activity));
        finish();
    }

}
