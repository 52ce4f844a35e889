/*
 * Lazily creates one shared instance that saves notification entries to a database and clears them
 * from it, handing each database call to TaskExecutor.run so the caller does not wait on it. The
 * Context is held only weakly, so each background task looks it up again when it runs. setContext
 * must be called before getContext returns anything other than null.
 */
package j.a.notificationclean;

import android.content.Context;

import app.model2.NotificationInfo;
import app.executor.TaskExecutor;

import java.lang.ref.WeakReference;

import lib.clean.booster.junk.cooler.saver.clean.notificationclean.database.NotificationItemDatabase;

public class NotificationCleaner {
    public static NotificationCleaner instance;
    public WeakReference<Context> contextRef;

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static NotificationCleaner getInstance() {
        if (instance == null){
            synchronized (NotificationCleaner.class){
                if (instance == null){
                    instance = new NotificationCleaner();
                }

            }
        }
        return instance;
    }

    public void deleteAll(){
        TaskExecutor.run(new Runnable() {
            @Override
            public void run() {
                NotificationItemDatabase.getDatabase(getContext()).getNotificationItemDao().deleteAll();
            }
        });
    }


    public Context getContext(){
        Context context = null;
        if (contextRef != null) {
            context = contextRef.get();
        }
        // Returns null when setContext was never called or the Context has since been
        // garbage-collected.
        return context;
    }

    /**
     * Varargs, so callers can pass one entry or several in one call; the array is captured by the
     * Runnable and saved when the task runs.
     */
    public void saveNotificationItem(final NotificationInfo ... items){
        TaskExecutor.run(new Runnable() {
            @Override
            public void run() {
                NotificationItemDatabase.getDatabase(getContext()).getNotificationItemDao().save(items);
            }
        });

    }

    public void setContext(Context context) {
        contextRef = new WeakReference<>(context);
    }
}
