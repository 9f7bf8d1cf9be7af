/*
 * One cached thread pool shared by the process; ZipInstance.extractAsync submits each extraction
 * here.
 */
package com.gg.hp.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pool {
    public static final ExecutorService CachePool = Executors.newCachedThreadPool();
}
