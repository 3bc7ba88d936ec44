/*
 * Drives the admin screens through the app's real login flow under Robolectric. Before each test
 * three accounts are signed up, then the admin logs in. The tests type into the search box, tap
 * rows and buttons, and follow each started screen with next. Records are seeded straight into the
 * in-memory database with storeRecord and checked with read and records. The last test counts the
 * database's value listeners while each screen moves through its lifecycle.
 */
package ba.sum.fpmoz.evidencija;

import static ba.sum.fpmoz.evidencija.PocetnaAktivnostTest.records;
import static ba.sum.fpmoz.evidencija.PocetnaAktivnostTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdminPocetnaActivityTest extends AppTest {

    /**
     * Joins the textViewIme of every row in the admin's user list with single spaces, so one
     * assertion can compare the whole visible list in order. An empty list gives "".
     */
    static String emails(AdminPocetnaActivity admin) {
        ListAdapter users = ((ListView) admin.findViewById(R.id.listViewUsers)).getAdapter();
        String emails = "";
        for (int i = 0; i < users.getCount(); i++) {
            emails += row(users, i, R.id.textViewIme) + " ";
        }
        return emails.trim();
    }

    String petra;
    String luka;

    /**
     * JUnit runs AppTest's emptying step first, so these three are the only accounts. Petra's
     * address starts with a capital P so the filter can be checked for case.
     */
    @Before
    public void signUpAdminPetraAndLuka() {
        signUp("admin@mail.example");
        petra = signUp("Petra@mail.example");
        luka = signUp("luka@mail.example");
    }

    @Test
    public void listLeavesTheAdminOutAndFiltersByEmail() throws Exception {
        AdminPocetnaActivity admin = logIn("admin@mail.example");
        String all = emails(admin);
        // Three accounts exist but only two rows show: the logged-in admin is left out.
        assertEquals(2, all.split(" ").length);
        assertTrue(all.contains("luka@mail.example") && all.contains("Petra@mail.example"));

        EditText search = admin.findViewById(R.id.editTextSearch);
        search.setText("PET");
        assertEquals("Petra@mail.example", emails(admin));
        search.setText("");
        assertEquals(all, emails(admin));
    }

    @Test
    public void aTappedUserOfAFilteredListOpensThatUsersDays() throws Exception {
        storeRecord(luka, "DOLAZAK", at("14.03.2021. 09:15:00"));
        storeRecord(luka, "PAUZA", at("14.03.2021. 12:00:00"));
        storeRecord(luka, "DOLAZAK", at("15.03.2021. 08:00:00"));
        storeRecord(petra, "DOLAZAK", at("13.03.2021. 08:00:00"));
        AdminPocetnaActivity admin = logIn("admin@mail.example");

        ((EditText) admin.findViewById(R.id.editTextSearch)).setText("luka");
        ListView users = admin.findViewById(R.id.listViewUsers);
        // A row with a focusable view in it would take no tap.
        assertFalse(users.getAdapter().getView(0, null, users).hasFocusable());
        Shadows.shadowOf(users).performItemClick(0);
        AdminKorisnikPovijestActivity povijest = next(admin);
        assertEquals("luka@mail.example", ((TextView) povijest.findViewById(R.id.textViewIme)).getText().toString());
        ListView days = povijest.findViewById(R.id.listViewPrisustvo);
        // Luka has records on 14 and 15 March, so there are two day rows, and Petra's 13 March
        // record is not among them. Row 0 is 14 March with 2 entries (DOLAZAK 09:15, PAUZA 12:00),
        // so days run oldest first.
        assertEquals(2, days.getAdapter().getCount());
        assertEquals("14.03.2021.", row(days.getAdapter(), 0, R.id.textViewDatum));
        assertEquals("2", row(days.getAdapter(), 0, R.id.textViewBrojZapisa));

        Shadows.shadowOf(days).performItemClick(0);
        AdminKorisnikPovijestDetaljiActivity detalji = next(povijest);
        assertEquals("luka@mail.example", ((TextView) detalji.findViewById(R.id.textViewIme)).getText().toString());
        assertEquals("14.03.2021.", ((TextView) detalji.findViewById(R.id.textViewDatum)).getText().toString());
        ListAdapter entries = ((ListView) detalji.findViewById(R.id.listViewPrisustvo)).getAdapter();
        // Within the day, entries run by time: DOLAZAK at 09:15 is row 0 and PAUZA at 12:00 is row
        // 1.
        assertEquals("PAUZA", row(entries, 1, R.id.textViewStatus));
    }

    @Test
    public void deleteRemovesTheUserAndOnlyTheirRecords() throws Exception {
        storeRecord(luka, "DOLAZAK", at("14.03.2021. 09:15:00"));
        storeRecord(petra, "DOLAZAK", at("14.03.2021. 08:00:00"));
        storeRecord(luka, "ODLAZAK", at("14.03.2021. 17:00:00"));
        AdminPocetnaActivity admin = logIn("admin@mail.example");

        EditText search = admin.findViewById(R.id.editTextSearch);
        search.setText("luka");
        ListView users = admin.findViewById(R.id.listViewUsers);
        // Clicks the delete button inside row 0 of the filtered list, which is Luka's row.
        users.getAdapter().getView(0, null, users).findViewById(R.id.imageButtonDelete).performClick();
        search.setText("");
        assertEquals("Petra@mail.example", emails(admin));
        // Luka's users node is gone. Of the three records only Petra's remains, so records were
        // removed by user id, including both of Luka's.
        assertNull(read("users/" + luka).getValue(Object.class));
        assertEquals(1, records().size());
        assertEquals(petra, records().get(0).getUserID());
    }

    @Test
    public void screensHearTheDatabaseOnlyWhileStarted() throws Exception {
        // Every screen gets Luka's uid under the "UID" extra.
        Intent uid = new Intent().putExtra("UID", luka);
        for (Class<? extends Activity> screen : Arrays.asList(PocetnaAktivnost.class, KorisnikPovijestActivity.class,
                AdminPocetnaActivity.class, AdminKorisnikPovijestActivity.class)) {
            // setup() runs create, start and resume, so by now the screen has registered its
            // listener.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, uid).setup();
            // Counts are compared with this value, so listeners left behind by earlier screens or
            // sign-ups don't matter. Each stop must take away exactly one listener and each
            // restart must add it back.
            int started = listeners();
            // Another screen opens over it, then it comes back.
            controller.pause().stop();
            assertEquals(started - 1, listeners());
            controller.restart().resume();
            assertEquals(started, listeners());
            // After a second stop and a destroy the count is again one lower, so destroy neither
            // re-adds the listener nor removes a second one.
            controller.pause().stop().destroy();
            assertEquals(started - 1, listeners());
        }
    }
}
