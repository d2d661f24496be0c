// Stand-in for Universal Image Loader's DefaultConfigurationFactory.createExecutor, as renamed and
// inlined into StoryAdapter; the queue type is the enum's ordinal plus one (1 = FIFO, 2 = LIFO).
package app.imageloader;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.concurrent.ThreadPoolExecutor;

public class ExecutorFactory {
    public static ThreadPoolExecutor createExecutor(int poolSize, int threadPriority, int queueType) {
        return (ThreadPoolExecutor) DefaultConfigurationFactory.createExecutor(poolSize, threadPriority,
                QueueProcessingType.values()[queueType - 1]);
    }
}
