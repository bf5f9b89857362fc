// Stand-in for the step counter library (com.today.step.lib): the step service's interface, in the
// shape of an AIDL interface. Only the in-process binder is served, no real IPC.
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {

    /** Today's step count. */
    int getCurrentTimeSportStep() throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {
        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's own implementation behind the binder; null for a binder from elsewhere. */
        public static ISportStepInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISportStepInterface ? (ISportStepInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
