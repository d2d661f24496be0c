// Stand-in for the task that Universal Image Loader's ImageLoaderEngine.submit hands to the task
// distributor, as renamed and inlined into StoryAdapter: it runs the load on the executor for
// images already on disk, or else on the main one.
package app.imageloader;

import java.io.File;

public class DisplayTask implements Runnable {
    public final ImageLoaderEngine engine;
    public final LoadAndDisplayRunnable task;

    public DisplayTask(ImageLoaderEngine engine, LoadAndDisplayRunnable task) {
        this.engine = engine;
        this.task = task;
    }

    @Override
    public void run() {
        ImageLoaderConfiguration config = engine.configuration;
        File image = config.diskCache.get(task.info.uri);
        boolean onDisk = image != null && image.exists();
        (onDisk ? config.taskExecutorForCachedImages : config.taskExecutor).execute(task);
    }
}
