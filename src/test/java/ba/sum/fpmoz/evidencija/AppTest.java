/*
 * Base for the Robolectric tests. Its helpers walk the app from the launcher screen through
 * sign-up or login to the next activity, and read, seed and count the in-memory Firebase directly.
 * All of this goes through the process-wide FirebaseAuth and FirebaseDatabase singletons, so the
 * @Before step wipes them before each test. signUp and logIn leave that account as FirebaseAuth's
 * current user. next works only after the starting screen has handled its answer, which submit
 * ensures by idling the main looper.
 */
package ba.sum.fpmoz.evidencija;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import models.Prisustvo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app at PrijavaAktivnost, and follows its screens as the app opens them. */
abstract class AppTest {

    /** Each test starts with no accounts and an empty database. */
    @Before
    public void emptyAccountsAndDatabase() throws Exception {
        // FirebaseAuth offers no way to delete accounts, so its private users and passwords maps
        // are cleared through reflection. Renaming either field breaks every test.
        for (String accounts : new String[] {"users", "passwords"}) {
            Field field = FirebaseAuth.class.getDeclaredField(accounts);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(FirebaseAuth.getInstance())).clear();
        }
        // Removing the two top-level nodes also notifies any listener still registered at or under
        // them.
        FirebaseDatabase.getInstance().getReference("users").removeValue();
        FirebaseDatabase.getInstance().getReference("prisustvo").removeValue();
    }

    /** Starts the launcher activity that the manifest names, as a tap on the app's icon does. */
    static PrijavaAktivnost start() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ba.sum.fpmoz.evidencija");
        // Fails if the manifest's launcher is any activity other than PrijavaAktivnost.
        assertEquals(PrijavaAktivnost.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PrijavaAktivnost.class, launcher).setup().get();
    }

    /** Types the email and password and taps the button, then lets the answer arrive. */
    static void submit(PrijavaAktivnost prijava, String email, String password, int button) {
        ((EditText) prijava.findViewById(R.id.email_korisnika_txt)).setText(email);
        ((EditText) prijava.findViewById(R.id.lozinka_korisnika_txt)).setText(password);
        prijava.findViewById(button).performClick();
        // Runs the work posted to the main thread, such as task callbacks, toasts and activity
        // starts, before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a new user up and returns the uid. */
    static String signUp(String email) {
        submit(start(), email, "lozinka1", R.id.signup_btn);
        // Sign-up also signs the new account in, so the current user is the one just made.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Logs in from a new start and opens the screen that the login starts. */
    static <T extends Activity> T logIn(String email) throws Exception {
        PrijavaAktivnost prijava = start();
        // Every account made by signUp has the password "lozinka1", so logIn works only for those.
        submit(prijava, email, "lozinka1", R.id.login_btn);
        return next(prijava);
    }

    /** Opens the activity that the given one started last; its loading dialog is hidden by then. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so a second call gives the
        // following start, or null. With null, the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Checks the most recently made dialog, which is the new screen's loading dialog if it
        // made one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    static DataSnapshot read(String path) {
        // The one-element array lets the anonymous listener hand the snapshot out. This works only
        // because the in-memory database calls onDataChange before addListenerForSingleValueEvent
        // returns.
        DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // This is null if the listener was never called.
        return read[0];
    }

    /** How many value listeners the database holds. */
    static int listeners() throws Exception {
        // Reads the in-memory database's private listeners map, one entry per registered value
        // listener.
        Field field = FirebaseDatabase.class.getDeclaredField("listeners");
        field.setAccessible(true);
        return ((Map<?, ?>) field.get(FirebaseDatabase.getInstance())).size();
    }

    static Date at(String dateTime) throws Exception {
        // The pattern keeps the dot after the year, e.g. "14.03.2021. 09:15:00". Parsing uses the
        // JVM's default time zone.
        return new SimpleDateFormat("dd.MM.yyyy. HH:mm:ss").parse(dateTime);
    }

    static void storeRecord(String uid, String status, Date when) {
        DatabaseReference prisustvo = FirebaseDatabase.getInstance().getReference("prisustvo");
        // The record carries its own push key as its ID, so a test can read it back at
        // prisustvo/<ID>.
        String key = prisustvo.push().getKey();
        prisustvo.child(key).setValue(new Prisustvo(key, uid, status, when));
    }
}
