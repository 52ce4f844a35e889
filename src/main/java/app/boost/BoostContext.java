/*
 * Keeps one shared BoostContext holding a Context and the two screen callbacks, which the boost
 * and battery-saver flows reach through getInstance. Its fields stay null until init and the
 * setters are called, so any getter called before them returns null.
 */
package app.boost;

import android.app.Activity;
import android.content.Context;

public class BoostContext {
    public BatterySaverCallback batterySaverCallback;
    public Context context;
    public static BoostContext instance;
    public PhoneBoostCallback phoneBoostCallback;

    /**
     * Creation is lazy and guarded by the class lock, so threads racing on the first call still
     * share one instance.
     */
    public static BoostContext getInstance() {
        synchronized (BoostContext.class) {
            if (instance == null) {
                instance = new BoostContext();
            }
            return instance;
        }
    }

    public BatterySaverCallback getBatterySaverActivityCallBack() {
        return this.batterySaverCallback;
    }

    public Context getContext() {
        return this.context;
    }

    public PhoneBoostCallback getPhoneBoostActivityCallBack() {
        return this.phoneBoostCallback;
    }

    /**
     * Stores the given Context as is; getContext returns null until this runs.
     */
    public void init(Context context) {
        this.context = context;
    }

    public void setBatterySaverActivityCallBack(BatterySaverCallback callback) {
        this.batterySaverCallback = callback;
    }

    public void setPhoneBoostActivityCallBack(PhoneBoostCallback callback) {
        this.phoneBoostCallback = callback;
    }
    public interface PhoneBoostCallback {
        long getPhoneBoostIntervalTime();

        long getLastPhoneBoostTime();

        void onCreate();

        void onResume();

        void onDestroy();

        void toMain(Activity activity);

        void toResult(Activity activity, boolean result, long releaseSize);
    }

    public interface BatterySaverCallback {
        void autoGo(Activity activity, int mode);

        long getBatterySaverIntervalTime();

        long getLastBatterySaverTime();

        void onCreate();

        void onResume();

        void onDestroy();

        void toMain(Activity activity);

        void toResult(Activity activity, int percent);
    }
}
