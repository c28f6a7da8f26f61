/*
 * Binder interface with a single call, onMetadata, that carries a MusicMetadata between processes.
 * Stub is the receiving side: it decodes incoming transactions and calls the implementing
 * subclass. Proxy is the sending side and wraps a remote IBinder. asInterface chooses between a
 * local object and a new Proxy. Both sides share one parcel layout: the interface token, then an
 * int flag of 1 for non-null or 0 for null, then the metadata's own parcel form. Default ignores
 * the call and returns a null binder.
 */
package tech.jalvetra.quiet;

import android.os.IBinder;
import android.os.RemoteException;

import tech.jalvetra.quiet.player.MusicMetadata;

public interface MusicResult extends android.os.IInterface {
    /**
     * Default implementation for MusicResult.
     */
    public static class Default implements tech.jalvetra.quiet.MusicResult {
        @Override
        public void onMetadata(MusicMetadata metadata) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements tech.jalvetra.quiet.MusicResult {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must use the same string; it is also the reply to INTERFACE_TRANSACTION.
         */
        private static final java.lang.String DESCRIPTOR = "tech.jalvetra.quiet.MusicResult";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an tech.jalvetra.quiet.MusicResult interface,
         * generating a proxy if needed.
         */
        public static tech.jalvetra.quiet.MusicResult asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface finds this Stub only when obj belongs to the same process. In
            // that case calls go straight to the object with no parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof tech.jalvetra.quiet.MusicResult))) {
                return ((tech.jalvetra.quiet.MusicResult) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Set the default implementation if none is set yet.
         */
        public static boolean setDefaultImpl(tech.jalvetra.quiet.MusicResult impl) {
            // The default can be set only once: any later call, and any call with null, returns
            // false and leaves the current default in place.
            if (Proxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation set.
         */
        public static tech.jalvetra.quiet.MusicResult getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The method code of transact
         */
        public static final int TRANSACTION_onMetadata = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onMetadata: {
                    data.enforceInterface(descriptor);
                    tech.jalvetra.quiet.player.MusicMetadata _arg0;
                    // The leading int is the flag that Proxy.onMetadata writes: 0 means the caller
                    // passed null, and any other value means a MusicMetadata follows and is
                    // rebuilt through its CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = tech.jalvetra.quiet.player.MusicMetadata.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onMetadata(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any code other than these two goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements tech.jalvetra.quiet.MusicResult {
            private android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public static tech.jalvetra.quiet.MusicResult sDefaultImpl;

            @Override
            public void onMetadata(tech.jalvetra.quiet.player.MusicMetadata metadata) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((metadata != null)) {
                        _data.writeInt(1);
                        metadata.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // transact returns false when the receiving side did not handle the code. Only
                    // then, and only if setDefaultImpl has set a default, is the call repeated
                    // locally on that default. Otherwise readException rethrows any exception that
                    // the receiving Stub wrote into the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_onMetadata, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMetadata(metadata);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Both parcels come from the pool through obtain, so they are recycled in
                    // finally even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }

    void onMetadata(tech.jalvetra.quiet.player.MusicMetadata metadata) throws RemoteException;
}
