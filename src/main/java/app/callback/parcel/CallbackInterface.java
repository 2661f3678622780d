package app.callback.parcel;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the callback carried by CallbackParcel: one result code with its extras.
 */
public interface CallbackInterface extends IInterface {

    void onCallbackResult(int resultCode, Bundle extraData) throws RemoteException;

    abstract class Stub extends Binder implements CallbackInterface {
        public static final String DESCRIPTOR = "app.callback.parcel.CallbackInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for a null binder; the local stub when the binder lives in this process; else a proxy.
         */
        public static CallbackInterface fromBinder(IBinder binder) {
            if (binder == null) return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof CallbackInterface) return (CallbackInterface) iInterface;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            onCallbackResult(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }

        public static class Proxy implements CallbackInterface {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCallbackResult(int resultCode, Bundle extraData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    data.writeInt(extraData != null ? 1 : 0);
                    if (extraData != null) extraData.writeToParcel(data, 0);
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
