/*
 * Builds and posts one low-priority notification for the current story, with its image, numbered
 * title and source name. It adds three actions, and each one fires a broadcast PendingIntent.
 */
package notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.stories.SongItem;

/**
 * Posts the playing story's notification. Its previous, play/pause and next actions come back to
 * Player's receiver as the "TRACKS_TRACKS" broadcast with the extra "actionname".
 */
public final class PlaybackNotifier {
    private static final String CHANNEL_ID = "channel1";
    /**
     * Every call reuses this id, so a new post replaces the earlier notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void startNotification(Context context, SongItem story, int playPauseIcon) {
        // The title numbers stories from one: index 0 and title "A" give "1. A". setOnlyAlertOnce
        // keeps updates, such as a changed play/pause icon, from alerting again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(playPauseIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), story.imageResId))
                .setContentTitle(story.index + 1 + ". " + story.title)
                .setContentText(story.sourceName)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, "Назад", action(context, "actionprevious", 0))
                .addAction(playPauseIcon, "Пуск/пауза", action(context, "actionplay", 1))
                .addAction(android.R.drawable.ic_media_next, "Вперёд", action(context, "actionnext", 2));
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent action(Context context, String actionName, int requestCode) {
        // setPackage keeps the broadcast inside this app. Only the extra differs between the three
        // intents.
        Intent intent = new Intent("TRACKS_TRACKS").setPackage(context.getPackageName())
                .putExtra("actionname", actionName);
        // The intents differ only in extras, which do not make PendingIntents distinct. The
        // separate request codes 0, 1 and 2 keep FLAG_UPDATE_CURRENT from turning the three
        // actions into one.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
