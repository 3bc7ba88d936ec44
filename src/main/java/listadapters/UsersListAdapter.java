/*
 * Lists users by email, one user_list_row_item row each, and gives every row a delete button. A
 * press removes the user's node under "users", keyed by uid. It then reads the whole "prisustvo"
 * node once and removes each record whose UserID equals that uid. The database references are
 * created in the constructor and shared by all rows.
 */
package listadapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ba.sum.fpmoz.evidencija.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import models.Prisustvo;
import models.User;

public class UsersListAdapter extends ArrayAdapter<User> {

    Context ctx;
    List<User> usersList;

    DatabaseReference dbUsers;
    DatabaseReference dbPrisustvo;
    FirebaseAuth auth;

    public UsersListAdapter(Context ctx, List<User> usersList){
        super(ctx, R.layout.user_list_row_item, usersList);
        this.ctx = ctx;
        this.usersList = usersList;

        dbUsers = FirebaseDatabase.getInstance().getReference("users");
        dbPrisustvo = FirebaseDatabase.getInstance().getReference("prisustvo");
        auth = FirebaseAuth.getInstance();
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {

        // Declared final so both click callbacks can capture it.
        final User u = usersList.get(position);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_list_row_item,null);
        ImageView icon = view.findViewById(R.id.imageViewIcon);
        TextView ime = view.findViewById(R.id.textViewIme);
        ImageButton imgDelete = view.findViewById(R.id.imageButtonDelete);

        icon.setImageResource(R.drawable.user_icon);
        ime.setText(u.getEmail());

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removal is sent before the prisustvo scan starts and does not wait for it,
                // so the two deletions are separate writes.
                dbUsers.child(u.getUid()).removeValue();
                // A single-value listener gets the current snapshot once and then detaches, so
                // later changes under prisustvo start no more deletions.
                dbPrisustvo.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            Prisustvo p = ds.getValue(Prisustvo.class);
                            // Each matching record is removed under its own ID field as the child
                            // key. Example: a record with ID "a1" whose UserID equals u's uid is
                            // deleted; one with a different UserID stays.
                            if (u.getUid().equals(p.getUserID()))
                                dbPrisustvo.child(p.getID()).removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }
        });

        return view;

    }



}
