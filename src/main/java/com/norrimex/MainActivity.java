package com.norrimex;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.norrimex.api.ApiClient;
import com.norrimex.db.AppDatabase;
import com.norrimex.db.entities.User;
import com.norrimex.gupsedu.R;
import com.norrimex.helpers.NetworkHelper;

/**
 * Hosts every screen in one navigation graph. The signed-in user stored in the database is the
 * session: it is read off the main thread, and the screens are shown once it is in MainViewModel.
 * With nobody stored, one line says so and no screen opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.baseUrl = getSharedPreferences("settings", MODE_PRIVATE)
                .getString("base_url", getString(R.string.base_url));
        MainViewModel viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        AppDatabase database = AppDatabase.Companion.getDatabase(getApplicationContext());
        new Thread(() -> {
            User user = database.getUserDao().getUser();
            runOnUiThread(() -> {
                if (user == null) {
                    // Signing in is a sign-in service that is not built here: nobody, no screen.
                    TextView notSignedIn = new TextView(this);
                    notSignedIn.setText(R.string.not_signed_in);
                    setContentView(notSignedIn);
                    return;
                }
                viewModel.setUser(user);
                NetworkHelper.sessionToken = user.token;
                NetworkHelper.sessionBatch = user.batch == null ? null : user.batch.getId();
                NetworkHelper.sessionRole = user.role == null ? null : user.role.getSlug();
                viewModel.setRole(user.role);
                viewModel.setBatch(user.batch);
                setContentView(R.layout.activity_main);
            });
        }).start();
    }
}
