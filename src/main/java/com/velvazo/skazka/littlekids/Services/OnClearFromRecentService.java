package com.velvazo.skazka.littlekids.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by Player; when the app is swiped away from recents it clears the story notification and
 * stops.
 */
public class OnClearFromRecentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
