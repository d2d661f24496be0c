/*
 * List of story texts sized to the story_name array, prefilled with a loading placeholder per
 * story, and filled in by a StoryTextLoader that the constructor starts on a new thread.
 */
package app.stories;

import android.content.Context;

import com.velvazo.skazka.littlekids.R;

import java.util.ArrayList;

public final class StoryTextList extends ArrayList<String> {
    public Context context;
    public int storyCount;

    public StoryTextList(Context context) {
        this.context = context;
        this.storyCount = context.getResources().getStringArray(R.array.story_name).length;
        for (int i = 0; i < this.storyCount; i++) {
            add("Идет загрузка текста...");
        }
        new Thread(new StoryTextLoader(this)).start();
    }
}
