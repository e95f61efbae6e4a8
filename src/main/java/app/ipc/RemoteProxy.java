/*
 * Sends calls to a remote binder. newRequestParcel starts each request with the interface token
 * that RemoteStub checks. transactVoid or transactAndRead then send it and rethrow any exception
 * the remote side wrote into the reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of a remote binder interface. */
public class RemoteProxy implements IInterface {

	public final int kind;
	public final IBinder remote;
	public final String descriptor;

	public RemoteProxy(final IBinder remote, final String descriptor, final int kind) {
		this.kind = kind;
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public IBinder asBinder() {
		switch (kind) {
			default:
				return remote;
		}
	}

	/**
	 * Takes ownership of params and recycles it along with the reply, so callers must not use
	 * params afterwards.
	 */
	public void transactVoid(int callCode, Parcel params) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
			remote.transact(callCode, params, reply, 0);
			reply.readException();
		} finally {
			params.recycle();
			reply.recycle();
		}
	}

	public final Parcel newRequestParcel() {
		switch (kind) {
			default:
				final Parcel result = Parcel.obtain();
				result.writeInterfaceToken(descriptor);

				return result;
		}
	}

	/**
	 * Always recycles params but returns the reply unrecycled, for the caller to read and then
	 * recycle.
	 */
	public final Parcel transactAndRead(int callCode, Parcel params) throws RemoteException {
		switch (kind) {
			default:
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(callCode, params, reply, 0);
					reply.readException();
				} catch (RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					params.recycle();
				}
				return reply;
		}
	}

}
