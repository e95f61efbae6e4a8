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
    public final EditText nameInput;
    public final EditText emailInput;
    public final CheckBox termsCheckBox;
    public final EditText zipInput;
    public final View view;
    public final CheckBox memberCheckBox;
    public final AuthFragment registerFragment;

    /**
     * The inputs and checkboxes are kept so they can be reset after a successful registration.
     */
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
        JSONObject response2 = response;
        AuthFragment.hideLoading(registerFragment);
        AuthFragment authFragment = registerFragment;
        View view = this.view;
        AuthFragment.hideKeyboard(authFragment, view);
        // Read once here and reused by the failure and success branches. It may be null.
        String optString = response2.optString("message", null);

        // A missing "error" key reads as -1, which takes the failure path.
        if (response2.optInt("error", -1) != 0) {
            // Error code 1 gets its own dialog. Any other non-zero code shows the generic error
            // with the server message.
            if (response2.optInt("error", -1) == 1) {
                // Registration was not accepted: explain it in a dialog
                AuthFragment authFragment2 = registerFragment;
                Context context = this.view.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String title = authFragment2.requireContext().getString(R.string.error_could_accepted);
                builder.setTitle(title);
                builder.setPositiveButton(R.string.close, new DialogButtonListener(context, 1));
                builder.setMessage(R.string.error_not_accepted_description);
                builder.show();
            } else {
                AuthFragment authFragment3 = registerFragment;
                Context context2 = this.view.getContext();
                AuthFragment.showError(authFragment3, context2, R.string.error_could_not_register, optString);
            }
        } else {
            // On success, a non-blank server message is still shown, with 0 passed where failure
            // passes R.string.error_could_not_register.
            if (optString != null && !StringsKt.isBlank(optString)) {
                AuthFragment authFragment4 = registerFragment;
                Context context3 = this.view.getContext();
                AuthFragment.showError(authFragment4, context3, 0, optString);
            }
            // Switch to the login form and reset the registration inputs
            View view2 = registerFragment.mShowLogin;
            // The form switch and input reset run whether or not a message was shown.
            view2.callOnClick();

            nameInput.getText().clear();
            emailInput.getText().clear();
            zipInput.getText().clear();

            memberCheckBox.setChecked(false);
            termsCheckBox.setChecked(false);
        }
        return Unit.INSTANCE;
    }
}
