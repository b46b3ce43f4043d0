/*
 * Declares a Binder IPC contract of fixed-code calls that carry strings, ints, booleans, a char, a
 * byte, a long and a string list between a client and a service. A client gets an instance from
 * Stub.asInterface, which returns the service object itself when it lives in the same process and
 * otherwise wraps the IBinder in Proxy. Each Proxy method writes the interface token and its
 * arguments into a pooled Parcel, sends it under a transaction code, then reads the exception
 * header and any result from the reply. On the service side, onTransact maps each code back to a
 * method, checks the token, and writes the header before the result, so codes, argument order and
 * read/write order must agree on both sides. When transact returns false and sDefaultImpl holds an
 * object, Proxy methods call that object instead.
 */
package android.microntek.mtcser_v7;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method declares RemoteException because through Proxy each call crosses a Binder
 * transaction that can fail in transport; a caller holding the local Stub object gets the same
 * signature.
 */
public interface BTServiceInf extends IInterface {

    /**
     * onTransact serves this as code 22 with no arguments and a reply that holds only the
     * exception header.
     */
    void addCall() throws RemoteException;
    void answerCall() throws RemoteException;
    void avPlayNext() throws RemoteException;
    void avPlayPause() throws RemoteException;
    void avPlayPrev() throws RemoteException;
    void avPlayStop() throws RemoteException;
    /**
     * Sent as code 36 with a single string. The string passes through writeString/readString, so
     * null reaches the service as null.
     */
    void connectBT(String str) throws RemoteException;
    void connectOBD(String str) throws RemoteException;
    /**
     * Code 41. Its argument travels as a string, like connectBT and disconnectBT.
     */
    void deleteBT(String str) throws RemoteException;
    /**
     * Code 48. The int is written once after the token and read back with readInt, so any value,
     * negative included, reaches the service unchanged.
     */
    void deleteHistory(int i) throws RemoteException;
    void deleteHistoryAll() throws RemoteException;

    /**
     * Code 40. onTransact uses the literal 40 here rather than TRANSACTION_deleteOBD, so a change
     * to that constant must be matched in the switch by hand.
     */
    void deleteOBD(String str) throws RemoteException;

    void disconnectBT(String str) throws RemoteException;

    void disconnectOBD(String str) throws RemoteException;
    void dialOut(String number) throws RemoteException;
    /**
     * Code 55. The char crosses the wire widened to an int and is cast back to char on the service
     * side.
     */
    void dialOutSub(char c) throws RemoteException;
    /**
     * Code 35. The boolean travels as an int: the service writes 1 or 0 and Proxy treats any
     * non-zero value as true.
     */
    boolean getAutoAnswer() throws RemoteException;
    boolean getAutoConnect() throws RemoteException;
    /**
     * Code 58. The int is returned exactly as written by the service; the shown code gives no
     * meaning to its values.
     */
    int getOBDstate() throws RemoteException;
    String getCallInNum() throws RemoteException;
    String getDialOutNum() throws RemoteException;
    String getModuleName() throws RemoteException;
    String getModulePassword() throws RemoteException;
    String getMusicInfo() throws RemoteException;
    String getPhoneNum() throws RemoteException;
    String getThreeWayCallNum() throws RemoteException;
    void hangupCall() throws RemoteException;
    void init() throws RemoteException;
    /**
     * Codes 7 and 8 for this and IsThreeWayCalling both encode their boolean as an int in the
     * reply.
     */
    boolean IsConferenceCalling() throws RemoteException;
    boolean IsThreeWayCalling() throws RemoteException;

    void mergeCall() throws RemoteException;
    void musicMute() throws RemoteException;
    void musicUnmute() throws RemoteException;
    void reDial() throws RemoteException;
    void rejectCall() throws RemoteException;
    void requestBtInfo() throws RemoteException;
    void scanStart() throws RemoteException;
    void scanStop() throws RemoteException;
    void setAutoAnswer(boolean enabled) throws RemoteException;
    void setAutoConnect(boolean enabled) throws RemoteException;
    void setModuleName(String name) throws RemoteException;
    void setModulePassword(String password) throws RemoteException;
    /**
     * Code 47. The list is flattened with writeStringList and rebuilt as a fresh ArrayList by
     * createStringArrayList on a remote service.
     */
    void setPhoneBookList(List<String> list) throws RemoteException;
    void swichCall() throws RemoteException;
    void switchVoice() throws RemoteException;
    void syncMatchList() throws RemoteException;
    void syncPhonebook() throws RemoteException;
    void voiceControl() throws RemoteException;
    /**
     * Code 11, the only call whose reply carries a long, and the one onTransact checks before its
     * switch.
     */
    long getNowDevAddr() throws RemoteException;
    /**
     * Codes 2 and 3 for this and getAVState return a single byte written with writeByte and read
     * with readByte.
     */
    byte getBTState() throws RemoteException;
    byte getAVState() throws RemoteException;

    /**
     * A service subclasses this and implements every method; Binder delivers each incoming call to
     * onTransact, which decodes it and invokes the matching method on this object.
     */
    public static abstract class Stub extends Binder implements BTServiceInf {
        /**
         * The token every call must carry. Proxy writes the same text as a literal; if the two
         * ever differ, enforceInterface rejects each incoming call with a SecurityException.
         */
        private static final String DESCRIPTOR = "android.microntek.mtcser.BTServiceInf";

        /**
         * Codes 11 and 26 to 59 are named here, while codes 1 to 9 and 15 to 25 appear only as
         * literals in Proxy and onTransact. A client and a service built from different numbering
         * would invoke the wrong method, so any change must be made on both sides at once.
         */
        static final int TRANSACTION_getNowDevAddr = 11;
        static final int TRANSACTION_switchVoice = 26;
        static final int TRANSACTION_syncPhonebook = 27;
        static final int TRANSACTION_getModuleName = 28;
        static final int TRANSACTION_getModulePassword = 29;
        static final int TRANSACTION_setModuleName = 30;
        static final int TRANSACTION_setModulePassword = 31;
        static final int TRANSACTION_setAutoConnect = 32;
        static final int TRANSACTION_getAutoConnect = 33;
        static final int TRANSACTION_setAutoAnswer = 34;
        static final int TRANSACTION_getAutoAnswer = 35;
        static final int TRANSACTION_connectBT = 36;
        static final int TRANSACTION_disconnectBT = 37;
        static final int TRANSACTION_connectOBD = 38;
        static final int TRANSACTION_disconnectOBD = 39;
        static final int TRANSACTION_deleteOBD = 40;
        static final int TRANSACTION_deleteBT = 41;
        static final int TRANSACTION_syncMatchList = 42;
        static final int TRANSACTION_setPhoneBookList = 47;
        static final int TRANSACTION_deleteHistory = 48;
        static final int TRANSACTION_deleteHistoryAll = 49;
        static final int TRANSACTION_musicMute = 50;
        static final int TRANSACTION_musicUnmute = 51;
        static final int TRANSACTION_scanStart = 52;
        static final int TRANSACTION_scanStop = 53;
        static final int TRANSACTION_dialOut = 54;
        static final int TRANSACTION_dialOutSub = 55;
        static final int TRANSACTION_reDial = 56;
        static final int TRANSACTION_getMusicInfo = 57;
        static final int TRANSACTION_getOBDstate = 58;
        static final int TRANSACTION_requestBtInfo = 59;

        private static class Proxy implements BTServiceInf {
            /**
             * Fallback consulted through Stub.getDefaultImpl only when transact returns false;
             * while it is null every reply is decoded as usual.
             */
            public static BTServiceInf sDefaultImpl;
            /**
             * The remote Binder that every transaction is sent to; set once in the constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the wrapped remote Binder rather than the proxy, so passing this object
             * through another IPC call hands over the real service reference.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }


            /**
             * Template for every value-returning call: obtain two Parcels, write the token,
             * transact code 11 with flags 0 so the caller blocks for the reply, then read the
             * header and the value. Both Parcels go back to the pool in finally whether the call
             * returns, falls back or throws.
             */
            public long getNowDevAddr() throws RemoteException
            {
                // Parcel.obtain takes from a shared pool, which is why each one must be recycled
                // exactly once and never touched afterwards.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must come before any argument; the service's enforceInterface reads it first
                    // and refuses the call if it does not match DESCRIPTOR.
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    // transact returns false when the service did not handle the code; only then,
                    // and only with a fallback registered, is the answer taken from sDefaultImpl
                    // instead of the reply.
                    if (!this.mRemote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getNowDevAddr();
                    }
                    // The header is read before the value because the service writes
                    // writeNoException first; if the remote side recorded an exception, it is
                    // rethrown here and the long is never read.
                    reply.readException();
                    long result = reply.readLong();
                    return result;
                } finally {
                    // Runs after the return value has been read, so recycling cannot corrupt the
                    // result already held in a local.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Template for every call without a result, with the fallback test inverted: when
             * transact succeeds, or when there is no fallback, only the exception header is read
             * and the method returns. Delegation to sDefaultImpl happens solely when transact
             * returns false and a fallback exists.
             */
            public void init() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    // Code 1. No argument is written, so the Parcel holds only the token.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().init();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 2. Returns the byte the service wrote after its header.
             */
            public byte getBTState() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Starts at 0 but is always replaced, either by the fallback's answer or by the
                // byte read from the reply.
                byte state = 0;
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        state = Stub.getDefaultImpl().getBTState();
                     return state;
                    }
                    // A remote exception surfaces here, before readByte, so a failed call never
                    // yields a partial state value.
                    reply.readException();
                    state = reply.readByte();

                    return state;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 3, decoded the same way as getBTState.
             */
            public byte getAVState() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                byte state = 0;
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        state = Stub.getDefaultImpl().getAVState();
                        return state;
                    }
                    reply.readException();
                    state = reply.readByte();

                    return state;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 4. readString returns null when the service wrote a null string, so callers
             * must allow for null.
             */
            public String getDialOutNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDialOutNum();
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 5; same string decoding as getDialOutNum, null included.
             */
            public String getCallInNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getCallInNum();
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 6; one string read after the header.
             */
            public String getPhoneNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPhoneNum();
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 7. The service writes 1 for true and 0 for false.
             */
            public boolean IsThreeWayCalling() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().IsThreeWayCalling();
                    }
                    reply.readException();
                    // Any non-zero int counts as true; for example a reply int of 1 or 2 gives
                    // true, 0 leaves result false.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 8, decoded like IsThreeWayCalling.
             */
            public boolean IsConferenceCalling() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().IsConferenceCalling();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 9; returns the string read after the header, possibly null.
             */
            public String getThreeWayCallNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getThreeWayCallNum();
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void addCall() throws RemoteException {

            }

            /**
             * Code 15. No arguments. The reply holds only the exception header.
             */
            public void avPlayPause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    // Same inverted test as init: readException runs after a handled transaction
                    // or when no fallback exists.
                    if (this.mRemote.transact(15, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    // Reached only when the service refused code 15 and a fallback object is
                    // registered.
                    Stub.getDefaultImpl().avPlayPause();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 16. No arguments. The reply holds only the exception header.
             */
            public void avPlayStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(16, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().avPlayStop();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 17. No arguments. The reply holds only the exception header.
             */
            public void avPlayPrev() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().avPlayPrev();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 18. No arguments. The reply holds only the exception header.
             */
            public void avPlayNext() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(18, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().avPlayNext();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 19, no arguments; the reply holds only the exception header.
             */
            public void answerCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(19, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().answerCall();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 20, no arguments.
             */
            public void hangupCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(20, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().hangupCall();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 21, no arguments.
             */
            public void rejectCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(21, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().rejectCall();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 23, no arguments. Code 22 belongs to addCall in onTransact.
             */
            public void swichCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(23, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().swichCall();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 24, no arguments.
             */
            public void mergeCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(24, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().mergeCall();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 25, the last of the literal-coded calls; from switchVoice on, Proxy uses the
             * named constants.
             */
            public void voiceControl() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(25, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().voiceControl();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 26 through TRANSACTION_switchVoice, matching the case label in onTransact.
             */
            public void switchVoice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_switchVoice, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().switchVoice();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 27, no arguments.
             */
            public void syncPhonebook() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_syncPhonebook, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().syncPhonebook();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 28; string reply, which may be null.
             */
            public String getModuleName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getModuleName, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getModuleName();
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 29; string reply decoded like getModuleName.
             */
            public String getModulePassword() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getModulePassword, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getModulePassword();
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 30. The name is written after the token, the same order in which onTransact
             * reads the token and then readString.
             */
            public void setModuleName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    // Null is allowed here; writeString records it and readString on the service
                    // side returns null.
                    data.writeString(name);
                    if (this.mRemote.transact(Stub.TRANSACTION_setModuleName, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setModuleName(name);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 31, one string argument encoded like setModuleName.
             */
            public void setModulePassword(String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(password);
                    if (this.mRemote.transact(Stub.TRANSACTION_setModulePassword, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setModulePassword(password);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            /**
             * Code 32. The flag is sent as an int because onTransact decodes it with readInt() !=
             * 0.
             */
            public void setAutoConnect(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    // For example true is written as 1 and read back as true; false is written as
                    // 0 and read back as false.
                    data.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setAutoConnect, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setAutoConnect(enabled);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 33; any non-zero reply int maps to true.
             */
            public boolean getAutoConnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getAutoConnect, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAutoConnect();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 34, boolean encoded as 1 or 0 like setAutoConnect.
             */
            public void setAutoAnswer(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeInt(enabled ? 1 : 0);
                    if (this.mRemote.transact(Stub.TRANSACTION_setAutoAnswer, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setAutoAnswer(enabled);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 35; decoded like getAutoConnect.
             */
            public boolean getAutoAnswer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getAutoAnswer, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAutoAnswer();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 36, one string argument after the token.
             */
            public void connectBT(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(str);
                    if (this.mRemote.transact(Stub.TRANSACTION_connectBT, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().connectBT(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 37, one string argument.
             */
            public void disconnectBT(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(str);
                    if (this.mRemote.transact(Stub.TRANSACTION_disconnectBT, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().disconnectBT(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 38, one string argument.
             */
            public void connectOBD(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(str);
                    if (this.mRemote.transact(Stub.TRANSACTION_connectOBD, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().connectOBD(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 39, one string argument.
             */
            public void disconnectOBD(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(str);
                    if (this.mRemote.transact(Stub.TRANSACTION_disconnectOBD, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().disconnectOBD(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 40, one string argument.
             */
            public void deleteOBD(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(str);
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteOBD, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().deleteOBD(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 41, one string argument.
             */
            public void deleteBT(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(str);
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteBT, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().deleteBT(str);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 42, no arguments.
             */
            public void syncMatchList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_syncMatchList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().syncMatchList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 47. The whole list goes in one transaction, so its size is bounded by what a
             * single Binder transaction can carry.
             */
            public void setPhoneBookList(List<String> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    // Writes the element count and then each string in order; the service reads
                    // them back with createStringArrayList in the same order. An empty list
                    // arrives as an empty list.
                    data.writeStringList(list);
                    if (this.mRemote.transact(Stub.TRANSACTION_setPhoneBookList, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setPhoneBookList(list);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 48, one int argument.
             */
            public void deleteHistory(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeInt(i);
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteHistory, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().deleteHistory(i);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 49, no arguments.
             */
            public void deleteHistoryAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_deleteHistoryAll, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().deleteHistoryAll();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 50, no arguments.
             */
            public void musicMute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_musicMute, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().musicMute();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 51, no arguments.
             */
            public void musicUnmute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_musicUnmute, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().musicUnmute();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 52, no arguments.
             */
            public void scanStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_scanStart, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().scanStart();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 53, no arguments.
             */
            public void scanStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_scanStop, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().scanStop();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 54, one string argument that may be null.
             */
            public void dialOut(String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    data.writeString(number);
                    if (this.mRemote.transact(Stub.TRANSACTION_dialOut, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().dialOut(number);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 55. There is no char writer in use here, so the char goes as its int code.
             */
            public void dialOutSub(char c) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    // Widening keeps the value exact; for example the char '5' is written as 53,
                    // and onTransact's (char) cast turns 53 back into '5'.
                    data.writeInt(c);
                    if (this.mRemote.transact(Stub.TRANSACTION_dialOutSub, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().dialOutSub(c);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 56, no arguments.
             */
            public void reDial() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_reDial, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().reDial();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 57; string reply.
             */
            public String getMusicInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getMusicInfo, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getMusicInfo();
                    }
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 58. The int is returned exactly as the service wrote it.
             */
            public int getOBDstate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (!this.mRemote.transact(Stub.TRANSACTION_getOBDstate, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getOBDstate();
                    }
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Code 59, no arguments.
             */
            public void requestBtInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.microntek.mtcser.BTServiceInf");
                    if (this.mRemote.transact(Stub.TRANSACTION_requestBtInfo, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().requestBtInfo();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Runs on a Binder thread for each incoming call, so implementations may be entered
         * concurrently. It returns true for every code it handles; any other code goes to
         * Binder.onTransact, which returns false for codes it does not know, and that false is
         * what lets Proxy fall back to sDefaultImpl.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 11 is tested before the switches and served in the else branch below; for
            // example code 26 passes this test, misses cases 1 to 9, and is matched in the second
            // switch.
            if (code != TRANSACTION_getNowDevAddr) {
                switch (code) {
                    case 1:
                        // Throws SecurityException when the caller's token differs from
                        // DESCRIPTOR, so the method is never invoked for a mismatched interface.
                        data.enforceInterface(DESCRIPTOR);
                        init();
                        // The header must precede any result, since Proxy calls readException
                        // before reading the value.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        byte btState = getBTState();
                        reply.writeNoException();
                        // Written after the header, matching getBTState's readException and then
                        // readByte.
                        reply.writeByte(btState);
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        byte avState = getAVState();
                        reply.writeNoException();
                        reply.writeByte(avState);
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        String dialOutNum = getDialOutNum();
                        reply.writeNoException();
                        // writeString accepts null, so a null from the implementation reaches the
                        // client as null.
                        reply.writeString(dialOutNum);
                        return true;
                    case 5:
                        data.enforceInterface(DESCRIPTOR);
                        String callInNum = getCallInNum();
                        reply.writeNoException();
                        reply.writeString(callInNum);
                        return true;
                    case 6:
                        data.enforceInterface(DESCRIPTOR);
                        String phoneNum = getPhoneNum();
                        reply.writeNoException();
                        reply.writeString(phoneNum);
                        return true;
                    case 7:
                        data.enforceInterface(DESCRIPTOR);
                        boolean IsThreeWayCalling = IsThreeWayCalling();
                        reply.writeNoException();
                        // Booleans go back as 1 or 0; Proxy reads any non-zero value as true.
                        reply.writeInt(IsThreeWayCalling ? 1 : 0);
                        return true;
                    case 8:
                        data.enforceInterface(DESCRIPTOR);
                        boolean IsConferenceCalling = IsConferenceCalling();
                        reply.writeNoException();
                        reply.writeInt(IsConferenceCalling ? 1 : 0);
                        return true;
                    case 9:
                        data.enforceInterface(DESCRIPTOR);
                        String threeWayCallNum = getThreeWayCallNum();
                        reply.writeNoException();
                        reply.writeString(threeWayCallNum);
                        return true;
                    // Codes 10 to 14 and any code above 42 fall through to this nested switch or
                    // further; codes with no case end at super.onTransact.
                    default:
                        switch (code) {
                            case 15:
                                data.enforceInterface(DESCRIPTOR);
                                avPlayPause();
                                reply.writeNoException();
                                return true;
                            case 16:
                                data.enforceInterface(DESCRIPTOR);
                                avPlayStop();
                                reply.writeNoException();
                                return true;
                            case 17:
                                data.enforceInterface(DESCRIPTOR);
                                avPlayPrev();
                                reply.writeNoException();
                                return true;
                            case 18:
                                data.enforceInterface(DESCRIPTOR);
                                avPlayNext();
                                reply.writeNoException();
                                return true;
                            case 19:
                                data.enforceInterface(DESCRIPTOR);
                                answerCall();
                                reply.writeNoException();
                                return true;
                            case 20:
                                data.enforceInterface(DESCRIPTOR);
                                hangupCall();
                                reply.writeNoException();
                                return true;
                            case 21:
                                data.enforceInterface(DESCRIPTOR);
                                rejectCall();
                                reply.writeNoException();
                                return true;
                            // Served here even though no TRANSACTION constant names code 22.
                            case 22:
                                data.enforceInterface(DESCRIPTOR);
                                addCall();
                                reply.writeNoException();
                                return true;
                            case 23:
                                data.enforceInterface(DESCRIPTOR);
                                swichCall();
                                reply.writeNoException();
                                return true;
                            case 24:
                                data.enforceInterface(DESCRIPTOR);
                                mergeCall();
                                reply.writeNoException();
                                return true;
                            case 25:
                                data.enforceInterface(DESCRIPTOR);
                                voiceControl();
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_switchVoice /*26*/:
                                data.enforceInterface(DESCRIPTOR);
                                switchVoice();
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_syncPhonebook /*27*/:
                                data.enforceInterface(DESCRIPTOR);
                                syncPhonebook();
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_getModuleName /*28*/:
                                data.enforceInterface(DESCRIPTOR);
                                String moduleName = getModuleName();
                                reply.writeNoException();
                                reply.writeString(moduleName);
                                return true;
                            case TRANSACTION_getModulePassword /*29*/:
                                data.enforceInterface(DESCRIPTOR);
                                String modulePassword = getModulePassword();
                                reply.writeNoException();
                                reply.writeString(modulePassword);
                                return true;
                            case TRANSACTION_setModuleName /*30*/:
                                data.enforceInterface(DESCRIPTOR);
                                // Arguments are read in the order Proxy wrote them, straight after
                                // the token check.
                                setModuleName(data.readString());
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_setModulePassword /*31*/:
                                data.enforceInterface(DESCRIPTOR);
                                setModulePassword(data.readString());
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_setAutoConnect /*32*/:
                                data.enforceInterface(DESCRIPTOR);
                                // Decodes the 1 or 0 written by Proxy; any non-zero int gives
                                // true.
                                setAutoConnect(data.readInt() != 0);
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_getAutoConnect /*33*/:
                                data.enforceInterface(DESCRIPTOR);
                                boolean autoConnect = getAutoConnect();
                                reply.writeNoException();
                                reply.writeInt(autoConnect ? 1 : 0);
                                return true;
                            case TRANSACTION_setAutoAnswer /*34*/:
                                data.enforceInterface(DESCRIPTOR);
                                setAutoAnswer(data.readInt() != 0);
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_getAutoAnswer /*35*/:
                                data.enforceInterface(DESCRIPTOR);
                                boolean autoAnswer = getAutoAnswer();
                                reply.writeNoException();
                                reply.writeInt(autoAnswer ? 1 : 0);
                                return true;
                            case TRANSACTION_connectBT /*36*/:
                                data.enforceInterface(DESCRIPTOR);
                                connectBT(data.readString());
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_disconnectBT /*37*/:
                                data.enforceInterface(DESCRIPTOR);
                                disconnectBT(data.readString());
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_connectOBD /*38*/:
                                data.enforceInterface(DESCRIPTOR);
                                connectOBD(data.readString());
                                reply.writeNoException();
                                return true;
                            case TRANSACTION_disconnectOBD /*39*/:
                                data.enforceInterface(DESCRIPTOR);
                                disconnectOBD(data.readString());
                                reply.writeNoException();
                                return true;
                            // Literal 40 and 41 and 42 here duplicate TRANSACTION_deleteOBD,
                            // TRANSACTION_deleteBT and TRANSACTION_syncMatchList, so those
                            // constants and these labels must change together.
                            case 40:
                                data.enforceInterface(DESCRIPTOR);
                                deleteOBD(data.readString());
                                reply.writeNoException();
                                return true;
                            case 41:
                                data.enforceInterface(DESCRIPTOR);
                                deleteBT(data.readString());
                                reply.writeNoException();
                                return true;
                            case 42:
                                data.enforceInterface(DESCRIPTOR);
                                syncMatchList();
                                reply.writeNoException();
                                return true;
                            // Codes 43 to 46 have no case and continue into this switch, and then
                            // on to super.onTransact.
                            default:
                                switch (code) {
                                    case TRANSACTION_setPhoneBookList /*47*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        // Rebuilds the list written by writeStringList, preserving
                                        // element order and count.
                                        setPhoneBookList(data.createStringArrayList());
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_deleteHistory /*48*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        deleteHistory(data.readInt());
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_deleteHistoryAll /*49*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        deleteHistoryAll();
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_musicMute /*50*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        musicMute();
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_musicUnmute /*51*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        musicUnmute();
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_scanStart /*52*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        scanStart();
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_scanStop /*53*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        scanStop();
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_dialOut /*54*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        dialOut(data.readString());
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_dialOutSub /*55*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        // Narrows the int back to a char; the value Proxy wrote
                                        // was a widened char, so the round trip is exact.
                                        dialOutSub((char) data.readInt());
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_reDial /*56*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        reDial();
                                        reply.writeNoException();
                                        return true;
                                    case TRANSACTION_getMusicInfo /*57*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        String musicInfo = getMusicInfo();
                                        reply.writeNoException();
                                        reply.writeString(musicInfo);
                                        return true;
                                    case TRANSACTION_getOBDstate /*58*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        int obDstate = getOBDstate();
                                        reply.writeNoException();
                                        // The int goes back unchanged after the header.
                                        reply.writeInt(obDstate);
                                        return true;
                                    case TRANSACTION_requestBtInfo /*59*/:
                                        data.enforceInterface(DESCRIPTOR);
                                        requestBtInfo();
                                        reply.writeNoException();
                                        return true;
                                    default:
                                        switch (code) {
                                            // Binder's standard descriptor query. It is answered
                                            // with the descriptor alone and no exception header,
                                            // the form that query expects.
                                            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                                                break;
                                            default:
                                                // Lets Binder handle its own built-in codes; for any
                                                // other unknown code it returns false, which the
                                                // client sees as transact returning false.
                                                return super.onTransact(code, data, reply, flags);
                                        }
                                        reply.writeString(DESCRIPTOR);
                                        return true;
                                }
                        }
                }
            } else {
                // Code 11: the token is checked, then the long is written after the header,
                // matching Proxy.getNowDevAddr.
                data.enforceInterface(DESCRIPTOR);
                long nowDevAddr = getNowDevAddr();
                reply.writeNoException();
                reply.writeLong(nowDevAddr);
                return true;
            }
        }

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can
         * find it in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a Binder received from bindService or similar into a BTServiceInf usable by the
         * caller.
         */
        public static BTServiceInf asInterface(IBinder iBinder) {
            // A null Binder gives a null interface rather than a Proxy around null.
            if (iBinder == null) {
                return null;
            }
            // Returns the object registered by attachInterface when the Binder lives in this
            // process, and null for a remote Binder.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A remote Binder, or a local one registered under this descriptor with an unrelated
            // type, is wrapped in a new Proxy, so each call to asInterface for a remote Binder
            // creates a fresh Proxy.
            if (localInterface == null || !(localInterface instanceof BTServiceInf)) {
                return new Proxy(iBinder);
            }
            // Same-process case: calls go straight to the service object with no Parcel, so
            // argument objects such as the List given to setPhoneBookList reach it as the same
            // references and sDefaultImpl is never consulted.
            return (BTServiceInf) localInterface;
        }

        /**
         * A Stub is itself the Binder, so it hands itself out when passed across processes.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns whatever is held in Proxy.sDefaultImpl, which may be null; Proxy methods check
         * it each time they find a transaction that returned false.
         */
        public static BTServiceInf getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
