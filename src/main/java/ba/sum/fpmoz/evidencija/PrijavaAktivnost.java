/*
 * Registers and signs in users with email and password through Firebase Authentication, then sends
 * signed-in users to a screen chosen by role. Registration creates the account, forces a fresh ID
 * token and saves a User record keyed by the UID under "users". It reports the result in a toast
 * and does not navigate anywhere. Login looks up the signed-in email in an in-memory role map,
 * defaulting to USER, and opens either the admin home screen or the regular home screen. Both
 * paths reject empty fields first and show a loading dialog that the first completion callback
 * hides.
 */
package ba.sum.fpmoz.evidencija;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import dialogs.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import models.User;

public class PrijavaAktivnost extends AppCompatActivity {
    EditText email_korisnika_txt;
    EditText lozinka_korisnika_txt;

    Button signup_btn;
    Button login_btn;

    LoadingDialog dialog;
    FirebaseAuth auth;
    DatabaseReference dbUsers;

    /**
     * Maps an email to a role. Any email not in the map is treated as USER at login. The map is
     * filled only in onCreate and is never persisted.
     */
    Map<String, String> roles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prijava_aktivnost);
        auth = FirebaseAuth.getInstance();
        roles = new HashMap<>();
        roles.put("admin@mail.example", "ADMIN");

        email_korisnika_txt = findViewById(R.id.email_korisnika_txt);
        lozinka_korisnika_txt = findViewById(R.id.lozinka_korisnika_txt);
        login_btn = findViewById(R.id.login_btn);
        signup_btn = findViewById(R.id.signup_btn);

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = email_korisnika_txt.getText().toString();
                String password = lozinka_korisnika_txt.getText().toString();

                // Both fields must be non-empty. Values are not trimmed, so input made only of
                // spaces passes this check.
                if (!email.equals("") && !password.equals("")) {
                    // A new dialog is created for each attempt, and the field keeps only the
                    // latest one for onDestroy to hide.
                    dialog = new LoadingDialog(PrijavaAktivnost.this);
                    dialog.show();
                    auth.createUserWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                // Hidden on the first callback, so the token fetch and database
                                // save that follow run without a dialog.
                                dialog.hide();
                                if(task.isSuccessful()) {
                                    FirebaseUser firebaseUser = task.getResult().getUser();
                                    if (firebaseUser != null) {
                                        dbUsers = FirebaseDatabase.getInstance().getReference("users");

                                        String id = firebaseUser.getUid();
                                        // Passing true forces the token to be refreshed rather
                                        // than read from cache.
                                        firebaseUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                            @Override
                                            public void onComplete(@NonNull Task<GetTokenResult> tokenTask) {
                                                // If fetching the token fails, the token is stored
                                                // as null and the user record is still saved.
                                                String token = tokenTask.isSuccessful() ? tokenTask.getResult().getToken() : null;
                                                User user = new User(firebaseUser.getUid(), firebaseUser.getEmail(), token, "PHOTO_URL");

                                                // The record is keyed by UID, so saving again for
                                                // the same account overwrites it rather than adding
                                                // another.
                                                dbUsers.child(id).setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> saveTask) {
                                                        if (saveTask.isSuccessful()) {
                                                            Toast toast = Toast.makeText(getApplicationContext(), "Uspješna registracija na sustav.", Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }
                                                        else {
                                                            Toast toast = Toast.makeText(getApplicationContext(), "Neuspješna registracija na sustav. - " + saveTask.getException().getMessage(), Toast.LENGTH_LONG);
                                                            toast.show();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                                else {
                                    // The message from createUserWithEmailAndPassword is appended,
                                    // so the user sees the reason the account was not created.
                                    Toast toast = Toast.makeText(getApplicationContext(), "Neuspješna registracija na sustav. - " + task.getException().getMessage(), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }
                        });
                }
                else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Molimo unesite podatke za prijavu.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = email_korisnika_txt.getText().toString();
                String password = lozinka_korisnika_txt.getText().toString();

                // Unlike sign-up, a login with an empty field shows no message and does nothing.
                if (!email.equals("") && !password.equals("")) {
                    dialog = new LoadingDialog(PrijavaAktivnost.this);
                    dialog.show();
                    auth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(PrijavaAktivnost.this, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    dialog.hide();
                                    if (task.isSuccessful()) {
                                        String role;
                                        // A null lookup means the email is not in the map, so the
                                        // role falls back to USER.
                                        if (roles.get(auth.getCurrentUser().getEmail()) != null)
                                            role = roles.get(auth.getCurrentUser().getEmail());
                                        else
                                            role = "USER";

                                        // Only ADMIN and USER lead anywhere, and any other role
                                        // opens nothing. This activity is not finished, so Back
                                        // returns to the login form.
                                        if (role.equals("ADMIN")) {
                                            Intent intent = new Intent(PrijavaAktivnost.this, AdminPocetnaActivity.class);
                                            startActivity(intent);
                                        } else if (role.equals("USER")) {
                                            Intent intent = new Intent(PrijavaAktivnost.this, PocetnaAktivnost.class);
                                            startActivity(intent);
                                        }

                                    } else {
                                        Toast toast = Toast.makeText(PrijavaAktivnost.this, "Greška prilikom prijave!- " + task.getException().getMessage(),
                                                Toast.LENGTH_LONG);

                                        toast.show();
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is null if neither button was ever pressed, because it is created only inside
        // the click handlers.
        if (dialog != null) {
            dialog.hide();
        }
        super.onDestroy();
    }
}
