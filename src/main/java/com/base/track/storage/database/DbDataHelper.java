/*
 * Wraps BiliDataBaseManager so that most database work runs off the calling thread. Writes and
 * deletes are handed to ThreadMangaer.addTask and return at once. Most reads are submitted to
 * FutureThreadPool, and the caller blocks on get() until the result is ready, falling back to 0 or
 * null on any exception. deleteTrackInfo ties these together: it waits for the row count, compares
 * it with the configured local maximum and queues a delete of the surplus. Some methods pass
 * context.getApplicationContext() and others pass the raw context, but the manager singleton keeps
 * whichever context reached it first.
 */
package com.base.track.storage.database;

import android.content.Context;

import com.base.track.config.TrackConfig;
import com.base.track.utils.CommonUtils;
import com.base.track.utils.FutureThreadPool;
import com.base.track.utils.ThreadMangaer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DbDataHelper {
    private static DbDataHelper INSTANCE;


    public static DbDataHelper getInstance() {
        // Fast path without the lock once the instance exists.
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (DbDataHelper.class) {
            if (INSTANCE == null) {
                INSTANCE = new DbDataHelper();
            }
        }
        return INSTANCE;
    }


    /**
     * 检查数据库条数
     *
     * @param context
     */
    private int queryCount(final Context context) {

        // 获取异步线程池。
        FutureThreadPool futureTaskPool = FutureThreadPool.getInstance();
        // 该线程来查询轨迹日志条数
        FutureTask<Integer> threadCount = futureTaskPool.executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return BiliDataBaseManager.getInstance(context.getApplicationContext()).queryCount();
            }
        });
        try {
            // Blocks the calling thread until the pooled task finishes. An interruption or a
            // failed task falls through to 0, which callers cannot tell apart from an empty table.
            return threadCount.get();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 删除表中最老的已上传轨迹数据
     *
     * @param count 需要删除的条数
     */
    public void deleteExpiredData(final Context context, final int count) {
        // Returns without waiting, so the deletion happens some time after this call.
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Only uploaded rows are removed, oldest first. If fewer uploaded rows exist than
                // count, the table stays above the limit.
                BiliDataBaseManager.getInstance(context).delete(count);
            }
        });

    }


    /**
     * 删除超出本地最大条数的轨迹日志
     *
     * @param context
     * @param config
     */
    public void deleteTrackInfo(Context context, TrackConfig config) {
        int count = DbDataHelper.getInstance().queryCount(context);
        // No rows, or a failed count, means nothing is deleted.
        if (count == 0) {
            return;
        }

        int maxCount = CommonUtils.safeParseInt(config.getLocal_max_count());//最大数量

        // With 1200 rows and a local_max_count of 1000, deleteCount is 200. At or below the
        // maximum, nothing happens.
        if (count - maxCount > 0) {
            int deleteCount = count - maxCount;
            DbDataHelper.getInstance().deleteExpiredData(context, deleteCount);
        }
    }


    public void insert(final Context context,final BaseBean baseBean){
        // Does not wait for the write. A read made right after this call may not see the row, and
        // insert failures are swallowed inside the manager.
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                BiliDataBaseManager.getInstance(context.getApplicationContext()).insert(baseBean);
            }
        });
    }

    /**
     * 查询最新的未上传数据
     *
     * @param count 查询的条数
     */
    public List<BaseBean> queryCountBean(final Context context,final int count) {
        Callable<List<BaseBean>> trackTaskBaseBeans = new Callable<List<BaseBean>>() {
            @Override
            public List<BaseBean> call() throws Exception {
                return BiliDataBaseManager.getInstance(context.getApplicationContext()).query(count);
            }
        };
        FutureThreadPool futureTaskPool = FutureThreadPool.getInstance();
        // 该线程来查询轨迹日志
        FutureTask<List<BaseBean>> threadWriteCount = futureTaskPool.executeTask(trackTaskBaseBeans);
        try {
            // Returns null rather than an empty list when the wait or the query fails, so callers
            // must check for null.
            return threadWriteCount.get();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 按日志级别查询未上传数据
     */
    public List<BaseBean> queryCountBean(final Context context,final String normal,final int count) {
        FutureThreadPool futureTaskPool = FutureThreadPool.getInstance();
        // 该线程来查询轨迹日志
        Callable<List<BaseBean>> threadUserBaseBeans = new Callable<List<BaseBean>>() {
            @Override
            public List<BaseBean> call() {
                // Passes context unchanged. If this is the first manager call, that context is the
                // one the singleton keeps.
                return BiliDataBaseManager.getInstance(context).query(count,normal);
            }
        };
        FutureTask<List<BaseBean>> trackTaskFuture = futureTaskPool.executeTask(threadUserBaseBeans);
        try {
            return trackTaskFuture.get();
        } catch (Exception e) {
        }
        return null;
    }




    /**
     * 按日志级别查询未上传数据 -- 异步操作
     */
    public List<BaseBean> queryNormalCountBean(final Context context,final String normal,final int count) {
        // Same query as the overload above, but through the application context. It still blocks
        // the caller on get().
        Callable<List<BaseBean>> callable = new Callable<List<BaseBean>>() {
            @Override
            public List<BaseBean> call() throws Exception {
                return BiliDataBaseManager.getInstance(context.getApplicationContext()).query(count,normal);
            }
        };
        FutureThreadPool futureTaskPool = FutureThreadPool.getInstance();
        // 该线程来查询轨迹日志
        FutureTask<List<BaseBean>> futureTask = futureTaskPool.executeTask(callable);
        try {
            return futureTask.get();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 根据eventId查询最新入库的数据
     */
    public BaseBean queryLatestBean(final Context context,final String eventId) {
        try {
            // Runs directly on the calling thread, with no pool involved.
            return BiliDataBaseManager.getInstance(context).queryLatestBean(eventId);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 获取未上报数量
     *
     * @param context
     */
    public int queryUnUploadCount(final Context context) {
        FutureThreadPool futureTaskPool = FutureThreadPool.getInstance();
        FutureTask<Integer> countTask = futureTaskPool.executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Counts only rows whose Uploaded flag is 0.
                return BiliDataBaseManager.getInstance(context.getApplicationContext()).queryCountUploaded();
            }
        });
        try {
            return countTask.get();
        } catch (Exception e) {
        }
        return 0;
    }


    /**
     * 将早于指定时间的轨迹标记为已上传
     *
     * @param overTime
     */
    public void updateOverData(final Context context,final long overTime) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Queued without waiting. After it runs, rows older than overTime count as
                // uploaded and can be picked by deleteExpiredData.
                BiliDataBaseManager.getInstance(context).updateExpired(overTime);
            }
        });
    }
}
