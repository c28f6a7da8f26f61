/*
 * Binder interface for four playback notifications: playback state, metadata, queue and position.
 * Stub decodes transactions on the receiving side and calls the implementing subclass. Proxy
 * encodes each call onto a remote IBinder. asInterface returns the local object when there is one
 * and otherwise wraps the binder in a Proxy. Each object argument is sent as an int presence flag
 * of 1 or 0 followed by the object's parcel form; the position is sent as a plain int. Default
 * ignores every call and returns a null binder.
 */
package tech.jalvetra.quiet;

import android.os.IBinder;
import android.os.RemoteException;

import tech.jalvetra.quiet.player.MusicMetadata;
import tech.jalvetra.quiet.player.PlayQueue;
import tech.jalvetra.quiet.player.PlaybackState;

public interface MusicSessionCallback extends android.os.IInterface {
    /**
     * Default implementation for MusicSessionCallback.
     */
    public static class Default implements tech.jalvetra.quiet.MusicSessionCallback {
        @Override
        public void onPlaybackState(PlaybackState playbackState) throws RemoteException {

        }

        @Override
        public void onPositionChanged(int position) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onMetadataChanged(MusicMetadata metadata) throws RemoteException {

        }

        @Override
        public void onQueueChanged(PlayQueue queue) throws RemoteException {

        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements tech.jalvetra.quiet.MusicSessionCallback {
        /**
         * Must match on both sides: Proxy writes it as the interface token, and onTransact
         * enforces it before reading any argument.
         */
        private static final java.lang.String DESCRIPTOR = "tech.jalvetra.quiet.MusicSessionCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // attachInterface records this object under DESCRIPTOR, so asInterface called in the
            // same process gets this Stub back instead of a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an tech.jalvetra.quiet.MusicSessionCallback interface,
         * generating a proxy if needed.
         */
        public static tech.jalvetra.quiet.MusicSessionCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local interface that is not a MusicSessionCallback is not returned; a Proxy is
            // built around obj instead.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof tech.jalvetra.quiet.MusicSessionCallback))) {
                return ((tech.jalvetra.quiet.MusicSessionCallback) iin);
            }
            return new Proxy(obj);
        }

        /**
         * Set the default implementation if none is set yet.
         */
        public static boolean setDefaultImpl(tech.jalvetra.quiet.MusicSessionCallback impl) {
            // The first non-null default wins. Later calls return false, and passing null never
            // sets or clears the default.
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
        public static tech.jalvetra.quiet.MusicSessionCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The method code of transact
         */
        public static final int TRANSACTION_onPlaybackState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION and must be the same on the sending
         * and receiving sides. The numbers follow these constants, not the order in which the
         * interface declares its methods: onPositionChanged is declared second but uses +3, and
         * onQueueChanged uses +2.
         */
        public static final int TRANSACTION_onMetadataChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_onQueueChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_onPositionChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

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
                case TRANSACTION_onPlaybackState: {
                    // enforceInterface checks the token that Proxy wrote before any argument is
                    // read, and throws when it does not match.
                    data.enforceInterface(descriptor);
                    tech.jalvetra.quiet.player.PlaybackState _arg0;
                    // 0 means the sender passed null; any other value means a PlaybackState
                    // follows and is rebuilt through its CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = tech.jalvetra.quiet.player.PlaybackState.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onPlaybackState(_arg0);
                    // writeNoException marks the reply as successful, so Proxy's readException
                    // returns normally. An exception from onPlaybackState itself leaves before
                    // this line runs.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onMetadataChanged: {
                    data.enforceInterface(descriptor);
                    tech.jalvetra.quiet.player.MusicMetadata _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = tech.jalvetra.quiet.player.MusicMetadata.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onMetadataChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onQueueChanged: {
                    data.enforceInterface(descriptor);
                    tech.jalvetra.quiet.player.PlayQueue _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = tech.jalvetra.quiet.player.PlayQueue.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onQueueChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPositionChanged: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // Position has no presence flag, because an int cannot be null; it is read
                    // directly, matching the single writeInt in Proxy.onPositionChanged.
                    _arg0 = data.readInt();
                    this.onPositionChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes other than the four above go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements tech.jalvetra.quiet.MusicSessionCallback {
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

            /**
             * Shared by every Proxy of this interface. It is set only through Stub.setDefaultImpl
             * and is used only when the remote side does not handle a transaction.
             */
            public static tech.jalvetra.quiet.MusicSessionCallback sDefaultImpl;

            @Override
            public void onPlaybackState(tech.jalvetra.quiet.player.PlaybackState state) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((state != null)) {
                        _data.writeInt(1);
                        state.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // flags 0 makes this a two-way call that waits for the reply, so readException
                    // can bring a remote failure back to this caller.
                    boolean _status = remote.transact(Stub.TRANSACTION_onPlaybackState, _data, _reply, 0);
                    // If transact reports false and a default exists, the state goes to that local
                    // default instead. In every other case readException rethrows any exception
                    // recorded in the reply.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPlaybackState(state);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    // Recycled in finally, so both pooled parcels are returned even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPositionChanged(int seekPosition) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent with no flag; for example, seekPosition 0 goes out as the single int 0,
                    // so a zero position is never mistaken for a missing argument.
                    _data.writeInt(seekPosition);
                    boolean _status = remote.transact(Stub.TRANSACTION_onPositionChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPositionChanged(seekPosition);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMetadataChanged(tech.jalvetra.quiet.player.MusicMetadata metadata) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same encoding as onPlaybackState: null metadata becomes a single 0, and
                    // otherwise a 1 is followed by the output of writeToParcel.
                    if ((metadata != null)) {
                        _data.writeInt(1);
                        metadata.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code FIRST_CALL_TRANSACTION + 1 selects the metadata branch in
                    // Stub.onTransact.
                    boolean _status = remote.transact(Stub.TRANSACTION_onMetadataChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onMetadataChanged(metadata);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onQueueChanged(tech.jalvetra.quiet.player.PlayQueue queue) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null queue is sent as a single 0 and reaches the receiver's onQueueChanged
                    // as null.
                    if ((queue != null)) {
                        _data.writeInt(1);
                        queue.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onQueueChanged, _data, _reply, 0);
                    // The fallback to the default and the error path are the same as in the other
                    // three Proxy methods.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onQueueChanged(queue);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Stub subclasses implement these on the receiving side and Proxy on the sending side; each
     * declares RemoteException for binder call failures.
     */
    void onPlaybackState(tech.jalvetra.quiet.player.PlaybackState state) throws RemoteException;

    void onPositionChanged(int seekPosition) throws RemoteException;

    void onMetadataChanged(tech.jalvetra.quiet.player.MusicMetadata metadata) throws RemoteException;

    void onQueueChanged(tech.jalvetra.quiet.player.PlayQueue queue) throws RemoteException;
}
