package com.norrimex;

import android.os.Bundle;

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
                viewModel.setUser(user);
                NetworkHelper.sessionToken = user == null ? null : user.token;
                viewModel.setRole(user == null ? null : user.role);
                viewModel.setBatch(user == null ? null : user.batch);
                setContentView(R.layout.activity_main);
            });
        }).start();
    }
}
