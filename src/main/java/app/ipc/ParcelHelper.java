/*
 * Writes a binder interface into a Parcel as its binder, or a null binder when the interface is
 * null.
 */
package app.ipc;

import android.os.IInterface;
import android.os.Parcel;

public class ParcelHelper {

    static {
        ParcelHelper.class.getClassLoader();
    }

	public static void writeInterface(Parcel out, IInterface value) {
		out.writeStrongBinder(value == null ? null : value.asBinder());
	}


}
