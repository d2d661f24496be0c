package com.velvazo.skazka.littlekids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the app under Robolectric, its host. It launches StartActivity,
 * taps "start" to open the player and writes a screenshot of each screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        // The host's part: Robolectric's MediaPlayer needs the length of each story's audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2400, 0));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        screenshot(start, "target/start.png");
        start.findViewById(R.id.bt_start).performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        Player player = Robolectric.buildActivity(Player.class, open).setup().get();
        screenshot(player, "target/player.png");
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
