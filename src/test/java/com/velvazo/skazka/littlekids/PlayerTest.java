/*
 * Drives the story player app the way a user would under Robolectric. Each test builds
 * StartActivity, opens a Player from its start button, then clicks, long-presses and moves the
 * loopers on. Static state shared between tests is reset before each test, and the billing
 * override and the SDK loading mode are reset after it. Every media source lasts 150000 ms, so a
 * story reads as 2:30. step moves time forward while playback keeps the main looper busy, and
 * settle also runs the SDK thread for ad work.
 */
package com.velvazo.skazka.littlekids;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvazo.skazka.littlekids.Services.OnClearFromRecentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ads.core2.SdkHolder;
import app.billing.BillingProcessor;
import executor.BackgroundExecutor;

/** The app's jobs, run from StartActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private ActivityController<Player> controller;
    private Player player;

    @Before
    public void setUp() {
        // 150000 ms is what the time label later shows as 2:30.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150000, 0));
        // These statics outlive any activity, so each test starts with ads on, no ad manager and
        // the full story list.
        StartActivity.adsEnabled = true;
        StartActivity.casManager = null;
        Player.showLikedOnly = false;
    }

    @After
    public void tearDown() {
        // Both overrides sit in shared state and would otherwise leak into the next test.
        BillingProcessor.setOwnedForTest(null);
        SdkHolder.INSTANCE.getSettings().setLoadingMode(-1);
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private Player open() {
        return open(start());
    }

    /**
     * Under Robolectric the click only records an intent, so the Player is built from that intent.
     * controller is kept so tests can pause, stop and destroy it.
     */
    private Player open(StartActivity start) {
        start.findViewById(R.id.bt_start).performClick();
        controller = Robolectric.buildActivity(Player.class, shadowOf(start).getNextStartedActivity()).setup();
        player = controller.get();
        return player;
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    private void longClick(int id) {
        player.findViewById(id).performLongClick();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the clock on and runs the first tasks due: while a story plays, the main looper never idles. */
    private void step(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // A fixed count of single tasks is used instead of idle, since the looper never empties
        // during playback.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs the SDK thread and the main thread for ten seconds. */
    private void settle() {
        for (int i = 0; i < 10; i++) {
            // The SDK looper runs before each second of main-looper time, so whatever it posts to
            // the main thread is run by the following idle.
            shadowOf(BackgroundExecutor.scheduler.getLooper()).idle();
            idle(1000);
        }
    }

    @Test
    public void launcherStartsTheAdManagerAndOpensThePlayer() {
        StartActivity start = start();
        // Building StartActivity alone creates the shared ad manager.
        assertNotNull(StartActivity.casManager);
        start.findViewById(R.id.bt_start).performClick();
        assertEquals(Player.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidLongPressAsksForTheSubscriptionAndAdsStayOn() {
        StartActivity start = start();
        // Without an owned subscription, the long press only starts a purchase.
        start.adsView.performLongClick();
        // The billing library keeps the payload of the purchase it asks the store for.
        String key = start.getPackageName() + "_preferences.purchase.last.v2_6";
        // The stored payload is the product type and id, "subs:premium". The purchase never
        // completes, so ads stay enabled and visible.
        assertEquals("subs:premium", start.getSharedPreferences(start.getPackageName() + "_billing", 0).getString(key, null));
        assertTrue(StartActivity.adsEnabled);
        assertEquals(View.VISIBLE, start.adsView.getVisibility());
    }

    @Test
    public void removeAdsOnlyWhenTheStoreReportsTheSubscriptionOwned() {
        StartActivity start = start();
        // The hook makes the store report the premium product as owned. The same long press then
        // turns ads off, hides the ads view and logs "by_ads_remove".
        BillingProcessor.setOwnedForTest(start.premiumProductId);
        start.adsView.performLongClick();
        assertFalse(StartActivity.adsEnabled);
        assertEquals(View.GONE, start.adsView.getVisibility());
        assertTrue(FirebaseAnalytics.getInstance(start).events.contains("by_ads_remove"));
    }

    @Test
    public void gridShowsTheStoriesAndATapPlaysOne() {
        open();
        GridView grid = player.songsList;
        // Three stories are expected. The grid row joins number and title with no space, while the
        // now-playing label puts a space after the dot.
        assertEquals(3, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("2.Репка", ((TextView) row.findViewById(R.id.songName)).getText().toString());
        // Rows are animated as they are built.
        assertNotNull(row.getAnimation());
        grid.performItemClick(row, 1, 1);
        assertTrue(player.mp.isPlaying());
        assertEquals("2. Репка", player.storyNameView.getText().toString());
        // Minutes and seconds are not zero-padded: the label shows 0:0 out of 2:30, from the
        // 150000 ms length.
        assertEquals("0:0/2:30", player.storyTimeView.getText().toString());
    }

    @Test
    public void playPauseNextPreviousAndSeek() {
        open();
        click(R.id.bt_play);
        assertTrue(player.isPlaying);
        click(R.id.bt_play);
        assertFalse(player.isPlaying);
        // Action 0 in MotionEvent.obtain is ACTION_DOWN. Once the looper runs, the player has
        // sought to the bar's 60000 ms.
        player.progressBar.setProgress(60000);
        player.progressBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
        idle(100);
        assertEquals(60000, player.mp.getCurrentPosition());
        // Previous from story 0 wraps to the last, index 2, and next from there wraps back to 0.
        click(R.id.bt_previous);
        assertEquals(2, player.currentStory.index);
        click(R.id.bt_next);
        assertEquals(0, player.currentStory.index);
    }

    @Test
    public void trackEndMovesOnLoopsOrShuffles() {
        open();
        // Completion of the last story moves on and wraps to index 0.
        player.currentStory = player.stories.get(2);
        click(R.id.bt_play);
        shadowOf(player.mp).invokeCompletionListener();
        assertEquals(0, player.currentStory.index);
        // With loop on, completion replays the current story.
        click(R.id.bt_loop_song);
        shadowOf(player.mp).invokeCompletionListener();
        assertEquals(0, player.currentStory.index);
        // Turning shuffle on turns loop off, and completion then plays the second entry of the
        // shuffled list. Turning loop on again turns shuffle off.
        click(R.id.bt_rnd_song);
        assertFalse(player.loopEnabled);
        shadowOf(player.mp).invokeCompletionListener();
        assertSame(player.shuffledStories.get(1), player.currentStory);
        click(R.id.bt_loop_song);
        assertFalse(player.randomEnabled);
    }

    @Test
    public void longPressSwapsGridAndTextAndBackReturns() throws Exception {
        open();
        // Story texts hold this placeholder until another thread has loaded them. The loop waits
        // up to 2 s, 100 times 20 ms, for the first text.
        String placeholder = "Идет загрузка текста...";
        for (int i = 0; i < 100 && player.storyManager.storyTexts.get(0).equals(placeholder); i++) {
            Thread.sleep(20);
        }
        player.updateStoryInfo();
        longClick(R.id.bt_songs_list_text);
        assertEquals(View.GONE, player.songsList.getVisibility());
        assertEquals(View.VISIBLE, player.scrollText.getVisibility());
        assertNotEquals(placeholder, player.songText.getText().toString());
        // Back from the text view brings the grid back.
        player.onBackPressed();
        assertEquals(View.VISIBLE, player.songsList.getVisibility());
    }

    @Test
    public void textSizeIsKeptAcrossRestarts() {
        open();
        // Two steps up and one down leave the size 1 sp above where it began. toSp converts from
        // pixels, so the check holds at any density, and the size must survive destroying and
        // rebuilding the Player.
        float size = player.toSp(player.songText.getTextSize());
        click(R.id.bt_text_size_up);
        click(R.id.bt_text_size_up);
        click(R.id.bt_text_size_down);
        controller.pause().stop().destroy();
        open();
        assertEquals(size + 1, player.toSp(player.songText.getTextSize()), 0.01);
    }

    @Test
    public void textSizeSurvivesASessionWithOnlyAPlayAndAPause() {
        open();
        click(R.id.bt_text_size_up);
        controller.pause().stop().destroy();
        open();
        // A session whose only actions are play and pause must leave the size saved by the session
        // before it unchanged.
        float size = player.toSp(player.songText.getTextSize());
        click(R.id.bt_play);
        click(R.id.bt_play);
        controller.pause().stop().destroy();
        open();
        assertEquals(size, player.toSp(player.songText.getTextSize()), 0.01);
    }

    @Test
    @Config(fontScale = 1.3f)
    public void textSizeStepsByOneSpUnderALargerFontScale() {
        open();
        click(R.id.bt_text_size_up);
        // Under font scale 1.3, one step up is expected to give 17 sp. applyDimension includes the
        // scale in the pixel value, while the preference stores 17 in sp.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, player.getResources().getDisplayMetrics());
        assertEquals(px, player.songText.getTextSize(), 0.01);
        controller.pause().stop().destroy();
        assertEquals(17, player.prefs.getFloat("textSize", 0), 0.01);
    }

    @Test
    public void favouritesFilterAndSurviveARestart() {
        open();
        longClick(R.id.bt_like_list);
        // With no favourites, the long press only shows a toast and leaves the filter off.
        assertEquals("Список пуст. Добавте сказок", ShadowToast.getTextOfLatestToast());
        assertFalse(Player.showLikedOnly);
        GridView grid = player.songsList;
        // A long press on row 1 marks that story liked, so the filter then shows one story.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
        longClick(R.id.bt_like_list);
        assertTrue(Player.showLikedOnly);
        assertEquals(1, player.songsList.getAdapter().getCount());
        controller.pause().stop().destroy();
        // showLikedOnly is static and is cleared by hand, so the check below rests only on the
        // liked flags surviving the restart.
        Player.showLikedOnly = false;
        open();
        assertTrue(player.storyManager.allStories.get(1).liked);
        assertFalse(player.storyManager.allStories.get(0).liked);
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() {
        open();
        click(R.id.bt_play);
        longClick(R.id.bt_time);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Picking 0 h 2 min shows 00:02 on the timer button.
        dialog.updateTime(0, 2);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("00:02", player.timeButton.getText().toString());
        // Each minute's tick is the task the timer posts; it runs here without waiting.
        player.sleepTimerTask.run();
        // Each tick takes a minute off, and playback stops when the timer reaches 00:00.
        assertEquals("00:01", player.timeButton.getText().toString());
        assertTrue(player.isPlaying);
        player.sleepTimerTask.run();
        assertFalse(player.isPlaying);
        assertEquals("00:00", player.timeButton.getText().toString());
    }

    @Test
    public void sleepTimerSetAfterAZeroPickStopsPlayback() {
        open();
        click(R.id.bt_play);
        // A zero-minute pick comes first, and the 2-minute timer set after it must still run.
        for (int minute : new int[] {0, 2}) {
            longClick(R.id.bt_time);
            TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateTime(0, minute);
            dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        }
        // After one minute playback goes on, and after the second it stops.
        step(60000);
        assertTrue(player.isPlaying);
        step(60000);
        assertFalse(player.isPlaying);
    }

    @Test
    public void panelHidesAndShowsOnALongPress() {
        open();
        longClick(R.id.bt_hide_show_player);
        assertEquals(View.GONE, player.playerLayout.getVisibility());
        longClick(R.id.bt_hide_show_player);
        assertEquals(View.VISIBLE, player.playerLayout.getVisibility());
    }

    @Test
    public void whilePlayingTheSunTurnsNotesFlyAndATapRecolours() {
        open();
        click(R.id.bt_play);
        // Playback starts the sun rotation and the note animation. A tap on the sun sets a colour
        // filter on the story image.
        assertSame(player.rotateSunAnim, player.sunView.getAnimation());
        assertSame(player.noteSetMi, player.noteMiView.getAnimation());
        click(R.id.sun);
        assertNotNull(player.songImage.getDrawable().getColorFilter());
    }

    @Test
    public void backTwiceWithinTheDelayLeaves() {
        open();
        player.onBackPressed();
        // The first back press shows the exit prompt and keeps the activity, while a second within
        // the delay finishes it.
        assertEquals("Нажмите еще раз для выхода", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void notificationShowsTheStoryAndItsActionsDriveThePlayer() throws Exception {
        open();
        click(R.id.bt_play);
        NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playback posts a notification titled with the current story's number and title.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("1. Колобок", notification.extras.getString(Notification.EXTRA_TITLE));
        // Action 1 pauses and action 2 moves to the next story. Each PendingIntent is delivered
        // through the looper, hence the short idle after it.
        notification.actions[1].actionIntent.send();
        idle(10);
        assertFalse(player.isPlaying);
        notification.actions[2].actionIntent.send();
        idle(10);
        assertEquals(1, player.currentStory.index);

        // Removing the task from recents cancels every notification, and the service stops itself.
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().get();
        service.onTaskRemoved(null);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void bannerLoadsThroughTheSdkAndIsTornDownOnExit() {
        open();
        assertSame(StartActivity.casManager, player.bannerView.getManager());
        // The banner load completes asynchronously, so the loop gives it up to ten rounds before
        // checking.
        for (int i = 0; i < 10 && player.bannerView.getActiveAd() == null; i++) {
            testing.RealNetworkKt.idle();
        }
        assertNotNull(player.bannerView.getActiveAd());
        assertTrue(player.bannerView.getChildCount() > 0);
        // Destroying the Player hides the banner and drops its active ad.
        controller.pause().stop().destroy();
        assertEquals(View.GONE, player.bannerView.getVisibility());
        assertNull(player.bannerView.getActiveAd());
    }

    @Test
    public void noBannerLoadsOnceAdsAreRemoved() {
        StartActivity start = start();
        BillingProcessor.setOwnedForTest(start.premiumProductId);
        // With the owned subscription turning ads off first, ten seconds of both threads must
        // still leave the banner empty.
        start.adsView.performLongClick();
        open(start);
        settle();
        assertNull(player.bannerView.getActiveAd());
        assertEquals(0, player.bannerView.getChildCount());
    }

    @Test
    public void noBannerLoadsOffline() {
        // With no active network, the banner must stay empty after ten simulated seconds.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open();
        settle();
        assertNull(player.bannerView.getActiveAd());
        assertEquals(0, player.bannerView.getChildCount());
    }
}
