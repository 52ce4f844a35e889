package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a Binder interface. The descriptor string and transaction codes 1 and 2 must
 * match the remote service's.
 */
public interface AdvertisingIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled(boolean defaultHint) throws RemoteException;

    public static abstract class AdvertisingIdStub extends Binder implements AdvertisingIdService {

        // Forwards calls to the remote advertising id service over Binder
        public static class AdvertisingIdStubProxy implements AdvertisingIdService {

            public IBinder remote;

            public AdvertisingIdStubProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first; the remote side checks it before reading arguments.
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // transact returns false when the remote doesn't handle the code.
                    // getDefaultImpl always returns null here, so the reply is read anyway.
                    if (!this.remote.transact(1, data, reply, 0)) {
                        if (AdvertisingIdStub.getDefaultImpl() != null) {
                            return AdvertisingIdStub.getDefaultImpl().getId();
                        }
                    }
                    // Rethrows any exception the remote wrote, before the result is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean isLimitAdTrackingEnabled(boolean defaultHint) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = true;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                    // Booleans travel as ints, 1 for true and 0 for false. Any nonzero reply reads
                    // as true.
                    data.writeInt(defaultHint ? 1 : 0);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        if (AdvertisingIdStub.getDefaultImpl() != null) {
                            return AdvertisingIdStub.getDefaultImpl().isLimitAdTrackingEnabled(defaultHint);
                        }
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static AdvertisingIdService getDefaultImpl() {
            return null;
        }

        /**
         * A null binder gives null. A binder in this process returns its local object directly; a
         * remote one is wrapped in a proxy.
         */
        public static AdvertisingIdService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AdvertisingIdService)) {
                return new AdvertisingIdStubProxy(iBinder);
            }
            return (AdvertisingIdService) queryLocalInterface;
        }
    }
}
