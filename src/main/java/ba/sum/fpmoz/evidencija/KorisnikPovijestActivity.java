/*
 * Shows the signed-in user their own attendance history, one row per calendar day. onStart
 * attaches a live listener on "prisustvo" that keeps the records whose user ID equals the current
 * account's UID. groupByDate sorts them, buckets them by day and fills groupedPovijestList in date
 * order, and each snapshot installs a new adapter over that list. A tap sends the chosen day's
 * group, as Gson JSON, to the details activity, and onStop removes the listener.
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

public class KorisnikPovijestActivity extends AppCompatActivity {

    ListView listViewPrisustvo;
    DatabaseReference dbPrisustvo;
    ValueEventListener prisustvoListener;
    List<Prisustvo> povijestList;
    List<KorisnikPovijestGroup> groupedPovijestList;

    /**
     * Day-only pattern: formatting then parsing with it turns any timestamp into midnight of its
     * day, and it formats the row labels too.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
    FirebaseAuth auth;
    Intent intent;

    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_korisnik_povijest);

        auth = FirebaseAuth.getInstance();
        dbPrisustvo = FirebaseDatabase.getInstance().getReference("prisustvo");

        povijestList = new ArrayList<>();

        listViewPrisustvo = findViewById(R.id.listViewPrisustvo);

        dialog = new LoadingDialog(this);
        dialog.show();

        listViewPrisustvo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(KorisnikPovijestActivity.this, KorisnikPovijestDetaljiActivity.class);

                // position matches groupedPovijestList because the adapter last set in
                // onDataChange was built from that same list.
                String json = new Gson().toJson(groupedPovijestList.get(position));
                intent.putExtra("data", json);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fires once with the current data and on every later change until onStop removes it. The
        // whole "prisustvo" node is read and filtered here.
        prisustvoListener = dbPrisustvo.addValueEventListener(new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Emptied first because every snapshot carries the whole node, not just the
                // changes.
                povijestList.clear();
                for (DataSnapshot prisustvoSnapshot : snapshot.getChildren()) {
                    Prisustvo p = prisustvoSnapshot.getValue(Prisustvo.class);

                    // Only records belonging to the account signed in now are kept.
                    if (auth.getCurrentUser().getUid().equals(p.getUserID())) {
                        povijestList.add(p);
                    }
                }

                // On a parse failure groupedPovijestList is not reassigned, and the adapter below
                // is built from whatever list it held before.
                try {
                    groupByDate();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                KorisnikPovijestGroupedListAdapter adapter = new KorisnikPovijestGroupedListAdapter(KorisnikPovijestActivity.this, groupedPovijestList);
                listViewPrisustvo.setAdapter(adapter);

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
        // Ascending timestamp order, so records appended into each day's bucket stay in time
        // order.
        Collections.sort(povijestList, new Comparator<Prisustvo>() {
            @Override
            public int compare(Prisustvo p1, Prisustvo p2) {
                return p1.getDatumIVrijeme().compareTo(p2.getDatumIVrijeme());
            }
        });

        // Example: entries at 09:00 and 13:30 on one day map to the same midnight key and end in
        // one list of two; an entry the following day starts a new list.
        Map<Date, List<Prisustvo>> groupedMap = new HashMap<Date, List<Prisustvo>>();

        for (Prisustvo p : povijestList) {
            Date key = sdf.parse(sdf.format(p.getDatumIVrijeme()));
            if (groupedMap.keySet().contains(key)) {
                groupedMap.get(key).add(p);
            } else {
                List<Prisustvo> dayList = new ArrayList<Prisustvo>();
                dayList.add(p);
                groupedMap.put(key, dayList);
            }
        }

        // Copying into a TreeMap sorts the day keys ascending, so the list shows the earliest day
        // first.
        Map<Date, List<Prisustvo>> treeMap = new TreeMap<Date, List<Prisustvo>>(groupedMap);

        groupedPovijestList = new ArrayList<>();

        for (Map.Entry<Date, List<Prisustvo>> entry : treeMap.entrySet()) {
            if (treeMap.get(entry.getKey()).size() > 0) {
                // The label and the Date come from the same key, so a row's text and the details
                // screen's date agree.
                groupedPovijestList.add(new KorisnikPovijestGroup(sdf.format(entry.getKey()), entry.getKey(), treeMap.get(entry.getKey()), treeMap.get(entry.getKey()).size()));
            }
        }
    }

    @Override
    protected void onStop() {
        // Paired with onStart so only one listener is registered while the activity is visible.
        dbPrisustvo.removeEventListener(prisustvoListener);
        super.onStop();
    }
}
