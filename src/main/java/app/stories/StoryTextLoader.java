/*
 * Runs on the thread StoryTextList starts and replaces each placeholder with that story's text: it
 * reads an asset file, joins its lines, cuts a fixed wrapper, Base64-decodes the middle as UTF-8
 * and stores the result at the same index.
 */
package app.stories;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class StoryTextLoader implements Runnable {
    public final StoryTextList storyTexts;

    public StoryTextLoader(StoryTextList storyTextList) {
        this.storyTexts = storyTextList;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.storyTexts.storyCount; i++) {
            BufferedReader bufferedReader = null;
            try {
                // Asset names end in the index written in binary: index 0 opens bin/1010 and index
                // 5 opens bin/101101.
                bufferedReader = new BufferedReader(new InputStreamReader(this.storyTexts.context.getResources().getAssets().open("bin/101" + Integer.toString(i, 2))));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined without separators; line breaks in the stored text come
                    // from escaped \n sequences instead.
                    sb.append(readLine);
                }
                // The Base64 text sits between an 8-character prefix and a 10-character suffix
                this.storyTexts.set(i, new String(Base64.decode(sb.toString().substring(8, sb.toString().length() - 10).getBytes(), 0), "UTF-8").replaceAll("\\\\n", System.getProperty("line.separator")));
                sb.setLength(0);
            } catch (IOException e) {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeError) {
                    }
                }
                continue;
            } catch (Throwable th) {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeError) {
                    }
                }
                throw th;
            }
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }
    }
}
