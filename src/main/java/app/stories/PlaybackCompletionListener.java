/*
 * Picks the next story when a MediaPlayer finishes, then stops and restarts the Player with it.
 * The sequential step runs first, and shuffle mode, when on, overrides it from its own list; both
 * orders wrap to their first entry.
 */
package app.stories;

import android.media.MediaPlayer;

import com.velvazo.skazka.littlekids.Player;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Player player;

    public PlaybackCompletionListener(Player player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int currentIndex = player.stories.indexOf(player.currentStory);
        // With looping on, currentStory is kept unless shuffle picks another. A story missing from
        // the list gives index -1, so playback moves to the first story; with 5 stories, index 4
        // wraps to 0.
        if (!player.loopEnabled) {
            int nextIndex = currentIndex + 1;
            if (nextIndex >= player.stories.size()) {
                player.currentStory = player.stories.get(0);
            } else {
                player.currentStory = player.stories.get(nextIndex);
            }
        }
        if (player.randomEnabled) {
            int nextShuffleIndex = player.shuffleIndex + 1;
            player.shuffleIndex = nextShuffleIndex;
            if (nextShuffleIndex >= player.shuffledStories.size()) {
                player.shuffleIndex = 0;
                player.currentStory = player.shuffledStories.get(0);
            } else {
                player.currentStory = player.shuffledStories.get(player.shuffleIndex);
            }
        }
        this.player.stopStory();
        this.player.playStory();
    }
}
