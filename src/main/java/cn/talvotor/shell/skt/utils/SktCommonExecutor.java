/*
 * Lazily created holder for one fixed pool of four threads, shared by every caller of getExecutor.
 */
package cn.talvotor.shell.skt.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义线程类
 * 
 * 
 */
public class SktCommonExecutor {

    private static SktCommonExecutor instance;

    private ExecutorService executor;

    private SktCommonExecutor() {
        super();
        // At most four tasks run at once; further tasks wait in the pool's unbounded queue.
        executor = Executors.newFixedThreadPool(4);
    }

    public static SktCommonExecutor getInstance() {
        if (instance == null) {
            instance = new SktCommonExecutor();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
