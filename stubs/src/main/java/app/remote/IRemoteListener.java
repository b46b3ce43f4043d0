package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the callback contract of the Teyes (SYU) head unit's car service, a vendor device
 * service that is not rebuilt here: the service reports an event id with its values.
 */
public interface IRemoteListener extends IInterface {

    void dispatchEvent(int eventId, int[] ints, float[] floats, String[] strings) throws RemoteException;

    abstract class RemoteListenerStub extends Binder implements IRemoteListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
