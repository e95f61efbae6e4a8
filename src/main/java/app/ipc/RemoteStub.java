/*
 * Receives binder calls for one descriptor. Codes above LAST_CALL_TRANSACTION go to Binder's own
 * handling first. Codes in the user range have their interface token checked and then reach
 * onCustomTransact, which rejects everything unless overridden.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder stub; calls the framework does not handle are passed to {@link #onCustomTransact}. */
public class RemoteStub extends Binder implements IInterface {

	public RemoteStub(final String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
		throws RemoteException {

		final boolean superResult;

		if (code > LAST_CALL_TRANSACTION)
			superResult = super.onTransact(code, data, reply, flags);
		else {
			// enforceInterface throws SecurityException when the token written by
			// RemoteProxy.newRequestParcel names a different descriptor.
			data.enforceInterface(getInterfaceDescriptor());
			superResult = false;
		}

		return superResult || onCustomTransact(code, data, reply, flags);
	}

	public boolean onCustomTransact(int code, Parcel data, Parcel reply, int flags) {
		return false;
	}
}
