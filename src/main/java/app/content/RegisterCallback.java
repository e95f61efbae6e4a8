/*
 * Handles the server's JSON reply to a registration request made from an AuthFragment. After
 * clearing the loading indicator and keyboard, it branches on the reply's error code. Error 1
 * opens a not-accepted dialog, and any other nonzero code shows a registration error. Error 0
 * shows the optional server message, switches to the login form, and empties the name, email and
 * zip inputs and both checkboxes.
 */
package app.content;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.dialog.DialogButtonListener;

import com.braritec.twobirds.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class RegisterCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    /**
     * The form's inputs are held so that a successful reply can reset them.
     */
    public final EditText nameInput;
    public final EditText emailInput;
    public final CheckBox termsCheckBox;
    public final EditText zipInput;
    public final View view;
    public final CheckBox memberCheckBox;
    public final AuthFragment registerFragment;

    public RegisterCallback(AuthFragment registerFragment, View view, EditText nameInput, EditText emailInput, EditText zipInput, CheckBox memberCheckBox, CheckBox termsCheckBox) {
        super(1);
        this.registerFragment = registerFragment;
        this.view = view;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.zipInput = zipInput;
        this.memberCheckBox = memberCheckBox;
        this.termsCheckBox = termsCheckBox;
    }

    @Override
    public Unit invoke(JSONObject response) {
        AuthFragment.hideLoading(registerFragment);
        AuthFragment.hideKeyboard(registerFragment, view);
        // Read once for both branches; it is null when the reply carries no message.
        String message = response.optString("message", null);

        if (response.optInt("error", -1) != 0) {
            // Error 1 gets its own dialog. A missing error field reads as -1 and falls through to
            // the generic registration error.
            if (response.optInt("error", -1) == 1) {
                // Registration was not accepted: explain it in a dialog
                Context context = this.view.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // requireContext throws if the fragment is no longer attached when the reply
                // arrives.
                String title = registerFragment.requireContext().getString(R.string.error_could_accepted);
                builder.setTitle(title);
                // The dialog offers only a close button.
                builder.setPositiveButton(R.string.close, new DialogButtonListener(context, 1));
                builder.setMessage(R.string.error_not_accepted_description);
                builder.show();
            } else {
                Context context = this.view.getContext();
                AuthFragment.showError(registerFragment, context, R.string.error_could_not_register, message);
            }
        } else {
            if (message != null && !StringsKt.isBlank(message)) {
                Context context = this.view.getContext();
                // On success, 0 is passed in place of the title resource that the error branch
                // supplies.
                AuthFragment.showError(registerFragment, context, 0, message);
            }
            // Switch to the login form and reset the registration inputs
            // The form switch and input reset run whether or not a message was shown.
            registerFragment.mShowLogin.callOnClick();

            // Clearing each Editable empties the field in place rather than setting new text.
            nameInput.getText().clear();
            emailInput.getText().clear();
            zipInput.getText().clear();

            memberCheckBox.setChecked(false);
            termsCheckBox.setChecked(false);
        }
        return Unit.INSTANCE;
    }
}
