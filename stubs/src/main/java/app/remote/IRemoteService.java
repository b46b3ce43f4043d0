package app.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the contract of one module of the Teyes (SYU) head unit's car service, a vendor
 * device service that is not rebuilt here: listeners follow event ids (enable 1) or stop (0), and
 * commands go to the unit. RemoteModules stands in for the service itself.
 */
public interface IRemoteService extends IInterface {

    void registerListener(IRemoteListener listener, int id, int enable) throws RemoteException;

    void unregisterListener(IRemoteListener listener, int id) throws RemoteException;

    void sendCommand(int command, int[] ints, float[] floats, String[] strings) throws RemoteException;
}
