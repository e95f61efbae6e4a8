/*
 * Sends a password reset for the email typed into the forgot-password dialog. The email is checked
 * with the fragment's validateEmail, then posted as {"email": …} for request 3, and the response's
 * message is shown in a dialog. A response with error 0 shows the message untitled and closes the
 * reset dialog; any other response titles it with the forgot-password string.
 */
package app.content;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.network.ApiClient;

import com.braritec.twobirds.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;

import kotlin.Unit;

import org.json.JSONObject;

/** The forgot-password dialog's Send button: posts the email as request 3 and shows the answer. */
public final class ForgotPasswordSendListener implements View.OnClickListener {
    public final AuthFragment fragment;
    public final EditText email;
    public final TextInputLayout emailLayout;
    public final AlertDialog dialog;

    public ForgotPasswordSendListener(AuthFragment fragment, EditText email, TextInputLayout emailLayout, AlertDialog dialog) {
        this.fragment = fragment;
        this.email = email;
        this.emailLayout = emailLayout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // An invalid email leaves its error on the layout, and no request is sent.
        if (!fragment.validateEmail(email, emailLayout)) {
            return;
        }
        // The context is taken now, so the callback can read strings and build the dialog from it
        // later.
        Context context = view.getContext();
        JSONObject body = new JSONObject(Collections.singletonMap("email", email.getText().toString()));
        ApiClient.instance.postJson(3, response -> {
            // When the response has no message, the generic try-again text is shown instead.
            String message = response.optString("message", context.getString(R.string.error_try_again));
            // The dialog stays open after a failure, so the email can be corrected.
            if (response.optInt("error", -1) == 0) {
                AuthFragment.showError(fragment, context, 0, message);
                dialog.dismiss();
            } else {
                AuthFragment.showError(fragment, context, R.string.forgot_password_popup, message);
            }
            return Unit.INSTANCE;
        }, body);
    }
}
