/*
 * Shows an admin the records of one day: the group serialized by the history list in the "data"
 * extra is rebuilt with Gson, its date is printed with the day pattern, and its record list feeds
 * a KorisnikPovijestList adapter. Nothing is read from the database, so the loading dialog is
 * shown and hidden within onCreate.
 */
package ba.sum.fpmoz.evidencija;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import dialogs.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import models.KorisnikPovijestGroup;
import models.KorisnikPovijestList;
import models.Prisustvo;

public class AdminKorisnikPovijestDetaljiActivity extends AppCompatActivity {

    ListView listViewPrisustvo;
    List<Prisustvo> povijestList;

    LoadingDialog dialog;

    TextView textViewIme;
    String EMAIL;

    TextView textViewDatum;

    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_korisnik_povijest_detalji);

        dialog = new LoadingDialog(this);
        dialog.show();

        povijestList = new ArrayList<>();

        textViewDatum = findViewById(R.id.textViewDatum);
        textViewIme = findViewById(R.id.textViewIme);
        listViewPrisustvo = findViewById(R.id.listViewPrisustvo);

        EMAIL = getIntent().getStringExtra("EMAIL");
        textViewIme.setText(String.valueOf(EMAIL));

        String data = getIntent().getStringExtra("data");

        // Gson rebuilds the group from the fields the history activity serialized, including its
        // Date and its list of records.
        KorisnikPovijestGroup group = new Gson().fromJson(data, KorisnikPovijestGroup.class);

        // Prints the group's midnight Date in the same day pattern used to label it on the list.
        textViewDatum.setText(sdf.format(group.getDate()));

        KorisnikPovijestList adapter = new KorisnikPovijestList(AdminKorisnikPovijestDetaljiActivity.this, group.getData());
        listViewPrisustvo.setAdapter(adapter);
        dialog.hide();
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
}
