/*
 * Lists every user except the signed-in one for an admin, with a search box that narrows the list
 * by email. onStart attaches a live listener on "users" that rebuilds the list, saves a copy in
 * usersStore and reapplies the current search text through filterUsers. Each keystroke also calls
 * filterUsers, which sets users and a new adapter together. A tap uses the position in users to
 * open the history activity with that user's email, UID and photo URL, and onStop removes the
 * listener.
 */
package ba.sum.fpmoz.evidencija;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import listadapters.UsersListAdapter;

import models.User;

public class AdminPocetnaActivity extends AppCompatActivity {

    ListView listViewUsers;
    EditText editTextSearch;

    FirebaseAuth auth;
    DatabaseReference dbUsersReference;
    ValueEventListener usersListener;
    /**
     * The list currently shown in the ListView; item clicks index into it, so it is reassigned
     * together with the adapter.
     */
    List<User> users;
    /**
     * The full set from the last snapshot; every filter starts from it, so clearing the search
     * brings every user back.
     */
    List<User> usersStore;

    LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_pocetna);

        auth = FirebaseAuth.getInstance();
        dbUsersReference = FirebaseDatabase.getInstance().getReference("users");

        dialog = new LoadingDialog(this);
        dialog.show();

        usersStore = new ArrayList<>();
        users = new ArrayList<>();
        editTextSearch = findViewById(R.id.editTextSearch);

        listViewUsers = findViewById(R.id.listViewUsers);
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters from usersStore rather than the already filtered list, so deleting
                // characters widens the results again.
                filterUsers(s.toString());
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listViewUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(AdminPocetnaActivity.this, AdminKorisnikPovijestActivity.class);

                // position maps into users, which filterUsers set along with the adapter, so the
                // tapped row is the user that gets opened.
                User user = users.get(position);
                intent.putExtra("EMAIL", user.getEmail());
                intent.putExtra("UID", user.getUid());
                intent.putExtra("img", user.getPhotoUrl());
                dialog.hide();
                startActivity(intent);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void filterUsers(String text) {
        if (text.isEmpty()) {
            // A copy keeps users and usersStore distinct lists, so users.clear() in onDataChange
            // cannot empty the saved full list.
            users = new ArrayList<>(usersStore);
            UsersListAdapter adapter = new UsersListAdapter(getApplicationContext(), users);
            listViewUsers.setAdapter(adapter);
            return;
        }

        // Case-insensitive substring match on email: searching "MAR" keeps any user whose email
        // contains "mar" anywhere.
        List<User> filteredUsers = usersStore.stream()
                .filter(x -> x.getEmail().toLowerCase().contains(text.toLowerCase()))
                .collect(Collectors.toList());

        users = filteredUsers;
        UsersListAdapter adapter = new UsersListAdapter(getApplicationContext(), users);
        listViewUsers.setAdapter(adapter);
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
        usersListener = dbUsersReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                users.clear();
                for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                    User user = userSnapshot.getValue(User.class);
                    // ne zelim da admin vidi sebe
                    if (!user.getUid().equals(auth.getCurrentUser().getUid())) {
                        users.add(user);
                    }
                }

                // usersStore is replaced by a copy of the freshly rebuilt list.
                usersStore.clear();
                usersStore = new ArrayList<User>(users);

                // Reapplying the text already in the box keeps an active search in place when the
                // data changes; empty text shows everyone.
                filterUsers(editTextSearch.getText().toString());

                dialog.hide();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                dialog.hide();
            }
        });
    }

    @Override
    protected void onStop() {
        // Stops updates while stopped; onStart adds a new listener on each start.
        dbUsersReference.removeEventListener(usersListener);
        super.onStop();
    }
}
