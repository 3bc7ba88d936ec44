/*
 * Renders each Prisustvo as a row showing its time of day and its status text. The status also
 * picks the row's background color.
 */
package models;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ba.sum.fpmoz.evidencija.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class KorisnikPovijestList extends ArrayAdapter<Prisustvo> {

    private Activity context;
    private List<Prisustvo> povijestList;

    public KorisnikPovijestList(Activity context, List<Prisustvo> povijestList)
    {
        super(context, R.layout.korisnik_povijest_item_row, povijestList);
        this.context = context;
        this.povijestList = povijestList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View listItemView = layoutInflater.inflate(R.layout.korisnik_povijest_item_row,null, true);
        TextView txtVrijeme = listItemView.findViewById(R.id.textViewDatum);
        TextView txtStatus = listItemView.findViewById(R.id.textViewStatus);

        Prisustvo p = povijestList.get(position);

            // The pattern keeps only 24-hour time. A record at 14:05:09 on any day shows
            // "14:05:09" with no date, formatted in the device's default time zone.
            SimpleDateFormat simpleDatum = new SimpleDateFormat("HH:mm:ss");
            txtVrijeme.setText(simpleDatum.format(p.getDatumIVrijeme()));


        // The status string is shown exactly as stored; the same string selects the background
        // below.
        txtStatus.setText(p.getStatusID());

        // Only the exact, case-sensitive strings DOLAZAK, ODLAZAK, PAUZA and KRAJ PAUZE set a
        // color. Any other status keeps the layout's own background.
        if(p.getStatusID().equals("DOLAZAK"))
            listItemView.setBackgroundColor(Color.parseColor("#BDBDBD"));
        else if(p.getStatusID().equals("ODLAZAK"))
            listItemView.setBackgroundColor(Color.parseColor("#9E9E9E"));
        else if(p.getStatusID().equals("PAUZA"))
            listItemView.setBackgroundColor(Color.parseColor("#607D8B"));
        else if (p.getStatusID().equals("KRAJ PAUZE"))
            listItemView.setBackgroundColor(Color.parseColor("#757575"));


        return listItemView;
    }
}
