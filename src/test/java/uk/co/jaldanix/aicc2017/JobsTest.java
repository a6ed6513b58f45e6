/*
 * Drives each screen of the app under Robolectric against the ConferenceServer that ServerTest
 * starts. Each test checks the views, toasts, dialogs and started intents that a user action
 * produces. Every test begins from the state newInstall leaves: no cached conference data, an
 * empty screen stack and the register prompt marked as shown. Started intents are consumed in
 * order through next and nextScreen, so assertions must follow the order in which the app starts
 * screens.
 */
package uk.co.jaldanix.aicc2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static stub.StartApp.page;
import static stub.StartApp.texts;
import static stub.StartApp.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.iid.FirebaseInstanceId;

import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.classes.UserManager;
import uk.co.jaldanix.aicc2017.controller.SplashActivity;
import uk.co.jaldanix.aicc2017.controller.activity.*;
import uk.co.jaldanix.aicc2017.service.MyFirebaseInstanceIDService;
import uk.co.jaldanix.aicc2017.service.MyFirebaseMessagingService;

/** One test a job of the app, each from the job's own start, against the server stand-in. */
public class JobsTest extends ServerTest {

    @Test
    public void launcherOpensOnNowWithDrawerAndTabsAndAsksOnceToRegister() throws Exception {
        // Undoes the flag newInstall sets, so this launch is the first one that may ask the user
        // to register.
        new UserManager(app).setHasBeenAskedToRegister(false);
        // The splash is expected to pass straight on to On Now, and start yields that screen.
        Activity screen = start(SplashActivity.class);
        assertTrue(screen instanceof OnNowActivity);
        assertEquals("On Now", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        // Nine entries: the eight screens exercised by the drawer test plus the website item.
        assertEquals(9, ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(2, ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
        // The register prompt is queued after On Now on a first launch.
        nextScreen(RegisterActivity.class);
        start(SplashActivity.class);
        // A second launch starts nothing further, because the first one recorded that the user was
        // asked.
        assertNull(next());
    }

    @Test
    public void onNowShowsTheServersSessionsOnNowAndUpNext() throws Exception {
        Activity screen = start(SplashActivity.class);
        // The launch fetches the data itself. The test waits until the manager reports the serial
        // of the server data before reading the tabs.
        waitFor(() -> DataManager.getInstance(app).getSerial() == 7);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("On Now", tabs.getTabAt(0).getText());
        assertEquals("Up Next", tabs.getTabAt(1).getText());
        // Session times in data.json are relative to when the server started, so only their format
        // is asserted, not their values.
        List<String> now = rows(page(screen.findViewById(R.id.container), 0).getView());
        // Six rows on the On Now page: the keynote's heading, description and speaker, a
        // single-time item with its speaker, and the posters session.
        assertEquals(6, now.size());
        assertTrue(now.get(0).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d \\| Keynote \\| Hall A \\| Chairman: Jane Doe \\| Chat"));
        assertEquals(Arrays.asList("The opening talk.", "Grace Hopper-Smith, CTO, Acme Widgets"), now.subList(1, 3));
        assertTrue(now.get(3).matches("\\d\\d:\\d\\d \\| Welcome"));
        assertEquals("Ivan Petrov", now.get(4));
        assertTrue(now.get(5).contains("| Posters | Foyer | Chat"));
        List<String> upNext = rows(page(screen.findViewById(R.id.container), 1).getView());
        assertEquals(1, upNext.size());
        assertTrue(upNext.get(0).contains("| Panel | Hall B | Chat"));
    }

    @Test
    public void registerStoresTheUserOrExplainsWhatWentWrong() throws Exception {
        RegisterActivity screen = start(RegisterActivity.class);
        // This email is expected to fail, leaving the screen open with a toast.
        register(screen, "Lee Chan", "not an address");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please ensure the details you entered are correct", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        register(screen, "Lee Chan", "lee@example.org");
        // Success arrives asynchronously, so the test waits for the screen to finish.
        waitFor(screen::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertEquals("Lee Chan", new UserManager(app).getUser().getName());

        RegisterActivity skipped = start(RegisterActivity.class);
        // Skip is checked without waiting, so it must finish the screen synchronously.
        find(skipped.getWindow().getDecorView(), "Skip").performClick();
        assertTrue(skipped.isFinishing());
    }

    /**
     * Fills both fields before clicking, since find locates the button by its label and returns
     * null when none matches.
     */
    private void register(Activity screen, String name, String email) {
        ((EditText) screen.findViewById(R.id.editName)).setText(name);
        ((EditText) screen.findViewById(R.id.editEmail)).setText(email);
        find(screen.getWindow().getDecorView(), "Register").performClick();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndRegisterHidesOnceRegistered() throws Exception {
        Menu menu = ((NavigationView) start(OnNowActivity.class).findViewById(R.id.nav_view)).getMenu();
        // The items and screens arrays are paired by index, so adding a drawer entry means adding
        // to both.
        int[] items = {R.id.item_about, R.id.item_attendees, R.id.item_full_agenda, R.id.item_notifications,
                R.id.item_on_now, R.id.item_register, R.id.item_speakers, R.id.item_supporters};
        Class<?>[] screens = {AboutActivity.class, AttendeeListActivity.class, FullAgendaActivity.class, NotificationActivity.class,
                OnNowActivity.class, RegisterActivity.class, SpeakerListActivity.class, SupporterListActivity.class};
        assertTrue(menu.findItem(R.id.item_register).isVisible());
        for (int i = 0; i < items.length; i++) {
            // Each drawer action must start exactly one activity, which nextScreen then consumes
            // in order.
            menu.performIdentifierAction(items[i], 0);
            nextScreen(screens[i]);
        }
        // The website entry opens the browser with a view intent rather than one of the app's
        // screens.
        menu.performIdentifierAction(R.id.item_website, 0);
        Intent website = next();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(app.getString(R.string.aicc_website), website.getDataString());

        new UserManager(app).setUser("lee@example.org", "Lee Chan");
        // A newly created screen is used so that the Register item's visibility is read from a
        // menu built after the user was stored.
        menu = ((NavigationView) start(AboutActivity.class).findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.item_register).isVisible());
    }

    @Test
    public void backClosesTheDrawerThenTheTopScreenThenGoesToOnNowWhichAsksToExit() throws Exception {
        // Session 1 must exist in the data before SessionActivity can be opened with it.
        loadData();
        OnNowActivity onNow = start(OnNowActivity.class);
        // On Now shows a Play services dialog on start. It is kept to prove that back with the
        // drawer open adds no dialog.
        Dialog playServices = ShadowDialog.getLatestDialog();
        DrawerLayout drawer = onNow.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it: the exit question must not appear.
        onNow.onBackPressed();
        assertSame(playServices, ShadowDialog.getLatestDialog());
        drawer.closeDrawer(GravityCompat.START, false);

        Activity session = start(SessionActivity.class, "session_id", 1);
        session.onBackPressed();
        assertTrue(session.isFinishing());

        onNow.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit the app?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The negative answer keeps the app open. Idling the looper runs the click's queued work
        // before the check.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(onNow.isFinishing());
        onNow.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(onNow.isFinishing());

        // Other drawer screens finish on back and hand over to On Now.
        Activity about = start(AboutActivity.class);
        about.onBackPressed();
        assertTrue(about.isFinishing());
        nextScreen(OnNowActivity.class);

        // After recreation, as on rotation, back must still lead to On Now.
        Robolectric.buildActivity(AboutActivity.class).setup().recreate().get().onBackPressed();
        nextScreen(OnNowActivity.class);
    }

    @Test
    public void fullAgendaListsEachDaysSessionsAndATapOpensOne() throws Exception {
        loadData();
        Activity screen = start(FullAgendaActivity.class);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals(Arrays.asList("Tuesday", "Wednesday", "Thursday"), Arrays.asList(
                tabs.getTabAt(0).getText(), tabs.getTabAt(1).getText(), tabs.getTabAt(2).getText()));
        ListView list = page(screen.findViewById(R.id.container), 0).getView().findViewById(R.id.listView);
        // Unlike On Now, these times are fixed in the data, so whole rows are compared.
        assertEquals(Arrays.asList("09:00-10:00 | Members Only | Workshop | Room 1", "12:00 | Lunch | Foyer"), rows(list));
        for (int row = 0; row < 2; row++) {
            // Members-only rows are tinted light green and others white; here row 0 is the
            // members-only one.
            ColorDrawable background = (ColorDrawable) list.getAdapter().getView(row, null, list).getBackground();
            assertEquals(app.getColor(row == 0 ? R.color.light_green : android.R.color.white), background.getColor());
        }
        assertEquals(Arrays.asList("10:00-11:00 | Wednesday talk"),
                rows(page(screen.findViewById(R.id.container), 1).getView()));
        ListView wednesday = page(screen.findViewById(R.id.container), 1).getView().findViewById(R.id.listView);
        // Passing the members-only Tuesday row as convertView checks that a recycled row keeps
        // none of its old texts.
        assertEquals(Arrays.asList("10:00-11:00", "Wednesday talk"),
                texts(wednesday.getAdapter().getView(0, list.getAdapter().getView(0, null, list), wednesday)));
        // A tap on the second row opens that session, which has id 5 in the data.
        list.performItemClick(null, 1, 0);
        Intent session = nextScreen(SessionActivity.class);
        assertEquals(5, session.getIntExtra("session_id", 0));
    }

    @Test
    public void sessionShowsOneSessionAndItsChatButtonOpensTheChat() throws Exception {
        loadData();
        Activity screen = start(SessionActivity.class, "session_id", 2);
        ListView list = page(screen.findViewById(R.id.container), 0).getView().findViewById(R.id.listView);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("| Panel | Hall B | Chat"));
        // The Chat button in the row, found by its label, opens the chat for the same session id.
        find(list.getAdapter().getView(0, null, list), "Chat").performClick();
        Intent chat = nextScreen(ChatActivity.class);
        assertEquals(2, chat.getIntExtra("session_id", 0));

        ListView keynote = page(start(SessionActivity.class, "session_id", 1).findViewById(R.id.container), 0).getView().findViewById(R.id.listView);
        ListView later = page(start(SessionActivity.class, "session_id", 3).findViewById(R.id.container), 0).getView().findViewById(R.id.listView);
        // The keynote row, with its chairman, description and speaker, is recycled into session
        // 3's list. Only the title and the Chat label may follow the time.
        List<String> recycled = texts(later.getAdapter().getView(0, keynote.getAdapter().getView(0, null, keynote), later));
        assertEquals(Arrays.asList("Later", "Chat"), recycled.subList(1, recycled.size()));
    }

    @Test
    public void chatSendsForARegisteredUserAndListsTheSessionsComments() throws Exception {
        loadData();
        registerUser("mia@example.org", "Mia Wong");
        ChatActivity chat = start(ChatActivity.class, "session_id", 2);
        // Lets the chat screen's first fetch finish before anything is sent.
        idleFor(500);
        // An empty comment is not sent, which is why only two rows appear.
        send(chat, "");
        send(chat, "Hello");
        send(chat, "Is the panel recorded?");
        // Sent comments show up asynchronously, so the test waits for both rows.
        waitFor(() -> rows(chat.getWindow().getDecorView()).size() == 2);
        List<String> rows = rows(chat.getWindow().getDecorView());
        // The info part is the author and the time as HH:mm dd/MM/yyyy, the same form RulesTest
        // checks.
        assertTrue(rows.get(0).matches("Hello \\| Mia Wong \\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
        assertTrue(rows.get(1).startsWith("Is the panel recorded? | Mia Wong "));
        assertEquals("", ((EditText) chat.findViewById(R.id.editText)).getText().toString());

        // A second screen on the same session lists the same comments fetched from the server.
        ChatActivity other = start(ChatActivity.class, "session_id", 2);
        waitFor(() -> rows(other.getWindow().getDecorView()).size() == 2);
        assertEquals(rows, rows(other.getWindow().getDecorView()));

        new UserManager(app).removeUser();
        // Without a stored user, Send opens the register screen and keeps the typed text.
        send(other, "Anyone?");
        nextScreen(RegisterActivity.class);
        assertEquals("Anyone?", ((EditText) other.findViewById(R.id.editText)).getText().toString());

        // A user stored locally but unknown to the server is refused: a toast appears and the text
        // is kept for resending.
        new UserManager(app).setUser("ghost@example.org", "Not Registered There");
        send(other, "Hello?");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your comment could not be sent", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello?", ((EditText) other.findViewById(R.id.editText)).getText().toString());

        // Builds a chat that the system could destroy directly, then reads its manager's private
        // timer by reflection.
        ActivityController<ChatActivity> closedBySystem = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup();
        Timer polling = (Timer) field(field(closedBySystem.get(), "chatManager"), "timer");
        closedBySystem.destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so this proves
        // destroy cancelled the polling timer.
        assertThrows(IllegalStateException.class, () -> polling.schedule(new TimerTask() { public void run() { } }, 1000));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.editText)).setText(text);
        find(chat.getWindow().getDecorView(), "Send").performClick();
    }

    @Test
    public void attendeesAreSearchedAndATapShowsTheirDetails() throws Exception {
        // The search text matches part of a name regardless of case, keeping the two names that
        // contain it.
        Activity person = searchAndOpen(AttendeeListActivity.class, Arrays.asList("Attendee Five", "Jane Doe", "Karl Janssen"), "JA", Arrays.asList("Jane Doe", "Karl Janssen"),
                AttendeeDetailActivity.class, "attendee_id", 7);
        // Texts under the picture's parent, in layout order: name, role, company, email, website
        // and bio.
        assertEquals(Arrays.asList("Jane Doe", "Buyer", "Zenith Pumps", "jane@zenith.example", "https://zenith.example/jane", "Buys pumps."),
                texts((View) person.findViewById(R.id.imageView).getParent()));
        person.findViewById(R.id.textViewEmail).performClick();
        // Email opens a chooser; the actual send intent is wrapped inside it as EXTRA_INTENT.
        Intent email = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("jane@zenith.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("message/rfc822", email.getType());
        person.findViewById(R.id.textViewWebsite).performClick();
        assertEquals("https://zenith.example/jane", next().getDataString());
    }

    @Test
    public void speakersAreSearchedAndATapShowsTheirDetails() throws Exception {
        Activity person = searchAndOpen(SpeakerListActivity.class, Arrays.asList("Grace Hopper-Smith", "Ivan Petrov"), "petrov", Arrays.asList("Ivan Petrov"),
                AttendeeDetailActivity.class, "attendee_id", 6);
        assertEquals("Builds widgets.", ((TextView) person.findViewById(R.id.textViewBio)).getText().toString());
    }

    @Test
    public void supportersAreSearchedAndATapShowsTheirDetails() throws Exception {
        Activity company = searchAndOpen(SupporterListActivity.class, Arrays.asList("Acme Widgets", "Zenith Pumps"), "zen", Arrays.asList("Zenith Pumps"),
                SupporterDetailActivity.class, "supporter_id", 2);
        assertEquals(Arrays.asList("Zenith Pumps", "https://zenith.example", "Makes pumps."),
                texts((View) company.findViewById(R.id.imageView).getParent()));
        company.findViewById(R.id.textViewWebsite).performClick();
        assertEquals("https://zenith.example", next().getDataString());
    }

    /** Lists everyone, filters by the search text, taps the first match and opens its screen with its picture. */
    private Activity searchAndOpen(Class<?> listScreen, List<String> all, String search, List<String> found,
                                   Class<?> detailScreen, String extra, int id) throws Exception {
        loadData();
        Activity list = start(listScreen);
        assertEquals(all, rows(list.getWindow().getDecorView()));
        ((EditText) list.findViewById(R.id.editText)).setText(search);
        // Filtering may finish after the text change, so the test waits for the expected rows.
        waitFor(() -> rows(list.getWindow().getDecorView()).equals(found));
        assertEquals(found, rows(list.getWindow().getDecorView()));
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // nextScreen only checks the intent; the detail screen is then started directly with the
        // same extra.
        Intent detail = nextScreen(detailScreen);
        assertEquals(id, detail.getIntExtra(extra, 0));
        Activity screen = start(detailScreen, extra, id);
        // The picture arrives through the shared Volley queue, so the test waits for the drawable.
        waitFor(() -> ((ImageView) screen.findViewById(R.id.imageView)).getDrawable() != null);
        assertNotNull(((ImageView) screen.findViewById(R.id.imageView)).getDrawable());
        return screen;
    }

    @Test
    public void notificationsAreListedAndOpenWhenTheAppIsStartedFromOne() throws Exception {
        Activity screen = start(NotificationActivity.class);
        // Notifications are fetched when the screen opens, hence the wait for two rows.
        waitFor(() -> rows(screen.getWindow().getDecorView()).size() == 2);
        assertEquals(Arrays.asList("Coffee is served | 2020-01-14 10:30", "Room change | 2020-01-15 08:15"),
                rows(screen.getWindow().getDecorView()));

        // A launch carrying is_notification ends the splash at once and goes to the notification
        // list instead of On Now.
        Activity onNow = start(SplashActivity.class, "is_notification", 1);
        assertTrue(onNow.isFinishing());
        nextScreen(NotificationActivity.class);
    }

    @Test
    public void aboutEntriesOpenTheDiallerEmailAndWebsite() throws Exception {
        Activity screen = start(AboutActivity.class);
        // Entries, their string values and the URI prefixes are paired by index: three phone
        // numbers, two emails and the website.
        int[] entries = {R.id.contact1TextView, R.id.contact4TextView, R.id.aboutPhoneListingTextView,
                R.id.aboutEmailListingTextView, R.id.aboutQueriesToTextView, R.id.aboutWebsiteListingTextView};
        int[] values = {R.string.contact1_phone, R.string.contact4_phone, R.string.about_aicc_phonenumber,
                R.string.about_aicc_email, R.string.rich_email, R.string.aicc_website};
        String[] uris = {"tel:", "tel:", "tel:", "mailto:", "mailto:", ""};
        for (int i = 0; i < entries.length; i++) {
            screen.findViewById(entries[i]).performClick();
            Intent intent = next();
            // Email entries may be wrapped in a chooser, so the inner intent is unwrapped before
            // checking.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Decoding undoes any encoding in the data URI. For entry 3 the expected value is
            // mailto: followed by the listed email.
            assertEquals(uris[i] + app.getString(values[i]), Uri.decode(intent.getDataString()));
            // Indexes 0 to 2 dial, 3 and 4 send to an address, and 5 views the website.
            assertEquals(i < 3 ? Intent.ACTION_DIAL : i < 5 ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, intent.getAction());
        }
    }

    @Test
    public void theHostStartingTheTokenServicePostsThePushToken() throws Exception {
        // The manifest must route the token-refresh action to this service, which is how the
        // platform reaches it.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // Starting the service posts the device token, so the server's device list grows to one
        // entry.
        waitFor(() -> server.devices().length() == 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.devices().getJSONObject(0).getString("token"));
        assertEquals(0, server.devices().getJSONObject(0).getInt("os_code"));
    }

    @Test
    public void theHostStartingTheMessagingServiceHandsItTheMessage() {
        // Only checks that the manifest routes messaging events here and that handling one with a
        // text extra does not throw.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()).putExtra("text", "Hi");
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void onNowAndSessionShowGooglesDialogWhenPlayServicesNeedTheUser() throws Exception {
        // On Now shows the Play services dialog at start here.
        start(OnNowActivity.class);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        loadData();
        start(SessionActivity.class, "session_id", 1);
        // The session screen shows its own dialog rather than reusing On Now's.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
    }
}
