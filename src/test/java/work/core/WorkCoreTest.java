/*
 * Checks three parts of work.core: how DefaultInputMerger combines Data, how WorkerThreadFactory
 * numbers its threads, and how log tags are shortened.
 */
package work.core;

import static org.junit.Assert.assertEquals;

import androidx.work.Data;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import app.constraints.ConstraintsTrackerTagKt;

public class WorkCoreTest {

    @Test
    public void defaultMergerKeepsAllKeysAndLaterValuesWin() {
        Data first = new Data.Builder().putString("a", "1").putInt("b", 1).build();
        Data second = new Data.Builder().putString("a", "2").putBoolean("c", true).build();
        // The later input wins on "a"; "b" and "c" each exist in only one input, so both are kept.
        Data merged = new DefaultInputMerger().merge(new ArrayList<>(Arrays.asList(first, second)));
        assertEquals("2", merged.getString("a"));
        assertEquals(1, merged.getInt("b", 0));
        assertEquals(true, merged.getBoolean("c", false));
    }

    @Test
    public void threadsAreNumberedPerFactory() {
        WorkerThreadFactory tasks = new WorkerThreadFactory(true);
        tasks.newThread(() -> { });
        // Numbering counts per factory: this one's second thread gets 2, and a new factory starts
        // again at 1.
        assertEquals("WM.task-2", tasks.newThread(() -> { }).getName());
        assertEquals("androidx.work-1", new WorkerThreadFactory(false).newThread(() -> { }).getName());
    }

    @Test
    public void tagsAreShortenedToTwentyCharacters() {
        // After the "WM-" prefix, twenty characters remain, so "WorkConstraintsTrack" is exactly
        // twenty, while "InputMerger" is shorter and stays whole.
        assertEquals("WM-WorkConstraintsTrack", ConstraintsTrackerTagKt.getTAG());
        assertEquals("WM-InputMerger", InputMerger.TAG);
    }
}
