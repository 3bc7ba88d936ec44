/*
 * Supplies one row per KorisnikPovijestGroup, filling two text fields of the
 * korisnik_povijest_grouped_list_row layout from the group's getKey and getNum values. The
 * Activity is kept only to reach its LayoutInflater. The same list passed to ArrayAdapter is also
 * held here, so getView reads each item by position from it.
 */
package listadapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ba.sum.fpmoz.evidencija.R;

import java.util.List;

import models.KorisnikPovijestGroup;

public class KorisnikPovijestGroupedListAdapter extends ArrayAdapter<KorisnikPovijestGroup> {

    private Activity context;
    private List<KorisnikPovijestGroup> povijestGroupList;

    public KorisnikPovijestGroupedListAdapter(Activity context, List<KorisnikPovijestGroup> povijestGroupList)
    {
        // The layout id given to super matches the one getView inflates. Sharing one list with
        // ArrayAdapter keeps the row count and the items read here in step.
        super(context, R.layout.korisnik_povijest_grouped_list_row, povijestGroupList);
        this.context = context;
        this.povijestGroupList = povijestGroupList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        KorisnikPovijestGroup povijest = povijestGroupList.get(position);

        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.korisnik_povijest_grouped_list_row, null, true);
        TextView txtDatum = view.findViewById(R.id.textViewDatum);
        TextView txtBrojZapisa = view.findViewById(R.id.textViewBrojZapisa);
        txtDatum.setText(String.valueOf(povijest.getKey()));
        txtBrojZapisa.setText(String.valueOf(povijest.getNum()));

        return view;
    }
}
