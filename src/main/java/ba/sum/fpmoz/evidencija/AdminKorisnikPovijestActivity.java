/*
 * Shows an admin one user's attendance history, grouped into one row per calendar day. onCreate
 * reads EMAIL from the launching intent for display, shows the loading dialog and wires row
 * clicks. onStart attaches a live listener on "prisustvo" that keeps only records whose user ID
 * equals the intent's "UID" extra. groupByDate then sorts those records and builds one
 * KorisnikPovijestGroup per day, and each snapshot installs a new adapter over that list. A tap
 * serializes the chosen group to JSON and opens the details activity, and onStop removes the
 * listener onStart added.
 */
package ba.sum.fpmoz.evidencija;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import dialogs.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import listadapters.KorisnikPovijestGroupedListAdapter;

import models.KorisnikPovijestGroup;
import models.Prisustvo;

public class AdminKorisnikPovijestActivity extends AppCompatActivity {

    Intent intent;

    ListView listViewPrisustvo;

    DatabaseReference dbPrisustvo;
    ValueEventListener prisustvoListener;
    List<Prisustvo> povijestList;
    List<KorisnikPovijestGroup> groupedPovijestList;

    TextView textViewIme;
    String EMAIL;

    /**
     * The pattern keeps only day, month and year, so formatting a timestamp and parsing it back
     * drops the time of day; the same pattern also produces each group's label.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
    FirebaseAuth auth;
    LoadingDialog dialog;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_korisnik_povijest);
        intent = getIntent();
        auth = FirebaseAuth.getInstance();
        dbPrisustvo = FirebaseDatabase.getInstance().getReference("prisustvo");
        textViewIme = findViewById(R.id.textViewIme);
        listViewPrisustvo = findViewById(R.id.listViewPrisustvo);

        // EMAIL is only shown and forwarded to the details screen; record filtering uses the
        // separate "UID" extra read in onDataChange.
        EMAIL = intent.getStringExtra("EMAIL");
        textViewIme.setText(String.valueOf(EMAIL));

        dialog = new LoadingDialog(this);
        dialog.show();

        povijestList = new ArrayList<>();
        groupedPovijestList = new ArrayList<>();

        listViewPrisustvo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(AdminKorisnikPovijestActivity.this, AdminKorisnikPovijestDetaljiActivity.class);

                // position indexes groupedPovijestList, which is the same list the current adapter
                // was built from, so the tapped row and the serialized group match even after
                // groupByDate replaces the field.
                String json = new Gson().toJson(groupedPovijestList.get(position));
                intent.putExtra("EMAIL", EMAIL);
                intent.putExtra("data", json);
                // The dialog is hidden before leaving so it is not left showing over this
                // activity.
                dialog.hide();
                startActivity(intent);

            }
        });
    }

    @Override
    public void onBackPressed() {
        dialog.hide();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        dialog.hide();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires once with the current data and again on every change under "prisustvo" until onStop
        // removes it. The whole node is read, and records are filtered here by user.
        prisustvoListener = dbPrisustvo.addValueEventListener(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each snapshot holds the whole node, so the list is rebuilt from scratch rather
                // than appended to the previous result.
                povijestList.clear();
                for (DataSnapshot prisustvoSnapshot : snapshot.getChildren()) {
                    Prisustvo p = prisustvoSnapshot.getValue(Prisustvo.class);

                    // Records whose getUserID differs from the UID chosen on the user list are
                    // skipped.
                    String userUid = getIntent().getStringExtra("UID");

                    if (userUid.equals(p.getUserID())) {
                        povijestList.add(p);
                    }
                }

                // A ParseException is thrown before groupedPovijestList is reassigned, so the
                // adapter below would then show the previous grouping.
                try {
                    groupByDate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                KorisnikPovijestGroupedListAdapter adapter = new KorisnikPovijestGroupedListAdapter(AdminKorisnikPovijestActivity.this, groupedPovijestList);
                listViewPrisustvo.setAdapter(adapter);

                // Hidden once the first data arrives or in onCancelled, so the dialog does not
                // stay up either way.
                dialog.hide();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.hide();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void groupByDate() throws ParseException {
        // Sorting ascending by timestamp first means each day's list receives its records in time
        // order, since they are appended in sorted order below.
        Collections.sort(povijestList, new Comparator<Prisustvo>() {
            @Override
            public int compare(Prisustvo p1, Prisustvo p2) {
                return p1.getDatumIVrijeme().compareTo(p2.getDatumIVrijeme());
            }
        });

        // Example: records at 08:10 and 16:45 on the same day both format to that day's text and
        // parse back to its midnight, so they share one key; a record on the next day gets its own
        // key.
        Map<Date, List<Prisustvo>> groupedMap = new HashMap<Date, List<Prisustvo>>();

        for (Prisustvo p : povijestList) {
            Date key = sdf.parse(sdf.format(p.getDatumIVrijeme()));
            // Date equality compares milliseconds, so two midnights parsed from the same text are
            // equal keys.
            if (groupedMap.keySet().contains(key)) {
                groupedMap.get(key).add(p);
            } else {
                List<Prisustvo> dayList = new ArrayList<Prisustvo>();
                dayList.add(p);
                groupedMap.put(key, dayList);
            }
        }

        // A TreeMap orders the keys by Date ascending, which the HashMap does not; the groups
        // therefore run from oldest day to newest.
        Map<Date, List<Prisustvo>> treeMap = new TreeMap<Date, List<Prisustvo>>(groupedMap);

        groupedPovijestList = new ArrayList<>();

        for (Map.Entry<Date, List<Prisustvo>> entry : treeMap.entrySet()) {
            if (treeMap.get(entry.getKey()).size() > 0) {
                // Each group gets the formatted day label, the midnight Date, that day's records
                // and their count.
                groupedPovijestList.add(new KorisnikPovijestGroup(sdf.format(entry.getKey()), entry.getKey(), treeMap.get(entry.getKey()), treeMap.get(entry.getKey()).size()));
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops updates while the activity is not visible; onStart registers a fresh listener on
        // the next start.
        dbPrisustvo.removeEventListener(prisustvoListener);
        super.onStop();
    }
}
