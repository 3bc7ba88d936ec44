/*
 * Tests the login screen. Sign-up stores a users/<uid> node and shows a success toast. A taken
 * email or an empty password is refused with no new screen. Login opens one home for the admin and
 * another for everyone else, and a wrong password shows an error.
 */
package ba.sum.fpmoz.evidencija;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrijavaAktivnostTest extends AppTest {

    @Test
    public void signUpStoresTheUserAndRefusesATakenEmailOrAnEmptyField() {
        String uid = signUp("iva@mail.example");
        assertEquals("Uspješna registracija na sustav.", ShadowToast.getTextOfLatestToast());
        User user = read("users/" + uid).getValue(User.class);
        assertEquals(uid, user.getUid());
        assertEquals("iva@mail.example", user.getEmail());
        assertEquals("PHOTO_URL", user.getPhotoUrl());
        // The stored token must equal the one handed out without a forced refresh. That token
        // stays fixed once made, so the two match.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken(), user.getToken());

        PrijavaAktivnost prijava = start();
        // Signing up the same address again is refused, and the toast shows the auth error's
        // message after the fixed prefix.
        submit(prijava, "iva@mail.example", "drugalozinka", R.id.signup_btn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Neuspješna registracija na sustav. - "));

        // An empty password gives the fill-in message, and none of these attempts started a
        // screen.
        submit(prijava, "novi@mail.example", "", R.id.signup_btn);
        assertEquals("Molimo unesite podatke za prijavu.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(prijava).getNextStartedActivity());
    }

    @Test
    public void logInOpensTheUsersOrTheAdminsHomeAndRejectsAWrongPassword() throws Exception {
        signUp("marko@mail.example");
        signUp("admin@mail.example");
        assertTrue(logIn("marko@mail.example") instanceof PocetnaAktivnost);
        assertTrue(logIn("admin@mail.example") instanceof AdminPocetnaActivity);

        PrijavaAktivnost prijava = start();
        ((EditText) prijava.findViewById(R.id.email_korisnika_txt)).setText("marko@mail.example");
        ((EditText) prijava.findViewById(R.id.lozinka_korisnika_txt)).setText("kriva");
        prijava.findViewById(R.id.login_btn).performClick();
        // Clicks without idling, so the loading dialog is still up. It is hidden only once the
        // queued failure is handled, which then shows the error toast.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Greška prilikom prijave!- "));
        assertNull(shadowOf(prijava).getNextStartedActivity());
    }
}
