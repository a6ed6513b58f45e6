/*
 * Shared base for the Robolectric tests. It starts one ConferenceServer per test class from
 * data.json with its relative times filled in, and points the app's queue at it through the
 * aicc.server property. It also resets the app before each test. Helpers start screens, read
 * started intents, wait for asynchronous work and find views by their text.
 */
package uk.co.jaldanix.aicc2017;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ConferenceServer;
import stub.StartApp;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.classes.UserManager;
import uk.co.jaldanix.aicc2017.classes.Util;

/**
 * Runs the server stand-in with src/test/resources/data.json, where "@-30" is the time 30 minutes
 * ago, and points the app at it. Each test starts as a new install that has been asked to register.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Static because it is started once per class in startServer and shared by every test of that
     * class.
     */
    protected static ConferenceServer server;
    protected AICCApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        String data = new String(ServerTest.class.getResourceAsStream("/data.json").readAllBytes(), StandardCharsets.UTF_8);
        long now = System.currentTimeMillis();
        // Each @ followed by a signed minute count becomes now plus that many minutes, formatted
        // by Util. With now at 10:00, @-30 becomes 09:30 in that format.
        data = Pattern.compile("@([+-]\\d+)").matcher(data).replaceAll(minutes ->
                Util.convertDateToString(new Date(now + Long.parseLong(minutes.group(1)) * 60_000)));
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        server = new ConferenceServer(0, file);
        // Set before any test builds the app's request queue, which reads the property only at
        // that point.
        System.setProperty("aicc.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newInstall() throws Exception {
        // Robolectric gives each test a new application, so its request queue is built afresh and
        // reads aicc.server again.
        app = (AICCApplication) RuntimeEnvironment.getApplication();
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton makes the next getInstance build a new DataManager, as at
        // a new install.
        instance.set(null, null);
        Field stack = BaseActivity.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        ((Stack<?>) stack.get(null)).clear();
        // Marks the user as already asked, so launches go to On Now without the register prompt.
        new UserManager(app).setHasBeenAskedToRegister(true);
    }

    /** Fetches the conference data the way On Now does. */
    protected void loadData() throws Exception {
        // A one-element array lets the callback change a value that the lambda must capture.
        boolean[] got = new boolean[1];
        DataManager.getInstance(app).update(app, app.getRequestQueue(), () -> got[0] = true);
        StartApp.waitFor(() -> got[0]);
    }

    /** Registers the user with the server through the app, as RegisterActivity does. */
    protected void registerUser(String email, String name) throws Exception {
        new UserManager(app).register(email, name, app.getRequestQueue(), (success, message) -> { });
        StartApp.waitFor(() -> new UserManager(app).isUser());
    }

    /** Runs the main looper for a while, so that the requests under way are answered. */
    protected static void idleFor(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        // Waiting on the clock through waitFor keeps the looper serving responses until the time
        // is up.
        StartApp.waitFor(() -> System.currentTimeMillis() > until);
    }

    protected <T extends Activity> T start(Class<?> screen) throws Exception {
        return (T) StartApp.start(new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<?> screen, String extra, int value) throws Exception {
        return (T) StartApp.start(new Intent(app, screen).putExtra(extra, value));
    }

    protected Intent next() {
        // Takes the next started intent off the recorded list; null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next screen started, which must be the given one. */
    protected Intent nextScreen(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected List<String> rows(View screen) {
        return StartApp.rows((ListView) screen.findViewById(R.id.listView));
    }

    /** The view in the row or screen that shows the text. */
    protected static View find(View root, String text) {
        // Depth-first search returning the first match in layout order, or null when no TextView
        // shows exactly this text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
