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
        Player activePlayer = this.player;
        // indexOf gives -1 when the current story is not in the list, so sequential play then
        // moves to the first story.
        int indexOf = activePlayer.stories.indexOf(activePlayer.currentStory);
        // With looping on, the same story plays again; otherwise play moves to the next story and
        // wraps to the first after the last.
        if (!activePlayer.loopEnabled) {
            int nextIndex = indexOf + 1;
            if (nextIndex >= activePlayer.stories.size()) {
                activePlayer.currentStory = activePlayer.stories.get(0);
            } else {
                activePlayer.currentStory = activePlayer.stories.get(nextIndex);
            }
        }
        // Shuffle overrides the sequential pick by advancing through the shuffled list and
        // wrapping to index 0. An empty list throws IndexOutOfBoundsException.
        if (activePlayer.randomEnabled) {
            int nextShuffleIndex = activePlayer.shuffleIndex + 1;
            activePlayer.shuffleIndex = nextShuffleIndex;
            if (nextShuffleIndex >= activePlayer.shuffledStories.size()) {
                activePlayer.shuffleIndex = 0;
                activePlayer.currentStory = activePlayer.shuffledStories.get(0);
            } else {
                int shuffleIndex = activePlayer.shuffleIndex;
                activePlayer.shuffleIndex = shuffleIndex;
                activePlayer.currentStory = activePlayer.shuffledStories.get(shuffleIndex);
            }
        }
        // Stops the finished story before starting the chosen one.
        this.player.stopStory();
        this.player.playStory();
    }
}
