/*
 * Shows the signed-in user the records of a single day: the JSON group from the "data" extra is
 * rebuilt with Gson, its date is shown with the day pattern, and its records are listed through a
 * KorisnikPovijestList adapter. All data arrives through the intent, so the loading dialog is
 * hidden before onCreate returns.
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

public class KorisnikPovijestDetaljiActivity extends AppCompatActivity {

    String EMAIL;

    ListView listViewPrisustvo;
    List<Prisustvo> povijestList;

    LoadingDialog dialog;

    TextView textViewDatum;
    TextView textViewIme;

    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_korisnik_povijest_detalji);

        dialog = new LoadingDialog(this);
        dialog.show();

        povijestList = new ArrayList<>();

        textViewDatum = findViewById(R.id.textViewDatum);
        listViewPrisustvo = findViewById(R.id.listViewPrisustvo);

        String data = getIntent().getStringExtra("data");

        // Rebuilds the group the history list serialized, with its Date and its record list.
        KorisnikPovijestGroup group = new Gson().fromJson(data, KorisnikPovijestGroup.class);

        // Same day pattern as the history list, so the header matches the tapped row's label.
        textViewDatum.setText(sdf.format(group.getDate()));

        KorisnikPovijestList adapter = new KorisnikPovijestList(KorisnikPovijestDetaljiActivity.this, group.getData());
        listViewPrisustvo.setAdapter(adapter);
        dialog.hide();
    }
}
