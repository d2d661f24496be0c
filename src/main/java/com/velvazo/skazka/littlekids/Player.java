/*
 * Plays a list of audio stories bundled as MP3 assets in an Activity that switches between a grid
 * of stories and the current story's text, with a progress bar, a sleep timer, like flags and
 * animated notes and sun. Button presses, grid taps, long presses and broadcasts from notification
 * controls all lead into playStory, pauseStory, stopStory, nextStory and previousStory. These
 * share the MediaPlayer field mp, the current story, the navigation list stories and the isPlaying
 * flag. mp is null whenever nothing is loaded, so a story restarts from the beginning after a stop
 * but resumes after a pause. updateStoryInfo redraws title, time, text, cover and heart from these
 * fields, and onCreate must build the story manager, texts and views and pick the first story
 * before it can run.
 */
package com.velvazo.skazka.littlekids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velvazo.skazka.littlekids.Services.OnClearFromRecentService;
import com.velvovik.sdk.CASBannerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.stories.PlaybackCompletionListener;
import app.stories.PlayerHolder;
import app.stories.SongItem;
import app.stories.StoryListManager;
import app.stories.StoryTextList;
import notification.PlaybackNotifier;

/**
 * One onClick handles every short button press by view id; long presses, grid taps and seek-bar
 * touches get their own anonymous listeners, all set up in onCreate.
 */
@SuppressLint("NewApi")
public class Player extends Activity implements View.OnClickListener {
	
	
	/**
	 * Null whenever no story is loaded: playStory creates it on demand, stopStory and onDestroy
	 * release it and set it back to null, and many methods test it for null to decide what to do.
	 */
	public MediaPlayer mp;
	
	/**
	 * Holds the short effect sounds; the four int fields below keep the sample ids that load
	 * returns, and playSoundEffect plays them by id.
	 */
	public SoundPool sp;
	public int soundNext;
	public int soundPrevious;
	public int soundLikeList;
	public int soundStart;
	/**
	 * Preferences file "preferens", read for the keys SFX and textSize and written with textSize
	 * and likeStorysList.
	 */
	public SharedPreferences prefs;

	/**
	 * One editor is shared by every write; the puts are applied only in onDestroy, so a text size
	 * change is stored when the activity is destroyed.
	 */
	public SharedPreferences.Editor prefsEditor;
	public TextView storyNameView = null;
	public TextView storyTimeView = null;

	

	public FirebaseAnalytics analytics;
	/**
	 * Starts at -1, which no story index matches, so the first updateStoryInfo call scrolls the
	 * text to the top.
	 */
	public int lastStoryIndex = -1;
	/**
	 * Read by the play button, the notification receiver and the note animation listeners to
	 * choose between pausing, starting and letting the notes rest.
	 */
	public boolean isPlaying = false;
	/**
	 * Static, so the choice stays with the class and is kept across instances of this activity;
	 * flipped by a long press on the like-list button.
	 */
	public static boolean showLikedOnly;
	public boolean loopEnabled = false;
	public boolean randomEnabled = false;
	/**
	 * Set back to 0 whenever random mode is switched on or the list is rebuilt.
	 */
	public int shuffleIndex = 0;
	public boolean sfxEnabled = true;

	/**
	 * Carries the once-a-second progress loop started by startProgressUpdates.
	 */
	public final Handler uiHandler = new Handler();

	/**
	 * Carries only the sleep timer task, so onDestroy can drop all its pending callbacks at once.
	 */
	public final Handler timerHandler = new Handler();
	public Button playButton = null, likeSongButton, likeListButton;
	public Button textSizeUpButton, textSizeDownButton, timeButton;
	public Button loopButton;
	public Button randomButton;
	public Button hideShowButton;
	public Button songsListButton = null;

	/**
	 * Null until the first tick of a countdown, and set back to null once the countdown reaches
	 * zero.
	 */
	public Runnable sleepTimerTask = null;

	public int timerMinutesLeft;
	/**
	 * Initial value shown by the time picker, so the first dialog opens at 0:20.
	 */
	public int timerMinute = 20;
	public int timerHour;

	/**
	 * True for 1200 ms after a back press on the list screen; a second press in that window closes
	 * the activity.
	 */
	public boolean backPressed = false;


	/**
	 * Bound to the same R.id.songText view as songText.
	 */
	public TextView songTextHolder;

	/**
	 * Distance in pixels each note flies out, set in onCreate to a quarter of the display height.
	 */
	public int maxRadius;

	/**
	 * The list that next and previous step through; it is taken from
	 * storyManager.createAdapter().songs, and shuffledStories is a shuffled copy of it.
	 */
	public ArrayList<SongItem> stories;
	public ArrayList<SongItem> shuffledStories;
	public SongItem currentStory;
	public StoryListManager storyManager;

	public NotificationManager notificationManager;
	public CASBannerView bannerView;

	/**
	 * Plays at volume 0.4 on both channels with priority 0, no loop and normal rate, and only when
	 * effects were enabled under the SFX preference.
	 */
	public final void playSoundEffect(int sound) {
		if (sfxEnabled) {
			sp.play(sound, 0.4f, 0.4f, 0, 0, 1f);
		}
	}

	/**
	 * Splits the value into whole sixties and the remainder and pads each part below 10 with a
	 * leading zero: 125 gives min 2, sec 5 and so "02:05"; values of 6000 or more give a first
	 * part of three digits.
	 */
	public static String formatTime(int seconds) {
		int min = seconds / 60;
		int sec = 0;
		sec = seconds - min*60;

		String strMin = String.valueOf(min);
		String strMinPadded;
		
		if (min <= 9) {
			strMinPadded = "0" + min;
		}
		else strMinPadded = strMin;
		
		String strSec = String.valueOf(sec);
		if (sec <= 9) {
			strSec = "0" + sec;
		}
		return (strMinPadded + ":" + strSec);
	}

	/**
	 * Each channel is drawn from 0 to 249.
	 */
	static public int randomColor() {
		int r = (int) (Math.random() * 250);
		int g = (int) (Math.random() * 250);
		int b = (int) (Math.random() * 250);
		return Color.rgb(r, g, b);
	}

	public AnimationSet noteSetDo, noteSetRe, noteSetMi;

	/**
	 * Rebuilds the set before each run: clearing the old children first keeps the set at exactly
	 * one translate and one scale, and a fresh random angle sends the note in a new direction
	 * every time it starts.
	 */
	public final void animateNote(AnimationSet noteSet, int noteNumber) {

		noteSet.getAnimations().clear();

		// A uniform angle in [0, 2π); with a maxRadius of 480, an angle of π/2 gives xPos 0 and
		// yPos 480, a flight straight down because screen y grows downward.
		double radAngle = Math.random() * 2 * Math.PI;

		int xPos = (int) (Math.cos(radAngle) * (maxRadius));
		int yPos = (int) (Math.sin(radAngle) * (maxRadius));

		TranslateAnimation noteFlyOut = new TranslateAnimation(0, xPos, 0, yPos);

		// Staggers the three notes by 300 ms each, so noteNumber 2 starts at 600 ms.
		long offset = (noteNumber * 75) * 4;
		noteFlyOut.setStartOffset(offset);
		noteFlyOut.setDuration(1000);

		// pivot given in absolute pixels
		ScaleAnimation noteScale = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, 50f, 50f);
		noteScale.setStartOffset(offset);
		noteScale.setDuration(1000);

		noteSet.addAnimation(noteFlyOut);
		noteSet.addAnimation(noteScale);
	}

	public ImageView songImage;

	public ScrollView scrollText;
	public TextView songText;
	public LinearLayout playerLayout;
	public FrameLayout textSizeLayout;
	public GridView songsList;
	public ImageView sunView;

	public Animation startPlayAnim;
	public Animation rotateSunAnim;
	public ImageView noteDoView, noteReView, noteMiView;

	public SeekBar progressBar;

	// UI thread
	public final void startProgressUpdates() {

		if (mp != null) {
			progressBar.setProgress(mp.getCurrentPosition());
			Runnable progressRunnable = new Runnable() {
				@Override
				public void run() {
					startProgressUpdates();
				}
			};
			uiHandler.postDelayed(progressRunnable, 1000);
		} else {
			stopStory();
		}

		// Runs on every tick, so the position text next to the title refreshes once a second.
		updateStoryInfo();

	}

	/**
	 * From the text screen, back first returns to the list; from the list it takes two presses
	 * within 1200 ms to leave the activity.
	 */
	@Override
	public final void onBackPressed() {

		if (songsList.getVisibility() != View.VISIBLE) {
			// hide text, show songs list
			showSongList();

		}
		else {
			if (backPressed) {
				super.onBackPressed();
			} else {
				backPressed = true;
				Toast.makeText(this, "Нажмите еще раз для выхода",Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						backPressed = false;
					}
				}, 1200);
			}

		}
	}

	/**
	 * Hides the text, its scroll view and the text-size controls and shows the grid; onCreate
	 * calls it so the activity opens on the list.
	 */
	public final void showSongList() {
		songTextHolder.setVisibility(View.GONE);
		scrollText.setVisibility(View.GONE);
		textSizeLayout.setVisibility(View.GONE);
		songsList.setVisibility(View.VISIBLE);
	}

	/**
	 * Dialog id 0 is the sleep timer picker opened by a long press on the time button; it runs in
	 * 24-hour mode, starting at the last chosen hour and minute, and any other id gets no dialog.
	 */
	@Override
	public final Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:

			TimePickerDialog tpd = new TimePickerDialog(this, timeSetListener,
					timerHour, timerMinute, true);
			tpd.setTitle("Время до остановки");
			return tpd;
		}
		return null;
	}

	public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			timerHour = hourOfDay;
			timerMinute = minute;
			// timerMinutesLeft counts minutes: 1 h 20 min gives 80, which formatTime shows
			// as "01:20", and each timer tick lowers it by one every 60000 ms.
			timerMinutesLeft = (timerHour * 60) + timerMinute;
			timeButton.setText(formatTime(timerMinutesLeft));
			// Starts the tick chain only when none exists; if a countdown is already running, the
			// new count simply replaces the old one and the running chain carries on with it.
			if (view.isShown() && sleepTimerTask == null) {
				sleepTimerTick();
			}
		}

	};

	/**
	 * The first call with a count above 0 creates the repeating task. Each later run subtracts one
	 * and calls back in, and the chain stops once the count reaches 0 with a task present.
	 */
	public final void sleepTimerTick() {
		timeButton.setText(formatTime(timerMinutesLeft));
		// End of a countdown: the story is stopped and the task dropped, so the next time set can
		// start a new chain.
		if (timerMinutesLeft <= 0 && sleepTimerTask != null) {
			stopStory();
			sleepTimerTask = null;
			timeButton.setText("00:00");
		} else if (sleepTimerTask == null && timerMinutesLeft > 0) {
			sleepTimerTask = new Runnable() {
				@Override
				public void run() {
					timerMinutesLeft--;
					sleepTimerTick();
				}
			};
		}

		// Example with 2 minutes: the first call posts the task; after 60 s it lowers the count to
		// 1 and posts again; after another 60 s it lowers it to 0 and this call stops the story
		// without posting.
		if (timerMinutesLeft > 0) {
			if (sleepTimerTask != null) {
				timerHandler.postDelayed(sleepTimerTask, 60000);
			}
		}
	}

	
	/**
	 * Shows the notification with a pause icon, starts the cover, sun and note animations, then
	 * either builds a player for the current story or resumes the paused one, and finally starts
	 * the progress loop.
	 */
	public final void playStory() {
		PlaybackNotifier.startNotification(this, currentStory, R.drawable.ic_pause_black_24dp);

		try {
			playButton.setBackgroundResource(R.drawable.mp_pause);

			songImage.startAnimation(startPlayAnim);
			sunView.startAnimation(rotateSunAnim);
			noteDoView.startAnimation(noteSetDo);
			noteReView.startAnimation(noteSetRe);

			noteMiView.startAnimation(noteSetMi);

			// A null player means a fresh start: the asset name is the story index plus ".mp3", so
			// index 3 loads "3.mp3", and prepare runs synchronously before start.
			if (mp == null) {
				mp = new MediaPlayer();
				AssetFileDescriptor descriptor = getAssets().openFd(currentStory.index + ".mp3");
				mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
				mp.prepare();
				// The bar's maximum is the duration in milliseconds, so its progress is a position
				// in milliseconds that the touch listener can pass straight to seekTo.
				progressBar.setMax(mp.getDuration());
				mp.start();
				// The listener gets this activity so it can act on the player's fields when a
				// story ends.
				mp.setOnCompletionListener(new PlaybackCompletionListener(this));

			} else {
				mp.start();
			}
		} catch (Exception e) {
			Log.d("result", "key CAN NOT load mp3 ");
		}

		startProgressUpdates();

		isPlaying = true;
	}

	/**
	 * Releases the player, so the next playStory loads the story again from its start; the info
	 * refresh and the bar reset run even when nothing was playing.
	 */
	public final void stopStory() {
		sunView.clearAnimation();
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
			playButton.setBackgroundResource(R.drawable.mp_play);
			isPlaying = false;
		}
		updateStoryInfo();
		progressBar.setProgress(0);
	}

	/**
	 * Shows the title numbered from 1, so index 4 gives "5. " before the title, and the story text
	 * looked up by the same index in storyTexts.
	 */
	public final void updateStoryInfo() {

		storyNameView.setText(currentStory.index + 1 + ". " + currentStory.title);
		storyTimeView.setText(currentStory.sourceName);
		songText.setText(storyManager.storyTexts.get(currentStory.index));
		// Scrolls to the top only when the story changes, so the once-a-second refresh keeps the
		// reader's place in the text.
		if (currentStory.index != lastStoryIndex) {
			lastStoryIndex = currentStory.index;
			scrollText.scrollTo(0, 0);

		}
		// While a player exists the source name is replaced by position and length as unpadded
		// minutes and seconds: 65000 ms gives 1 minute and 65 - 60 = 5 seconds, shown as "1:5".
		if (mp != null) {
			double duration = mp.getDuration();
			double currentPosition = mp.getCurrentPosition();

			this.storyTimeView
					.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) currentPosition), TimeUnit.MILLISECONDS.toSeconds((long) currentPosition)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
									.toMinutes((long) currentPosition)))
							+ "/"
							+

							String.format(
									"%d:%d",
									TimeUnit.MILLISECONDS
											.toMinutes((long) duration),
									TimeUnit.MILLISECONDS
											.toSeconds((long) duration)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))));
		} else {
			storyTimeView.setText(currentStory.sourceName);
		}

		songImage.setImageResource(currentStory.imageResId);

		if (currentStory.liked) {
			likeSongButton.setBackgroundResource(R.drawable.hart_on);
		} else {
			likeSongButton.setBackgroundResource(R.drawable.hart_off);
		}
	}

	/**
	 * Steps forward and wraps to the first story after the last; a story not found in stories
	 * gives index -1 and so moves to index 0. The new story is stopped rather than played, and the
	 * notification shows a play icon.
	 */
	public final void nextStory() {
		playSoundEffect(soundNext);
		int index = stories.indexOf(currentStory);
		int nextIndex = index + 1;
		if (nextIndex >= stories.size()) {
			nextIndex = 0;
		}
		currentStory = stories.get(nextIndex);

		stopStory();

		PlaybackNotifier.startNotification(this, currentStory, R.drawable.ic_play_arrow_black_24dp);
	}

	/**
	 * Steps back and wraps to the last story before the first; a story missing from stories gives
	 * -2 and so also ends on the last one.
	 */
	public final void previousStory() {

		playSoundEffect(soundPrevious);
		int index = stories.indexOf(currentStory);
		int nextIndex = index - 1;
		if (nextIndex < 0) {
			nextIndex = stories.size() - 1;
		}
		currentStory = stories.get(nextIndex);

		stopStory();
		PlaybackNotifier.startNotification(this, currentStory, R.drawable.ic_play_arrow_black_24dp);
	}

	/**
	 * Keeps the player, so a later playStory resumes from the paused position; isPlaying becomes
	 * false even when no player exists.
	 */
	public final void pauseStory() {

		PlaybackNotifier.startNotification(this, currentStory, R.drawable.ic_play_arrow_black_24dp);

		sunView.clearAnimation();
		updateStoryInfo();

		if (mp != null) {
			mp.pause();
			playButton.setBackgroundResource(R.drawable.mp_play);
			isPlaying = false;

		}
		isPlaying = false;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		// A short press can only hide the player panel; showing it again needs the long press set
		// up in onCreate.
		case R.id.bt_hide_show_player:
			if (playerLayout.getVisibility() == View.VISIBLE) {
				playerLayout.setVisibility(View.GONE);
				break;
			}
			Toast.makeText(Player.this, "Необходимо длительное нажатие кнопки", Toast.LENGTH_SHORT).show();
			break;

		// Short presses on the like-list, songs-list and time buttons only show a hint, since
		// their actions are bound to long presses.
		case R.id.bt_like_song:
			// Flips the current story's liked state, as a long press on its grid item does. onDestroy
			// saves it.
			currentStory.liked = !currentStory.liked;
			likeSongButton.setBackgroundResource(currentStory.liked ? R.drawable.hart_on : R.drawable.hart_off);
			songsList.invalidateViews();
			break;

		case R.id.bt_like_list:
			Toast toast = Toast.makeText(Player.this, "Необходимо длительное нажатие кнопки", Toast.LENGTH_SHORT);
			toast.show();

			break;

		case R.id.bt_loop_song:
			// Loop and random exclude each other: switching either one on switches the other off,
			// while switching one off leaves the other as it is.
			if (loopEnabled) {
				loopButton.setBackgroundResource(R.drawable.tb_loop_off);
			} else {
				loopButton.setBackgroundResource(R.drawable.tb_loop_on);
				randomButton.setBackgroundResource(R.drawable.tb_rnd_off);
				randomEnabled = false;
			}
			loopEnabled = !loopEnabled;
			Toast toastLoop = Toast.makeText(Player.this,"Повтор композиции",Toast.LENGTH_SHORT);
			toastLoop.show();
			break;

		case R.id.bt_next:
			nextStory();
			break;

		case R.id.bt_play:
			if (isPlaying) {
				pauseStory();
			} else {
				songImage.startAnimation(startPlayAnim);
				playStory();
				isPlaying = true;
			}
			break;

		case R.id.bt_previous:
			previousStory();
			break;

		case R.id.bt_rnd_song:
			if (!randomEnabled) {
				randomButton.setBackgroundResource(R.drawable.tb_rnd_on);
				loopButton.setBackgroundResource(R.drawable.tb_loop_off);
				loopEnabled = false;
				shuffleIndex = 0;
			} else {
				randomButton.setBackgroundResource(R.drawable.tb_rnd_off);
			}
			randomEnabled = !randomEnabled;
			Toast toastRandom = Toast.makeText(Player.this,"Случайное проигрывание",Toast.LENGTH_SHORT);
			toastRandom.show();
			break;

		case R.id.bt_songs_list_text:
			Toast.makeText(Player.this, "Необходимо длительное нажатие кнопки", Toast.LENGTH_SHORT).show();
			break;

		case R.id.bt_text_size_down:
			// Shrinks by one sp only while the size is at least 10, so from the default 16 it goes
			// down to 9 and stops there; the new size is stored only when it changed.
			if (toSp(songText.getTextSize()) >= 10) {
				songText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						(toSp(songText.getTextSize()) - 1));
				prefsEditor.putFloat("textSize", toSp(songText.getTextSize()));

			}

			break;

		case R.id.bt_text_size_up:
			// Grows by one sp up to 33; one more press after that wraps the size round to 10, and
			// the size is stored either way.
			if (toSp(songText.getTextSize()) <= 32) {
				songText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						(toSp(songText.getTextSize()) + 1));
			} else {
				songText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			}
			prefsEditor.putFloat("textSize", toSp(songText.getTextSize()));

			break;

		case R.id.bt_time:
			Toast toastTime = Toast.makeText(Player.this,
					"Необходимо длительное нажатие кнопки",Toast.LENGTH_LONG);
			toastTime.show();
			break;

		// Tapping the sun gives the cover a random multiply tint, but only while a story plays.
		case R.id.sun:
			if (isPlaying)
				songImage.getDrawable().setColorFilter(randomColor(),
						PorterDuff.Mode.MULTIPLY);
			break;

		}

	}

	/**
	 * Gives the text size in sp, the unit it is set in. Divides by densityDpi/160 times the font
	 * scale: at 480 dpi and font scale 1 the factor is 3, so 48 px gives 16. From API 34 large font
	 * scales are not linear, so the system's own conversion is undone instead.
	 */
	public final float toSp(float pixels) {
		if (Build.VERSION.SDK_INT >= 34) {
			return TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, pixels, getApplicationContext().getResources().getDisplayMetrics());
		}
		float densityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
		float scale = densityDpi / DisplayMetrics.DENSITY_DEFAULT * getApplicationContext().getResources().getConfiguration().fontScale;
		return pixels / scale;
	}

	/**
	 * Notification controls send an intent whose "actionname" extra picks play/pause, previous or
	 * next, and each runs the same method as the matching button.
	 */
	public BroadcastReceiver storyActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getExtras().getString("actionname");

			switch (action) {
			case "actionplay":
				if (isPlaying) {
					pauseStory();
				} else {
					playStory();
				}
				break;

			case "actionprevious":
				previousStory();
				break;

			case "actionnext":
				nextStory();
				break;
			}
		}
	};

	/**
	 * The order matters here: the story manager, its texts and all views are set up before the
	 * last step picks the first story and calls updateStoryInfo, which reads all of them.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.play_layout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		prefs = getSharedPreferences("preferens", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		sfxEnabled = prefs.getBoolean("SFX", true);
		analytics = FirebaseAnalytics.getInstance(this);

		bannerView = findViewById(R.id.bannerView);
		bannerView.setManager(StartActivity.casManager);
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// The banner autoloads and gets its listener only when there is an active, connected
		// network and StartActivity.adsEnabled is set.
		if ((connectivityManager.getActiveNetworkInfo() != null
		&& connectivityManager.getActiveNetworkInfo().isAvailable()
		&& connectivityManager.getActiveNetworkInfo().isConnected())
		& StartActivity.adsEnabled) {
			bannerView.setAutoloadEnabled(true);
			bannerView.setAdListener(new PlayerHolder(
			this
			));
		}

		// One stream at most, so at most one effect sounds at a time.
		sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Loading runs in the background, so the start sound plays once it has loaded.
		sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Loading is asynchronous, and status 0 means the sample loaded; of the four
				// samples, only the start sound is played on load.
				if (sampleId == soundStart && status == 0) {
					playSoundEffect(sampleId);
				}
			}
		});
		soundNext = sp.load(this, R.raw.img_on, 1);
		soundPrevious = sp.load(this, R.raw.img_off, 1);
		soundLikeList = sp.load(this, R.raw.sw_puk, 1);
		soundStart = sp.load(this, R.raw.swipe, 1);

		storyManager = new StoryListManager(this, prefs);

		songsList = (GridView) findViewById(R.id.songsList);
		songsList.setAdapter(storyManager.createAdapter());
		songsList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

		songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				final SongItem song = (SongItem) adapterView.getItemAtPosition(position);
				currentStory = song;
				stories = storyManager.createAdapter().songs;
				stopStory();
				playStory();
				animateNote(noteSetDo, 0);
				animateNote(noteSetRe, 1);
				animateNote(noteSetMi, 2);
				isPlaying = true;
			}
		});

		songsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

				final SongItem song = (SongItem) adapterView.getItemAtPosition(position);
				// Flips the flag and the row's own heart; returning true consumes the press so the
				// item click does not also fire.
				song.liked = !song.liked;
				ImageView btLike = view.findViewById(R.id.likeSong);
				btLike.setImageResource(song.liked ? R.drawable.hart_on : R.drawable.hart_off);
				// The player's heart shows the current story, so it changes only for that item.
				if (song == currentStory) {
					if (song.liked) {
						likeSongButton.setBackgroundResource(R.drawable.hart_on);
					} else {
						likeSongButton.setBackgroundResource(R.drawable.hart_off);
					}
				}
				return true;
			}
		});

		// Must be set before the updateStoryInfo call at the end of onCreate, which reads the text
		// by index.
		storyManager.storyTexts = new StoryTextList(getApplicationContext());

		// notification channel and media control receiver
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (Build.VERSION.SDK_INT >= 26) {
				String CHANNEL_ID = "channel1";
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
						"Sample Studio",
						NotificationManager.IMPORTANCE_LOW);
				notificationManager = getSystemService(NotificationManager.class);

				if (notificationManager != null) {
					notificationManager.createNotificationChannel(channel);
				}
			}
			registerReceiver(storyActionReceiver, new IntentFilter("TRACKS_TRACKS"));

			startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		startPlayAnim = AnimationUtils.loadAnimation(Player.this,R.anim.start_play);
		rotateSunAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_sun);
		Display display = getWindowManager().getDefaultDisplay();
		int displayHeight = display.getHeight();
		// With a display 1920 px tall this gives 1920 / 2 * 0.5 = 480 px.
		maxRadius = (int) ((displayHeight / 2) * 0.5);
		AnimationUtils.loadAnimation(this, R.anim.danse_buttons);


		storyNameView = (TextView) this.findViewById(R.id.storyName);
		storyTimeView = (TextView) this.findViewById(R.id.storyTime);
		songText = (TextView) this.findViewById(R.id.songText);
		// Restores the last size in sp, 16 when none was saved.
		float lastTextSize = prefs.getFloat("textSize", 16);
		songText.setTextSize(TypedValue.COMPLEX_UNIT_SP, lastTextSize);

		progressBar = (SeekBar) findViewById(R.id.seekBar);
		// On each touch the player jumps to the bar's progress in milliseconds; returning false
		// lets the SeekBar go on handling the drag itself.
		progressBar.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mp != null) {
					SeekBar seekBar = (SeekBar) v;
					int playPos = seekBar.getProgress();
					mp.seekTo(playPos);
				}

				return false;
			}
		});

		textSizeLayout = (FrameLayout) this.findViewById(R.id.text_size);
		playerLayout = (LinearLayout) this.findViewById(R.id.mp_player);
		songsList = (GridView) this.findViewById(R.id.songsList);
		scrollText = (ScrollView) this.findViewById(R.id.scrollText);
		songTextHolder = (TextView) this.findViewById(R.id.songText);
		showSongList();

		sunView = (ImageView) this.findViewById(R.id.sun);
		noteDoView = (ImageView) this.findViewById(R.id.note_do);
		noteReView = (ImageView) this.findViewById(R.id.note_re);
		noteMiView = (ImageView) this.findViewById(R.id.note_mi);

		noteDoView.getDrawable().setColorFilter(randomColor(),PorterDuff.Mode.MULTIPLY);
		noteReView.getDrawable().setColorFilter(randomColor(),PorterDuff.Mode.MULTIPLY);
		noteMiView.getDrawable().setColorFilter(randomColor(),PorterDuff.Mode.MULTIPLY);

		// Each set is rebuilt by animateNote before each run, and onAnimationEnd below keeps it
		// cycling.
		noteSetDo = new AnimationSet(true);
		noteSetRe = new AnimationSet(true);
		noteSetMi = new AnimationSet(true);

		animateNote(noteSetDo, 0);
		animateNote(noteSetRe, 1);
		animateNote(noteSetMi, 2);

		// When a run ends, the note gets a new direction and colour and starts again if a story is
		// playing; otherwise it comes to rest with a set already rebuilt for the next play.
		noteSetDo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				animateNote(noteSetDo, 0);
				noteDoView.getDrawable().setColorFilter(randomColor(),PorterDuff.Mode.MULTIPLY);
				if (isPlaying) {
					noteDoView.startAnimation(noteSetDo);
				} else {
					noteDoView.clearAnimation();
					animateNote(noteSetDo, 0);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		noteSetRe.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				animateNote(noteSetRe, 1);
				noteReView.getDrawable().setColorFilter(randomColor(),PorterDuff.Mode.MULTIPLY);

				if (isPlaying) {
					noteReView.startAnimation(noteSetRe);
				} else {
					noteReView.clearAnimation();
					animateNote(noteSetRe, 1);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		noteSetMi.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				animateNote(noteSetMi, 2);

				noteMiView.getDrawable().setColorFilter(randomColor(),PorterDuff.Mode.MULTIPLY);

				if (isPlaying) {
					noteMiView.startAnimation(noteSetMi);
				} else {
					noteMiView.clearAnimation();
					animateNote(noteSetMi, 2);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		songImage = (ImageView) findViewById(R.id.songImg);
		playButton = (Button) findViewById(R.id.bt_play);
		Button previousButton = (Button) findViewById(R.id.bt_previous);
		Button nextButton = (Button) findViewById(R.id.bt_next);

		textSizeUpButton = (Button) findViewById(R.id.bt_text_size_up);
		textSizeDownButton = (Button) findViewById(R.id.bt_text_size_down);
		loopButton = (Button) findViewById(R.id.bt_loop_song);
		timeButton = (Button) findViewById(R.id.bt_time);
		randomButton = (Button) findViewById(R.id.bt_rnd_song);
		likeSongButton = (Button) findViewById(R.id.bt_like_song);

		likeListButton = (Button) findViewById(R.id.bt_like_list);
		hideShowButton = (Button) findViewById(R.id.bt_hide_show_player);
		songsListButton = (Button) findViewById(R.id.bt_songs_list_text);

		textSizeUpButton.setOnClickListener(this);
		textSizeDownButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		loopButton.setOnClickListener(this);
		randomButton.setOnClickListener(this);
		likeSongButton.setOnClickListener(this);
		likeListButton.setOnClickListener(this);

		// Flips the liked-only filter, then checks the resulting list; if it is empty the flag is
		// flipped back and a hint shown, otherwise the grid, stories and shuffled copy are
		// rebuilt, shuffleIndex is reset and the first story is selected.
		likeListButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showLikedOnly = !showLikedOnly;

				if (storyManager.createAdapter().songs.size() > 0) {
					if (!showLikedOnly) {
						likeListButton.setBackgroundResource(R.drawable.like_list_off);
					} else {
						likeListButton.setBackgroundResource(R.drawable.like_list_on);
					}
					playSoundEffect(soundLikeList);

					songsList.setAdapter(storyManager.createAdapter());
					songsList.invalidate();

					stories = storyManager.createAdapter().songs;
					shuffledStories.clear();
					shuffledStories = (ArrayList<SongItem>) stories.clone();
					Collections.shuffle(shuffledStories);
					shuffleIndex = 0;

					currentStory = stories.get(0);

				} else {
					showLikedOnly = !showLikedOnly;
					Toast.makeText(getApplicationContext(), "Список пуст. Добавте сказок", Toast.LENGTH_SHORT).show();
				}


				return true;
			}
		});

		sunView.setOnClickListener(this);

		timeButton.setOnClickListener(this);

		// The sleep timer is set through the dialog with id 0.
		timeButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showDialog(0);
				return true;
			}
		});

		hideShowButton.setOnClickListener(this);
		// The long press toggles the player panel both ways, unlike the short press.
		hideShowButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (playerLayout.getVisibility() == View.VISIBLE) {
					playerLayout.setVisibility(View.GONE);
				} else {
					playerLayout.setVisibility(View.VISIBLE);
				}

				return true;
			}
		});

		songsListButton.setOnClickListener(this);
		// Logs a "show_text" analytics event with empty parameters, then switches between the grid
		// and the current story's text.
		songsListButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				playSoundEffect(soundPrevious);
				Bundle params = new Bundle();
				analytics.logEvent("show_text", params);
				if (songsList.getVisibility() == View.VISIBLE) {
					songTextHolder.setVisibility(View.VISIBLE);
					scrollText.setVisibility(View.VISIBLE);
					textSizeLayout.setVisibility(View.VISIBLE);
					songsList.setVisibility(View.GONE);
				} else {
					showSongList();
				}
				return true;
			}
		});

		// Starts on the first story of the list with a shuffled copy ready; the list must not be
		// empty here.
		stories = storyManager.createAdapter().songs;
		shuffledStories = (ArrayList<SongItem>) stories.clone();
		Collections.shuffle(shuffledStories);
		currentStory = stories.get(0);
		updateStoryInfo();
	}

	
	/**
	 * Saves one flag per story in allStories order, so three stories liked, not liked and liked
	 * give "1,0,1" once the trailing comma is cut off.
	 */
	@Override
	public final void onDestroy() {

		// liked flags of all stories as a comma-separated list of 1 and 0
		String likedFlags = "";
		for (int i = 0; i < storyManager.allStories.size(); i++) {
			if (storyManager.allStories.get(i).liked) {
				likedFlags = likedFlags + "1,";
			} else {
				likedFlags = likedFlags + "0,";
			}
		}
		prefsEditor.putString("likeStorysList", likedFlags.substring(0, likedFlags.length() - 1));
		// Commits every pending put on the shared editor, including text-size changes made
		// earlier.
		prefsEditor.apply();
		
		if(mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		sp.release();
		// Drops any pending sleep timer tick so it cannot run after the activity is gone.
		timerHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
		// Hides the banner, stops its loading and detaches and releases its active ad, if any.
		if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
			bannerView.setLoading(false);
			ads.banner.BannerAdController controller = bannerView.getActiveAd();
			if (controller != null) {
				bannerView.setActiveAd(null);
				controller.detach(bannerView);
				controller.release();
			}

		}
		// Same API check as in onCreate, where the receiver was registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.cancelAll();
			this.unregisterReceiver(storyActionReceiver);
		}
	}

}
