/*
 * Defines a Binder IPC callback through which one process pushes eight kinds of status events to
 * another: app list and device list changes, connection status, transfer progress, transfer start
 * and completion, and service shutdown. The receiving side extends Stub, whose onTransact unpacks
 * each incoming Parcel by transaction code and calls the matching abstract method. The sending
 * side gets a Proxy from asInterface, which packs the arguments and sends them through the remote
 * IBinder. Proxy and Stub must share the descriptor string, the transaction codes and the order in
 * which each method's arguments are written and read, so changing any of these on one side alone
 * breaks the other.
 */
package com.yunos.carkitsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ServiceStatusCallBack extends IInterface
{
    /**
     * Receiving side: a concrete subclass supplies the eight callback bodies, and calls from
     * another process reach them through onTransact on a binder thread.
     */
    public static abstract class Stub extends Binder implements ServiceStatusCallBack
    {
        /**
         * Transaction codes sent by Proxy and switched on by onTransact; each must be distinct and
         * identical on both ends, though they do not follow declaration order (onDeviceAdded is 2,
         * onConnectionStatusChanged is 4).
         */
        static final int TRANSACTION_onAppListChanged = 1;
        static final int TRANSACTION_onConnectionStatusChanged = 4;
        static final int TRANSACTION_onDeviceAdded = 2;
        static final int TRANSACTION_onDeviceRemoved = 3;
        static final int TRANSACTION_onServiceStopped = 8;
        static final int TRANSACTION_onTransferCompleted = 7;
        static final int TRANSACTION_onTransferProgress = 5;
        static final int TRANSACTION_onTransferStarted = 6;

        /**
         * Registering this object under the descriptor lets queryLocalInterface in asInterface
         * find it when caller and Stub share a process.
         */
        public Stub()
        {
            this.attachInterface(this, "com.yunos.carkitsdk.IServiceStatusCallBack");
        }

        /**
         * Returns null for a null binder, the Stub itself when the binder is local and implements
         * this interface, and otherwise a new Proxy, so same-process callers skip parceling
         * entirely and cross-process callers go through transact.
         */
        public static ServiceStatusCallBack asInterface(IBinder obj)
        {
            if (obj == null)
            {
            	return null;
            }
            
            IInterface iin = obj.queryLocalInterface("com.yunos.carkitsdk.IServiceStatusCallBack");  
            if (iin != null && (iin instanceof ServiceStatusCallBack)) 
            {
            	return (ServiceStatusCallBack) iin;
            }
            // A new Proxy is built on every call here; nothing is cached.
            return new ServiceStatusCallBack.Stub.Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches one incoming call: each case first checks the interface token the Proxy
         * wrote, which throws SecurityException on a mismatch, then reads arguments in exactly the
         * order the Proxy wrote them, invokes the callback and writes the no-exception header that
         * the Proxy's readException expects. Returning true marks the code as handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Binder's standard descriptor query, answered without a token check.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString("com.yunos.carkitsdk.IServiceStatusCallBack");
                    return true;
                }
                case TRANSACTION_onAppListChanged:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    // Reads the list written by writeStringList; a null list sent by the Proxy
                    // arrives as null, not as an empty list.
                    List<String> amap0 = data.createStringArrayList();
                    this.onAppListChanged(amap0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceAdded:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    List<String> device0 = data.createStringArrayList();
                    this.onDeviceAdded(device0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDeviceRemoved:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    List<String> device0 = data.createStringArrayList();
                    this.onDeviceRemoved(device0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onConnectionStatusChanged:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    ConnectionStatusInfo status0;
                    // A leading int flags presence: nonzero means a ConnectionStatusInfo follows
                    // and is rebuilt through its CREATOR, zero means the caller passed null; the
                    // Proxy writes 1 or 0 to match.
                    if (0!=data.readInt())
                    {
                    	status0 = ConnectionStatusInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                    	status0 = null;
                    }
                    this.onConnectionStatusChanged(status0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransferProgress:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    // Reads long, int, String in the same order the Proxy writes them; swapping
                    // any two would misread the parcel without raising an error.
                    long l0 = data.readLong();
                    int i0 = data.readInt();
                    String path;
                    path = data.readString();
                    this.onTransferProgress(l0, i0, path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransferStarted:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    TransferInfo status0;
                    // Same presence-flag convention as the connection status case, here for a
                    // TransferInfo.
                    if (0!=data.readInt())
                    {
                    	status0 = TransferInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                    	status0 = null;
                    }
                    this.onTransferStarted(status0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTransferCompleted:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    TransferInfo status0;
                    if (0!=data.readInt())
                    {
                    	status0 = TransferInfo.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                    	status0 = null;
                    }
                    this.onTransferCompleted(status0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onServiceStopped:
                {
                    data.enforceInterface("com.yunos.carkitsdk.IServiceStatusCallBack");
                    // Only the interface token is carried, so nothing further is read.
                    this.onServiceStopped();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not matched above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side for a remote binder: every method obtains a data and a reply Parcel, writes
         * the interface token and its arguments, makes a synchronous transact with flags 0 so the
         * call waits for the receiver to return, then calls readException to rethrow any exception
         * the receiver reported.
         */
        private static class Proxy implements ServiceStatusCallBack
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            public IBinder asBinder()
            {
                // Returns the wrapped remote binder, not the Proxy, so it can be passed on or
                // compared with other binders.
                return this.remote;
            }

            public void onAppListChanged(List<String> apps) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    data.writeStringList(apps);
                    // Blocks until onAppListChanged finishes on the Stub side; a dead remote
                    // process surfaces here as a RemoteException.
                    this.remote.transact(TRANSACTION_onAppListChanged, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    // Both parcels go back to the pool in finally, so they are returned even when
                    // transact or readException throws; neither may be used afterward.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDeviceAdded(List < String > devices) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    data.writeStringList(devices);
                    this.remote.transact(TRANSACTION_onDeviceAdded, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onDeviceRemoved(List < String > devices) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    data.writeStringList(devices);
                    this.remote.transact(TRANSACTION_onDeviceRemoved, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onConnectionStatusChanged(ConnectionStatusInfo status) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    // Writes 1 followed by the object's fields, or 0 for null, matching the flag
                    // check in the Stub's onConnectionStatusChanged case.
                    if (status != null)
                    {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onConnectionStatusChanged, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onTransferProgress(long transferId, int progress, String path) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    // Write order long, int, String must match the reads in the Stub's
                    // onTransferProgress case.
                    data.writeLong(transferId);
                    data.writeInt(progress);
                    data.writeString(path);
                    this.remote.transact(TRANSACTION_onTransferProgress, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onTransferStarted(TransferInfo status) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    if (status != null)
                    {
                        data.writeInt(1);
                        // writeToParcel with flags 0 writes fields that TransferInfo.CREATOR must
                        // read back in the same order on the Stub side.
                        status.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onTransferStarted, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onTransferCompleted(TransferInfo status) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    if (status != null)
                    {
                        data.writeInt(1);
                        status.writeToParcel(data, 0);
                    }
                    else
                    {
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onTransferCompleted, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onServiceStopped() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.yunos.carkitsdk.IServiceStatusCallBack");
                    // No arguments beyond the token, matching the Stub case that reads nothing
                    // further.
                    this.remote.transact(TRANSACTION_onServiceStopped, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public void onAppListChanged(List<String> apps) throws RemoteException;

    public void onDeviceAdded(List < String > devices) throws RemoteException;

    public void onDeviceRemoved(List < String > devices) throws RemoteException;

    /**
     * status may be null; the presence flag written by the Proxy carries that through to the
     * receiver.
     */
    public void onConnectionStatusChanged(ConnectionStatusInfo status) throws RemoteException;

    /**
     * Arguments travel across the binder as long, int, String in this order.
     */
    public void onTransferProgress(long transferId, int progress, String path) throws RemoteException;

    public void onTransferStarted(TransferInfo status) throws RemoteException;

    public void onTransferCompleted(TransferInfo status) throws RemoteException;

    public void onServiceStopped() throws RemoteException;
}
