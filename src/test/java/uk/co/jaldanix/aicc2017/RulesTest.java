/*
 * Checks the rules the screens depend on: session timing, description and info text formats, and
 * searching and caching in DataManager. It also covers incremental chat polling, a queue built
 * against an unreachable server, and which agenda tab opens on a given day. Most tests call the
 * app's classes directly against the same ConferenceServer that ServerTest starts.
 */
package uk.co.jaldanix.aicc2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stub.StartApp.waitFor;
import static uk.co.jaldanix.aicc2017.classes.Util.convertStringToDate;

import android.support.design.widget.TabLayout;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.jaldanix.aicc2017.classes.ChatManager;
import uk.co.jaldanix.aicc2017.classes.DataManager;
import uk.co.jaldanix.aicc2017.classes.UserManager;
import uk.co.jaldanix.aicc2017.classes.Util;
import uk.co.jaldanix.aicc2017.controller.activity.FullAgendaActivity;
import uk.co.jaldanix.aicc2017.model.Comment;
import uk.co.jaldanix.aicc2017.model.Person;
import uk.co.jaldanix.aicc2017.model.Session;

/** The rules that the jobs rest on. */
public class RulesTest extends ServerTest {

    @Test
    public void aSessionIsOnFromItsStartToItsEndAndUpNextInTheHourBefore() throws Exception {
        // A session is on from its start up to but not including its end. It is up next during the
        // hour before its start, with both ends of that hour excluded.
        Session talk = new Session(new JSONObject("{start_datetime: '2020-01-14 10:00', end_datetime: '2020-01-14 10:30'}"));
        assertFalse(talk.isOnAtTime(convertStringToDate("2020-01-14 09:59")));
        assertTrue(talk.isOnAtTime(convertStringToDate("2020-01-14 10:00")));
        assertTrue(talk.isOnAtTime(convertStringToDate("2020-01-14 10:29")));
        assertFalse(talk.isOnAtTime(convertStringToDate("2020-01-14 10:30")));
        // Exactly one hour before the start is not yet up next; one minute later is.
        assertFalse(talk.isUpNextAtTime(convertStringToDate("2020-01-14 09:00")));
        assertTrue(talk.isUpNextAtTime(convertStringToDate("2020-01-14 09:01")));
        // At its start it is on, and no longer up next.
        assertFalse(talk.isUpNextAtTime(convertStringToDate("2020-01-14 10:00")));
        assertEquals("10:00-10:30", talk.getTimeString());
        assertFalse(talk.isMembersOnly());

        // A session whose start equals its end counts as on for half an hour. It is on one minute
        // before that mark, off at it, and shown with a single time.
        Session moment = new Session(new JSONObject("{start_datetime: '2020-01-14 12:00', end_datetime: '2020-01-14 12:00'}"));
        assertTrue(moment.isOnAtTime(convertStringToDate("2020-01-14 12:29")));
        assertFalse(moment.isOnAtTime(convertStringToDate("2020-01-14 12:30")));
        assertEquals("12:00", moment.getTimeString());
    }

    @Test
    public void aPersonIsDescribedByNameRoleAndCompanyWhereKnown() throws Exception {
        // Present parts are joined with a comma and space, in the order name, role, company name.
        assertEquals("Ann", new Person(new JSONObject("{name: 'Ann'}")).getDescription());
        assertEquals("Ann, Acme", new Person(new JSONObject("{name: 'Ann', company: {name: 'Acme'}}")).getDescription());
        assertEquals("Ann, CTO, Acme", new Person(new JSONObject("{name: 'Ann', role: 'CTO', company: {name: 'Acme'}}")).getDescription());
    }

    @Test
    public void aCommentsInfoIsItsAuthorAndTime() throws Exception {
        Comment comment = new Comment(new JSONObject("{id: 3, text: 'Hi', person: {name: 'Mia Wong'}, created: '2020-01-02 09:05'}"));
        assertEquals("Mia Wong 09:05 02/01/2020", comment.getInfoText());
    }

    @Test
    public void dataIsSearchedByPartOfTheNameAndPeopleFoundBySpeakersFirst() throws Exception {
        loadData();
        DataManager data = DataManager.getInstance(app);
        assertEquals(3, data.getPeopleByName("").size());
        assertEquals("Acme Widgets", data.getCompaniesByName("ACME").get(0).getName());
        // Lookup by id covers both speakers and attendees in the loaded data, and yields null for
        // an unknown id.
        assertEquals("Grace Hopper-Smith", data.getPersonById(5).getName());
        assertEquals("Karl Janssen", data.getPersonById(8).getName());
        assertNull(data.getPersonById(99));
    }

    @Test
    public void partialDataReplacesOnlyWhatItCarriesAndTheCopyIsLoadedAtTheNextStart() throws Exception {
        loadData();
        // Data holding only speakers replaces the speakers and leaves companies and the serial as
        // loaded.
        DataManager.getInstance(app).setAppData(new JSONObject("{speakers: [{id: 9, name: 'New Speaker'}]}"));
        assertEquals("New Speaker", DataManager.getInstance(app).getSpeakersByName("").get(0).getName());
        assertEquals(2, DataManager.getInstance(app).getCompanies().size());
        assertEquals(7, DataManager.getInstance(app).getSerial());

        // Clearing the singleton makes the next getInstance read the saved copy. That copy still
        // holds the two speakers from the server load, not the one set in memory.
        newInstall();
        DataManager nextStart = DataManager.getInstance(app);
        assertEquals(7, nextStart.getSerial());
        assertEquals(2, nextStart.getSpeakers().size());
        // Two sessions are on now because data.json times are set relative to when the server
        // started.
        assertEquals(2, nextStart.getSessionsAtDateTime(new Date()).size());
    }

    @Test
    public void chatAsksOnlyForCommentsAfterTheHighestIdSeen() throws Exception {
        loadData();
        registerUser("noor@example.org", "Noor Ali");
        Session session = DataManager.getInstance(app).getSessionById(7);
        List<Comment> sent = new ArrayList<>();
        // The writer gets every comment back as it appears; waiting for id 2 means both comments
        // are on the server.
        ChatManager writer = new ChatManager(session, sent::addAll, app.getRequestQueue(), app);
        writer.submitComment("one");
        writer.submitComment("two");
        waitFor(() -> sent.stream().anyMatch(comment -> comment.getId() == 2));

        List<List<Comment>> batches = new ArrayList<>();
        ChatManager reader = new ChatManager(session, batches::add, app.getRequestQueue(), 1, app);
        // Enough time for exactly one poll, whose batch holds the two earlier comments.
        idleFor(1500);
        int polled = batches.size();
        assertEquals(1, polled);
        assertEquals(2, batches.get(polled - 1).size());
        // The next batch holds only the new comment, id 3, showing that later polls ask only
        // beyond the highest id already seen.
        writer.submitComment("three");
        waitFor(() -> batches.size() > polled);
        // Closing both stops further polls, so the batch count stays one above the first poll.
        writer.close();
        reader.close();
        assertEquals(polled + 1, batches.size());
        assertEquals(1, batches.get(polled).size());
        assertEquals(3, batches.get(polled).get(0).getId());
    }

    @Test
    public void theConferenceWeekStartsOnMondayTheThirteenth() {
        assertTrue(Util.isDateOnDate(Util.monday(), convertStringToDate("2020-01-13 09:00")));
    }

    @Test
    public void registeringWithoutTheServerSaysSomethingWentWrong() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("aicc.server", "http://127.0.0.1:" + closedPort);
        // Builds the queue while the property points at the closed port. The property is then
        // restored, but the built queue keeps the closed port.
        app.getRequestQueue();
        System.setProperty("aicc.server", server.url());
        String[] said = new String[1];
        new UserManager(app).register("lee@example.org", "Lee Chan", app.getRequestQueue(), (success, message) -> said[0] = message);
        waitFor(() -> said[0] != null);
        assertEquals("Something went wrong there", said[0]);
        assertFalse(new UserManager(app).isUser());
    }

    @Test
    @Config(instrumentedPackages = "uk.co.jaldanix.aicc2017.classes", shadows = ConferenceDays.class)
    public void fullAgendaOpensOnTodaysTab() throws Exception {
        for (ConferenceDays.today = 0; ConferenceDays.today < 3; ConferenceDays.today++) {
            TabLayout tabs = start(FullAgendaActivity.class).findViewById(R.id.tabs);
            // Each run makes a different day today, and the agenda opens on that day's tab.
            assertEquals(ConferenceDays.today, tabs.getSelectedTabPosition());
        }
    }

    /** Moves the three conference days so that the one at index "today" is today. */
    @Implements(Util.class)
    public static class ConferenceDays {
        static int today;

        @Implementation
        protected static Date tuesday() {
            return day(0);
        }

        @Implementation
        protected static Date wednesday() {
            return day(1);
        }

        @Implementation
        protected static Date thursday() {
            return day(2);
        }

        private static Date day(int index) {
            // For today = 1, day 0 is one day before now, day 1 is now and day 2 is one day after.
            return new Date(System.currentTimeMillis() + (index - today) * 86_400_000L);
        }
    }
}
