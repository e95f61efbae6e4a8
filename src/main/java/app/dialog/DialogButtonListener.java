/*
 * Dismisses the dialog its button belongs to, whatever button index is passed; the context and
 * kind given at construction are kept as public fields.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** A dialog button that closes its dialog. */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int kind;

    public DialogButtonListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
