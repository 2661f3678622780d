/*
 * Defines a binder interface with a client-side proxy. fromBinder returns the local implementation
 * when the service lives in this process and otherwise wraps the binder in CustomTabsServiceProxy.
 * Each proxy method runs the same sequence. It writes the interface token and its argument, calls
 * a synchronous transact with a fixed code, rethrows any remote exception, and reads back an int
 * as the boolean result. Both parcels are recycled in a finally block.
 */
package app.customtabs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {

    boolean warmupWithFlags(long flags) throws RemoteException;

    boolean registerCallback(CustomTabsCallback customTabsCallback) throws RemoteException;
    
    static abstract class CustomTabsServiceStub
		extends Binder implements CustomTabsService {
        
        /**
         * A null binder gives null. Otherwise the result is either the local object or a new
         * proxy.
         */
        public static CustomTabsService fromBinder(IBinder binder) {
            if (binder == null)
				return null; 
            IInterface iInterface =
				binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            // queryLocalInterface gives a local object only when this process attached one under
            // that descriptor. Remote binders give null, so they fall through to the proxy.
            if (iInterface instanceof CustomTabsService) {
                return (CustomTabsService)iInterface;
            } 
            
			return new CustomTabsServiceProxy(binder);
        }

        public static class CustomTabsServiceProxy
			implements CustomTabsService {
            public IBinder remote;
			
            public CustomTabsServiceProxy(IBinder remote) {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            @Override
            public boolean registerCallback(CustomTabsCallback customTabsCallback) throws RemoteException {
                
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
               
					// The token goes first so the receiving side can check the call targets this
					// interface.
					_data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    
					// A null callback throws NullPointerException here, before any transaction is
					// sent.
					_data.writeStrongBinder(customTabsCallback.asBinder());
                    
					// Transaction code 3 selects registerCallback on the service side. Flags 0
					// make the call wait for the reply.
					this.remote.transact(3, _data, _reply, 0);
                    
					// Rethrows an exception the service wrote into the reply before any result is
					// read.
					_reply.readException();
                    
					// Any nonzero int counts as true, for example 1 gives true and 0 gives false.
					return _reply.readInt() != 0;
                }
                finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean warmupWithFlags(long flags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                
					_data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    
					_data.writeLong(flags);
                    
					// Code 2 selects warmupWithFlags. The flags travel as a single long.
					this.remote.transact(2, _data, _reply, 0);
                    
					_reply.readException();
                    
					return _reply.readInt() != 0;
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

}
