/*
 * Records attendance events for the signed-in user and keeps the four status buttons in line with
 * that user's latest event. Each action button writes a new record under the "prisustvo" node
 * through insertPrisustvo, then redraws the buttons at once with setButtonStates. The value
 * listener attached in onStart reloads every record, keeps only this user's, picks the newest by
 * date and redraws from its status. The listener is live only between onStart and onStop. The
 * loading dialog shown in onCreate stays up until the first load finishes or is cancelled.
 */
package ba.sum.fpmoz.evidencija;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import models.Prisustvo;

public class PocetnaAktivnost extends AppCompatActivity {
    TextView textViewStatus;
    Button btnPovijest;
    ImageButton btnDolazak;
    ImageButton btnOdlazak;
    ImageButton btnPauza;
    ImageButton btnKrajPauze;

    /**
     * Shared by the writes in insertPrisustvo and by the listener in onStart, so a write made here
     * also triggers a reload.
     */
    DatabaseReference dbRefPrisustvo;
    LoadingDialog dialog;
    String lastStatus;
    FirebaseAuth auth;
    /**
     * Cleared and rebuilt on every data change, so it only ever holds the current user's records
     * from the latest snapshot.
     */
    List<Prisustvo> prisustvoList;
    /**
     * Null when the current user has no records yet.
     */
    Prisustvo lastPrisustvo;
    /**
     * Kept so onStop can remove the same listener object that onStart registered.
     */
    ValueEventListener prisustvoListener;


    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocetna_aktivnost);
        prisustvoList = new ArrayList<>();
        auth = FirebaseAuth.getInstance();
        dbRefPrisustvo = FirebaseDatabase.getInstance().getReference("prisustvo");

        textViewStatus = findViewById(R.id.textViewStatus);
        btnDolazak = findViewById(R.id.btnDolazak);
        btnOdlazak = findViewById(R.id.btnOdlazak);
        btnPauza = findViewById(R.id.btnPauza);
        btnKrajPauze = findViewById(R.id.btnKrajPauze);
        btnPovijest = findViewById(R.id.btnPovijest);

        // Blocks the screen until the listener delivers the first snapshot, so the buttons are not
        // used before they reflect the stored state.
        dialog = new LoadingDialog(this);
        dialog.show();

        btnDolazak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnDolazakTap();
            }
        });

        btnOdlazak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnOdlazakTap();
            }
        });

        btnPauza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnPauzaTap();
            }
        });

        btnKrajPauze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnKrajPauzeTap();
            }
        });

        btnPovijest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnPovijestTap();
            }
        });
    }

    /**
     * The push key is generated on the client and used both as the child name and as the record's
     * own id. The write is not awaited, so a failed save is not reported. A signed-in user is
     * required, since the UID is read without a check.
     */
    private void insertPrisustvo(String id) {
        String key = dbRefPrisustvo.push().getKey();
        String user = auth.getCurrentUser().getUid();

        Prisustvo prisustvo = new Prisustvo(key, user, id, new Date());

        dbRefPrisustvo.child(key).setValue(prisustvo);
    }

    /**
     * Maps a status to the set of allowed next actions, and every disabled button is also tinted
     * gray. The flow is DOLAZAK to PAUZA or ODLAZAK, PAUZA to KRAJ PAUZE only, KRAJ PAUZE to PAUZA
     * or ODLAZAK, and ODLAZAK back to DOLAZAK. A string that matches none of the branches leaves
     * the buttons as they were.
     */
    private void setButtonStates(String id) {
        // An empty id means the user has no records, and it is handled exactly like ODLAZAK, so
        // only DOLAZAK is enabled.
        if (id.isEmpty())
        {
            textViewStatus.setText("OFFLINE...");
            btnDolazak.setEnabled(true);
            btnDolazak.setColorFilter(null);
            btnOdlazak.setEnabled(false);
            btnKrajPauze.setEnabled(false);
            btnPauza.setEnabled(false);
            btnOdlazak.setColorFilter(Color.GRAY);
            btnKrajPauze.setColorFilter(Color.GRAY);
            btnPauza.setColorFilter(Color.GRAY);
        }
        else if (id.equals("DOLAZAK"))
        {
            textViewStatus.setText("NA POSLU...");
            btnDolazak.setEnabled(false);
            btnKrajPauze.setEnabled(false);
            btnDolazak.setColorFilter(Color.GRAY);
            btnKrajPauze.setColorFilter(Color.GRAY);
            btnPauza.setEnabled(true);
            btnOdlazak.setEnabled(true);
            btnPauza.setColorFilter(null);
            btnOdlazak.setColorFilter(null);
        }
        else if (id.equals("ODLAZAK"))
        {
            textViewStatus.setText("OFFLINE...");
            btnDolazak.setEnabled(true);
            btnDolazak.setColorFilter(null);
            btnOdlazak.setEnabled(false);
            btnKrajPauze.setEnabled(false);
            btnPauza.setEnabled(false);
            btnOdlazak.setColorFilter(Color.GRAY);
            btnKrajPauze.setColorFilter(Color.GRAY);
            btnPauza.setColorFilter(Color.GRAY);
        }
        else if (id.equals("PAUZA"))
        {
            textViewStatus.setText("NA PAUZI...");
            btnPauza.setEnabled(false);
            btnDolazak.setEnabled(false);
            btnOdlazak.setEnabled(false);
            btnPauza.setColorFilter(Color.GRAY);
            btnDolazak.setColorFilter(Color.GRAY);
            btnOdlazak.setColorFilter(Color.GRAY);
            btnKrajPauze.setEnabled(true);
            btnKrajPauze.setColorFilter(null);
        }
        else if (id.equals("KRAJ PAUZE"))
        {
            textViewStatus.setText("NA POSLU...");
            btnPauza.setEnabled(true);
            btnOdlazak.setEnabled(true);
            btnPauza.setColorFilter(null);
            btnOdlazak.setColorFilter(null);
            btnDolazak.setEnabled(false);
            btnKrajPauze.setEnabled(false);
            btnDolazak.setColorFilter(Color.GRAY);
            btnKrajPauze.setColorFilter(Color.GRAY);
        }
    }

    /**
     * The buttons update locally without waiting for the write. The listener then redraws them
     * from the database, normally to the same state.
     */
    private void btnDolazakTap() {
        String statusName = "DOLAZAK";

        insertPrisustvo(statusName);

        setButtonStates(statusName);
    }

    private void btnOdlazakTap() {
        String statusName = "ODLAZAK";
        insertPrisustvo(statusName);
        setButtonStates(statusName);

    }

    private void btnPauzaTap() {
        String statusName = "PAUZA";
        insertPrisustvo(statusName);
        setButtonStates(statusName);

    }

    private void btnKrajPauzeTap() {
        String statusName = "KRAJ PAUZE";
        insertPrisustvo(statusName);
        setButtonStates(statusName);
    }

    private void btnPovijestTap() {
        Intent intent = new Intent(PocetnaAktivnost.this, KorisnikPovijestActivity.class);
        // The dialog is hidden before leaving so it does not stay attached while another screen is
        // on top.
        dialog.hide();
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fires once with the current contents of the whole node and again after every change,
        // including this user's own inserts.
        prisustvoListener = dbRefPrisustvo.addValueEventListener(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                prisustvoList.clear();
                for (DataSnapshot ds: snapshot.getChildren()) {
                    Prisustvo prisustvo = ds.getValue(Prisustvo.class);
                    // The whole node is downloaded, so records of other users are filtered out
                    // here by UID.
                    if (auth.getCurrentUser().getUid().equals(prisustvo.getUserID()))
                        prisustvoList.add(prisustvo);
                }

                if (prisustvoList.size() > 0)
                {
                    // The newest record is chosen by its stored date and time, not by key order.
                    // For example, with DOLAZAK at 08:00 and PAUZA at 12:00, PAUZA wins and only
                    // KRAJ PAUZE is enabled. Comparator.comparing needs API level N, which is why
                    // the annotation is on the method.
                    lastPrisustvo = Collections.max(prisustvoList, Comparator.comparing(prisustvo -> prisustvo.getDatumIVrijeme()));
                }
                else {
                    lastPrisustvo = null;
                }

                String statusId = lastPrisustvo != null ? lastPrisustvo.getStatusID() : "";
                setButtonStates(statusId);


                dialog.hide();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On cancellation the dialog is still hidden so the screen is not blocked, but the
                // buttons are not updated.
                dialog.hide();
            }
        });
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so each start adds exactly one listener and no
        // callbacks arrive while the activity is stopped.
        dbRefPrisustvo.removeEventListener(prisustvoListener);
        super.onStop();
    }
}
