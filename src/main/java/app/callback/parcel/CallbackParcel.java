/*
 * Carries a callback binder between processes as a Parcelable. Writing it creates a local
 * CallbackStub at most once, under a lock, and writes that stub's binder. Reading it rebuilds the
 * object with the received binder wrapped as a CallbackInterface in mService. Results arriving at
 * the stub go to notifyCallback, either posted through mHandler as a CallbackRunnable or called
 * directly.
 */
package app.callback.parcel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class CallbackParcel implements Parcelable {

      /**
       * Holds either the interface read from a parcel or the stub made by the first writeToParcel,
       * so later writes reuse the same binder.
       */
      public CallbackInterface mService;

        public final Handler mHandler = null;


        public class CallbackStub extends CallbackInterface.Stub {

            
			@Override
            public void onCallbackResult(int resultCode, Bundle extraData)
			{
			
				// With a handler, delivery moves to the handler's thread; otherwise notifyCallback
				// runs on the thread that received the call.
				if (mHandler != null)
				{
                    Runnable runnable = new CallbackRunnable (resultCode, extraData);
                    mHandler.post(runnable);
                }
				else
                    notifyCallback(resultCode, extraData);
            }
        }

       
		public CallbackParcel(Parcel parcel)
		{
            mService = CallbackInterface.Stub.fromBinder(parcel.readStrongBinder());
			
        }

        /**
         * Does nothing here; it receives each result from CallbackStub, either directly or through
         * CallbackRunnable.
         */
        public void notifyCallback (int transactionId, Bundle bundle) {
        }

        @Override
        public int describeContents() {
         	return 0;
        }


        /**
         * Captures the result code and extras so they can be delivered later on the handler's
         * thread.
         */
        public class CallbackRunnable implements Runnable {

			public final int resultCode;
            public final Bundle extras;

            public CallbackRunnable (int resultCode, Bundle extras) {
                this.resultCode = resultCode;
                this.extras = extras;
            }
            
			@Override
            public void run() {
                CallbackParcel.this.notifyCallback(resultCode, extras);
            }
        }
        
		@Override
        public void writeToParcel(Parcel out, int flag) {
	
                // The lock keeps concurrent writes from creating two stubs, so every write sends
                // the same binder.
                synchronized (this)
				{
					if (mService == null)
					{
						mService = new CallbackStub();
					}
					out.writeStrongBinder(mService.asBinder());
				}
        }
		
		/**
		 * Rebuilds each object through the parcel constructor, which reads the binder back.
		 */
		public static final Creator<CallbackParcel> CREATOR = new Creator<CallbackParcel>() {
				@Override
				public CallbackParcel createFromParcel(Parcel parcel) {
					return new CallbackParcel(parcel);
				}

				@Override
				public CallbackParcel [] newArray(int i) {
					return new CallbackParcel[i];
				}
        };
		
	
	
}
