package app.stories;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.velvazo.skazka.littlekids.Player;
import com.velvazo.skazka.littlekids.R;

import java.util.ArrayList;

/**
 * Builds the stories from the resource arrays and the saved liked flags, holds their texts, and
 * makes the grid adapter.
 */
public final class StoryListManager {
    public final Activity activity;
    public final ArrayList<SongItem> allStories = new ArrayList<>();
    /** The story texts; Player starts their loading. */
    public StoryTextList storyTexts;

    public StoryListManager(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        Resources resources = activity.getResources();
        String[] titles = resources.getStringArray(R.array.story_name);
        String[] sources = resources.getStringArray(R.array.story_source);
        TypedArray images = resources.obtainTypedArray(R.array.story_image);
        // Player saves one flag per story, such as "1,0,1"; stories past the saved list start unliked.
        String[] likedFlags = prefs.getString("likeStorysList", "").split(",");
        for (int i = 0; i < titles.length; i++) {
            boolean liked = i < likedFlags.length && likedFlags[i].equals("1");
            allStories.add(new SongItem(i, titles[i], sources[i], liked, images.getResourceId(i, R.drawable.no_img)));
        }
        images.recycle();
    }

    /**
     * An adapter over all stories, or over the liked ones only while Player.showLikedOnly is set.
     * Both hold the same SongItem objects as allStories.
     */
    public StoryAdapter createAdapter() {
        ArrayList<SongItem> items = new ArrayList<>();
        for (SongItem story : allStories) {
            if (!Player.showLikedOnly || story.liked) {
                items.add(story);
            }
        }
        return new StoryAdapter(activity, items);
    }
}
