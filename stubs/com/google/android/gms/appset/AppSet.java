// Stand-in for Play services AppSet (not on Maven Central): the app-set id is a random id made once
// and kept in the app's preferences.
package com.google.android.gms.appset;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class AppSet {
    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context.getApplicationContext());
    }

    public static final class AppSetIdClient {
        private final Context context;

        AppSetIdClient(Context context) {
            this.context = context;
        }

        public Task<AppSetIdInfo> getAppSetIdInfo() {
            SharedPreferences prefs = context.getSharedPreferences("appset", Context.MODE_PRIVATE);
            String id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("id", id).apply();
            }
            return new Task<>(new AppSetIdInfo(id));
        }
    }
}
