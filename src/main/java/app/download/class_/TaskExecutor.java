package app.download.class_;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//线程池单例模式

public class TaskExecutor {
    public static final TaskExecutor instance = new TaskExecutor();
    public ExecutorService executor = Executors.newCachedThreadPool();

}
