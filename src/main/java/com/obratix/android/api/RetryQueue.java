/*
 * Holds items until a subclass's send accepts them, mirroring an in-memory ConcurrentLinkedQueue
 * as a serialized string in SecurePreferences. The constructor opens the preferences and restores
 * the queue. enqueue adds and saves an item without sending it, while resend or flushPending
 * submit items to a thread pool. Each task calls send up to five times, and a false result removes
 * the item and saves the queue. The flushing flag is set by flushPending and cleared by enqueue
 * and after each attempt; it decides whether an attempt first waits a minute.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obratix.android.model.SdkConfig;
import com.obratix.android.utils.SecureKeyStore;
import com.obratix.android.utils.SecurePreferences;
import com.obratix.android.utils.SdkUtils;
import com.obratix.android.utils.SerializeUtils;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;

/**
 * 这是个带重试的队列
 * 队列内容序列化后保存在SecurePreferences中
 */

public abstract class RetryQueue<T> {
    private final int maxRetries = 5;
    private final long retryDelayMs = 1000 * 60;
    private String storageKey = "";
    private SecurePreferences prefs;

    /**
     * 构造方法
     * @param pref Preference的名字
     * @param key 该队列存储到SecurePreferences内的key 取回值要反序列化成ConcurrentLinkedQueue
     */
    public RetryQueue(String pref, String key) {
        storageKey = key;

        if (prefs == null) {
            Context context = SdkUtils.getAppContext();
            // The master key comes from SdkConfig.secureKey, or else from SecureKeyStore, and is
            // then cached in SdkConfig so later queues reuse it.
            String masterKey = SdkConfig.secureKey;
            if (TextUtils.isEmpty(masterKey)) {
                SecureKeyStore mSecKeyStore = SecureKeyStore.getInstance(context);
                masterKey = mSecKeyStore.getSecureKey();
                SdkConfig.secureKey = masterKey;
            }
            prefs = new SecurePreferences(context.getApplicationContext(), pref, masterKey, false);
        }
        // restoreQueue can lock here because field initializers, lock included, run before the
        // constructor body.
        queue = (ConcurrentLinkedQueue<T>) SerializeUtils.deserialize(restoreQueue());
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<T>();
        }
    }

    /**
     * Five core threads, at most twenty, and twenty waiting tasks: tasks six to twenty-five wait
     * in the queue, twenty-six to forty add threads, and a forty-first concurrent task is rejected
     * with RejectedExecutionException.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(5,
            20, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20),
            Executors.defaultThreadFactory());

    private void submitAsync(final T item) {
        if (item == null) {
            return;
        }
        executor.execute(new Runnable() {
            public void run() {
                boolean resendFailed = true;
                // An exception leaves resendFailed true, so it counts as a failed attempt; an item
                // that always fails gets five sends over about five minutes and stays stored.
                for (int i = 0; i < maxRetries && resendFailed; i++) {
                    try {
                        if (!flushing) {
                            SystemClock.sleep(retryDelayMs);
                        }

                        resendFailed = send(item);

                        if (!resendFailed) {
                            remove(item);
                        }
                    } catch (ObraTixExceptionCode obraTixExceptionCode) {
                    } catch (IOException e) {
                    } catch (HttpException e) {
                    } finally {
                        flushing = false;
                    }
                }
            }
        });

    }

    public abstract boolean send(T param) throws ObraTixExceptionCode, IOException, HttpException;

    private void persistQueue() {
        synchronized (lock) {
            // An empty queue removes the key instead of saving an empty serialization.
            if (queue.size() == 0) {
                prefs.remove2(storageKey);
            } else {
                String ser = SerializeUtils.serialize(queue);
                prefs.put(storageKey, ser);
            }
        }
    }

    private String restoreQueue() {
        synchronized (lock) {
            return prefs.get(storageKey);
        }
    }

    private final Object lock = new Object();
    private boolean flushing = false;
    private ConcurrentLinkedQueue<T> queue;
    public void flushPending() {
        flushing = true;
        for (T t : queue) {
            submitAsync(t);
        }
    }

    /**
     * Duplicates by equals are ignored, and nothing is sent here; resend or flushPending must
     * follow.
     */
    public void enqueue(final T item) {
        if (null != item && !queue.contains(item)) {
            queue.add(item);
            persistQueue();

            flushing = false;
        }
    }

    public void resend(final T item) {
        if (null != item && queue.contains(item)) {
            submitAsync(item);
        }
    }

    public void remove(T item) {
        if (null != item && queue.contains(item)) {
            queue.remove(item);
            persistQueue();
        }
    }
}
