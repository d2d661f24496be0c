/*
 * Data for one story entry, with a numbered display title built once in the constructor.
 */
package app.stories;

public final class SongItem {
    public int imageResId;
    public int index;
    public boolean liked;
    public String shortTitle;
    public String sourceName;
    public String title;

    public SongItem(int index, String title, String sourceName, boolean liked, int imageResId) {
        this.index = index;
        this.title = title;
        // Index 0 with a 30-character title gives "1." plus its first 25 characters and "..";
        // titles under 26 characters are kept whole.
        if (title.length() >= 26) {
            this.shortTitle = (this.index + 1) + "." + title.substring(0, 25) + "..";
        } else {
            this.shortTitle = (this.index + 1) + "." + title;
        }
        this.sourceName = sourceName;
        this.imageResId = imageResId;
        this.liked = liked;
    }
}
