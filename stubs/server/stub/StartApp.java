// The README's start: runs the conference server stand-in with a data file (stubs/data.json, or the
// one that -Daicc.data names), points the app at it (aicc.server), starts the app under Robolectric
// from its launcher and prints what the first screen shows. The server stops when it is done.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.jaldanix.aicc2017.R;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.controller.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConferenceServer server = new ConferenceServer(0, new File(System.getProperty("aicc.data", "stubs/data.json")));
        System.setProperty("aicc.server", server.url());
        try {
            Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            waitFor(() -> DataManager.getInstance(screen).getSerial() != 0);
            System.out.println(screen.getClass().getSimpleName() + " (data from " + server.url() + ")");
            TabLayout tabs = screen.findViewById(R.id.tabs);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                System.out.println("[" + tabs.getTabAt(i).getText() + "]");
                for (String row : rows(page(screen.findViewById(R.id.container), i).getView().findViewById(R.id.listView))) {
                    System.out.println("  " + row);
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            System.out.println("then opens " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
        } finally {
            server.stop();
        }
    }

    /** Creates and shows the activity that the intent names; SplashActivity is followed to its target. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        return type == SplashActivity.class ? start(shadowOf(activity).getNextStartedActivity()) : activity;
    }

    /** Runs the main looper, where Volley delivers, until the condition holds or ten seconds pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Fragment page(ViewPager pager, int position) {
        PagerAdapter adapter = pager.getAdapter();
        adapter.startUpdate(pager);
        Fragment fragment = (Fragment) adapter.instantiateItem(pager, position);
        adapter.finishUpdate(pager);
        return fragment;
    }

    /** Each row of the list as the texts it shows, joined by " | ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
