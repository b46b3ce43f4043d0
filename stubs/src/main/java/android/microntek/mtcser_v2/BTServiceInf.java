package android.microntek.mtcser_v2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for version 2 of the MTC head unit's Bluetooth service interface, a vendor device
 * service that is not rebuilt here. It has the calls the project makes, and hands them to the
 * project's own client of that service (mtcser_v7), which speaks the same service protocol.
 */
public interface BTServiceInf extends IInterface {

    void avPlayNext() throws RemoteException;
    void avPlayPause() throws RemoteException;
    void avPlayPrev() throws RemoteException;
    void avPlayStop() throws RemoteException;
    void dialOut(String number) throws RemoteException;
    byte getBTState() throws RemoteException;
    void init() throws RemoteException;

    abstract class Stub {

        /** The client of the bound service, or null for a null binder. */
        public static BTServiceInf asInterface(IBinder binder) {
            final android.microntek.mtcser_v7.BTServiceInf client = android.microntek.mtcser_v7.BTServiceInf.Stub.asInterface(binder);
            if (client == null) return null;
            return (BTServiceInf) java.lang.reflect.Proxy.newProxyInstance(BTServiceInf.class.getClassLoader(),
                    new Class<?>[]{BTServiceInf.class},
                    (proxy, method, args) -> android.microntek.mtcser_v7.BTServiceInf.class
                            .getMethod(method.getName(), method.getParameterTypes()).invoke(client, args));
        }
    }
}
