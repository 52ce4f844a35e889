/*
 * Reads an advertising identifier and a limit-ad-tracking flag from a service reached through an
 * Android Binder. asInterface turns an IBinder into an AdvertisingIdService. When the binder lives
 * in this process and carries the matching descriptor, it returns that object directly; otherwise
 * it wraps the binder in advertisingIdStubProxy. The proxy packs each call into a request Parcel
 * headed by the interface token and sends it with a transaction code, 1 for getId and 2 for
 * isLimitAdTrackingEnabled. It then unpacks the result from the reply Parcel.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    /**
     * In the proxy this is transaction 1, and the result is the single string read from the reply.
     */
    String getId() throws RemoteException;

    /**
     * In the proxy this is transaction 2; z travels as an int and any non-zero reply int is read
     * as true.
     */
    boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException;

    /**
     * Holds the static asInterface factory and the client-side proxy used when the binder is
     * remote.
     */
    public static abstract class AdvertisingIdStub extends Binder implements AdvertisingIdService {

        // Forwards calls to the remote advertising id service over Binder
        public static class advertisingIdStubProxy implements AdvertisingIdService {

            /**
             * Every call from this proxy is sent through this binder, and asBinder hands it back
             * unchanged.
             */
            public IBinder remote;

            public advertisingIdStubProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public String getId() throws RemoteException {
                // obtain carries the request and obtain2 receives the reply; the finally block
                // recycles both on every exit, including thrown exceptions.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check the call is meant for
                    // this interface; asInterface looks up the same descriptor string.
                    obtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // Flag 0 makes this a synchronous call that blocks until the reply Parcel is
                    // filled.
                    if (!this.remote.transact(1, obtain, obtain2, 0)) {
                        if (AdvertisingIdStub.getDefaultImpl() != null) {
                            return AdvertisingIdStub.getDefaultImpl().getId();
                        }
                    }
                    // Rethrows any exception the service wrote into the reply, before the result
                    // is read.
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isLimitAdTrackingEnabled(boolean z) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                // Starts true and is cleared only when the reply int is 0, so a reply of 1 gives
                // true and 0 gives false.
                boolean z2 = true;
                try {
                    obtain.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // The boolean is encoded as an int, 1 for true and 0 for false.
                    obtain.writeInt(z ? 1 : 0);
                    if (!this.remote.transact(2, obtain, obtain2, 0)) {
                        if (AdvertisingIdStub.getDefaultImpl() != null) {
                            return AdvertisingIdStub.getDefaultImpl().isLimitAdTrackingEnabled(z);
                        }
                    }
                    obtain2.readException();
                    if (obtain2.readInt() == 0) {
                        z2 = false;
                    }
                    return z2;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Returns null, so when transact returns false the proxies go on to read the reply Parcel.
         */
        public static AdvertisingIdService getDefaultImpl() {
            return null;
        }

        /**
         * A null binder gives null. A new proxy is created on each call whenever no in-process
         * implementation is found.
         */
        public static AdvertisingIdService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AdvertisingIdService)) {
                return new advertisingIdStubProxy(iBinder);
            }
            return (AdvertisingIdService) queryLocalInterface;
        }
    }
}
