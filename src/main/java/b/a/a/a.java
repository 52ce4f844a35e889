package b.a.a;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import c.d.a.c_2;

/**
 * Binder interface whose stub decodes callbacks sent under the descriptor
 * "android.support.customtabs.ICustomTabsCallback".
 */
public interface a extends IInterface {

    // Binder stub: unmarshals the callback transactions and dispatches them to the c_2 implementation.
    abstract class a_2 extends Binder implements a {
        public a_2() {
            // Registering the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process, without going through a parcel.
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads its arguments in the exact order the sender wrote them. Reordering
            // any read shifts every later value.
            switch (code) {
                // Every dispatch casts this to c_2, so a subclass that is not a c_2 throws
                // ClassCastException on its first transaction.
                case 2:
                    // Throws SecurityException when the parcel's interface token does not match
                    // the descriptor.
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    int navigationEvent = data.readInt();
                    Bundle navigationExtras = null;
                    // An int flag comes before each optional Parcelable. Zero means null and no
                    // payload follows; any other value means a Bundle follows.
                    if (data.readInt() != 0) {
                        navigationExtras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((c_2) this).onNavigationEvent(navigationEvent, navigationExtras);
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    String callbackName = data.readString();
                    Bundle callbackExtras = null;
                    if (data.readInt() != 0) {
                        callbackExtras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((c_2) this).extraCallback(callbackName, callbackExtras);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    Bundle channelExtras = null;
                    if (data.readInt() != 0) {
                        channelExtras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((c_2) this).onMessageChannelReady(channelExtras);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    String message = data.readString();
                    Bundle messageExtras = null;
                    if (data.readInt() != 0) {
                        messageExtras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((c_2) this).onPostMessage(message, messageExtras);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    int relation = data.readInt();
                    Uri requestedOrigin = null;
                    if (data.readInt() != 0) {
                        requestedOrigin = Uri.CREATOR.createFromParcel(data);
                    }
                    // Booleans travel as ints, and any nonzero value counts as true.
                    boolean validated = data.readInt() != 0;
                    Bundle validationExtras = null;
                    if (data.readInt() != 0) {
                        validationExtras = Bundle.CREATOR.createFromParcel(data);
                    }
                    ((c_2) this).onRelationshipValidationResult(relation, requestedOrigin, validated, validationExtras);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                    String resultCallbackName = data.readString();
                    Bundle resultExtras = null;
                    if (data.readInt() != 0) {
                        resultExtras = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle resultBundle = ((c_2) this).extraCallbackWithResult(resultCallbackName, resultExtras);
                    // The exception header must be written before the result, because the caller
                    // reads it first.
                    reply.writeNoException();
                    // The result uses the same nullable encoding as the arguments: 1 followed by
                    // the Bundle, or 0 alone for null.
                    if (resultBundle != null) {
                        reply.writeInt(1);
                        resultBundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION, which answers with the descriptor and
                // skips enforceInterface.
                case 1598968902:
                    reply.writeString("android.support.customtabs.ICustomTabsCallback");
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
