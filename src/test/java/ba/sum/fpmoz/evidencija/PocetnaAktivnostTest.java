/*
 * Tests the user's home screen and history screens. screen encodes the status label and which
 * clock buttons are enabled as one short string. Records are seeded or read back through the
 * in-memory database. The history screens are reached by tapping and following next.
 */
package ba.sum.fpmoz.evidencija;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.Prisustvo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PocetnaAktivnostTest extends AppTest {

    /** The status text, then which of Dolazak, Pauza, Kraj pauze and Odlazak are enabled. */
    static String screen(PocetnaAktivnost pocetna) {
        // For example "NA PAUZI... --K-" means the label reads "NA PAUZI..." and only Kraj pauze
        // is enabled.
        return ((TextView) pocetna.findViewById(R.id.textViewStatus)).getText() + " "
                + (pocetna.findViewById(R.id.btnDolazak).isEnabled() ? "D" : "-")
                + (pocetna.findViewById(R.id.btnPauza).isEnabled() ? "P" : "-")
                + (pocetna.findViewById(R.id.btnKrajPauze).isEnabled() ? "K" : "-")
                + (pocetna.findViewById(R.id.btnOdlazak).isEnabled() ? "O" : "-");
    }

    /**
     * Children come in key order, and push keys count up, so the list is in the order the records
     * were stored.
     */
    static List<Prisustvo> records() {
        List<Prisustvo> records = new ArrayList<>();
        for (DataSnapshot ds : read("prisustvo").getChildren()) {
            records.add(ds.getValue(Prisustvo.class));
        }
        return records;
    }

    /**
     * Builds a fresh row view with no parent and reads one TextView, which shows what the adapter
     * binds for that position.
     */
    static String row(ListAdapter adapter, int position, int textId) {
        return ((TextView) adapter.getView(position, null, null).findViewById(textId)).getText().toString();
    }

    @Test
    public void statusFollowsTheUsersLatestRecordOnly() throws Exception {
        // drugi signs up first and ana last, so ana is the current user and drugi's records must
        // be ignored.
        String drugi = signUp("drugi@mail.example");
        String uid = signUp("ana@mail.example");
        storeRecord(drugi, "DOLAZAK", new Date());
        // Only the other user has a record, so Ana is offline with only Dolazak enabled.
        assertEquals("OFFLINE... D---", screen(logIn("ana@mail.example")));

        // Ana's latest record is PAUZA from 30 s ago. The other user's newer KRAJ PAUZE must not
        // change her status, so she is on a break with only Kraj pauze enabled.
        storeRecord(uid, "DOLAZAK", new Date(System.currentTimeMillis() - 60000));
        storeRecord(uid, "PAUZA", new Date(System.currentTimeMillis() - 30000));
        storeRecord(drugi, "KRAJ PAUZE", new Date());
        assertEquals("NA PAUZI... --K-", screen(logIn("ana@mail.example")));
    }

    @Test
    public void clockActionsStoreRecordsAndSetTheButtons() throws Exception {
        String uid = signUp("ivan@mail.example");
        PocetnaAktivnost pocetna = logIn("ivan@mail.example");
        String[] statuses = {"DOLAZAK", "PAUZA", "KRAJ PAUZE", "ODLAZAK"};
        int[] buttons = {R.id.btnDolazak, R.id.btnPauza, R.id.btnKrajPauze, R.id.btnOdlazak};
        String[] screens = {"NA POSLU... -P-O", "NA PAUZI... --K-", "NA POSLU... -P-O", "OFFLINE... D---"};
        // Each tap stores one record and updates the buttons at once. DOLAZAK enables Pauza and
        // Odlazak, PAUZA only Kraj pauze, KRAJ PAUZE Pauza and Odlazak again, and ODLAZAK only
        // Dolazak.
        for (int i = 0; i < 4; i++) {
            pocetna.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], screen(pocetna));
            // records() follows push order, so index i holds the record made by the i-th tap.
            Prisustvo p = records().get(i);
            assertEquals(statuses[i], p.getStatusID());
            assertEquals(uid, p.getUserID());
            // The record's ID must be the key it is stored under.
            assertEquals(statuses[i], read("prisustvo/" + p.getID()).getValue(Prisustvo.class).getStatusID());
        }
        assertEquals(4, records().size());
        // All four fall in the same second: the latest is still found on a new open.
        assertEquals("OFFLINE... D---", screen(logIn("ivan@mail.example")));
    }

    @Test
    public void historyGroupsTheUsersRecordsByDayAndOpensADay() throws Exception {
        String drugi = signUp("druga@mail.example");
        String uid = signUp("maja@mail.example");
        // Records are stored out of date order: 14 March ODLAZAK, then 2 March DOLAZAK, then 14
        // March DOLAZAK, plus the other user's 14 March PAUZA.
        storeRecord(uid, "ODLAZAK", at("14.03.2021. 17:40:00"));
        storeRecord(uid, "DOLAZAK", at("02.03.2021. 08:00:00"));
        storeRecord(uid, "DOLAZAK", at("14.03.2021. 09:15:00"));
        storeRecord(drugi, "PAUZA", at("14.03.2021. 12:00:00"));

        PocetnaAktivnost pocetna = logIn("maja@mail.example");
        pocetna.findViewById(R.id.btnPovijest).performClick();
        KorisnikPovijestActivity povijest = next(pocetna);
        ListView days = povijest.findViewById(R.id.listViewPrisustvo);
        // Maja has two days, 2 March with one record and 14 March with two, and the other user's
        // PAUZA is not counted. Days come oldest first, whatever order they were stored in.
        assertEquals(2, days.getAdapter().getCount());
        assertEquals("02.03.2021.", row(days.getAdapter(), 0, R.id.textViewDatum));
        assertEquals("1", row(days.getAdapter(), 0, R.id.textViewBrojZapisa));
        assertEquals("14.03.2021.", row(days.getAdapter(), 1, R.id.textViewDatum));
        assertEquals("2", row(days.getAdapter(), 1, R.id.textViewBrojZapisa));

        Shadows.shadowOf(days).performItemClick(1);
        KorisnikPovijestDetaljiActivity detalji = next(povijest);
        assertEquals("14.03.2021.", ((TextView) detalji.findViewById(R.id.textViewDatum)).getText().toString());
        ListAdapter entries = ((ListView) detalji.findViewById(R.id.listViewPrisustvo)).getAdapter();
        assertEquals(2, entries.getCount());
        // Within a day, entries run by time, so DOLAZAK at 09:15:00 comes before ODLAZAK at
        // 17:40:00 even though it was stored later. The row shows only the time.
        assertEquals("09:15:00", row(entries, 0, R.id.textViewDatum));
        assertEquals("DOLAZAK", row(entries, 0, R.id.textViewStatus));
        assertEquals("ODLAZAK", row(entries, 1, R.id.textViewStatus));
        View odlazak = entries.getView(1, null, null);
        // An ODLAZAK row has a ColorDrawable background of #9E9E9E.
        assertEquals(Color.parseColor("#9E9E9E"), ((ColorDrawable) odlazak.getBackground()).getColor());
    }
}
