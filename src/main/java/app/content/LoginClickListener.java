/*
 * Validates the login form on each tap and checks both fields every time, so both error messages
 * can show at once. When the email passes AuthFragment.validateEmail and the password is long
 * enough, it shows progress. It then posts the email and password as JSON through ApiClient, with
 * LoginCallback handling the reply.
 */
package app.content;

import android.view.View;
import android.widget.EditText;

import app.network.ApiClient;

import com.google.android.material.textfield.TextInputLayout;
import com.braritec.twobirds.R;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class LoginClickListener implements View.OnClickListener {
	public final AuthFragment owner;
	public final EditText emailField;
	public final TextInputLayout emailLayout;
	public final EditText passwordField;
	public final TextInputLayout passwordLayout;

	public LoginClickListener(AuthFragment owner, EditText emailField, TextInputLayout emailLayout, EditText passwordField, TextInputLayout passwordLayout) {
		this.owner = owner;
		this.emailField = emailField;
		this.emailLayout = emailLayout;
		this.passwordField = passwordField;
		this.passwordLayout = passwordLayout;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Stays true unless both checks pass, and the request is sent only once it is cleared.
			boolean blocked = true;
			boolean emailInvalid = !owner.validateEmail(emailField, emailLayout);
			boolean passwordValid = false;
			// Passwords need at least 8 characters
			if (StringsKt.isBlank(passwordField.getText())) {
				// A blank password gets the required message. A non-blank one that is too short,
				// such as the 7-character abc1234, gets the validity message instead.
				passwordLayout.setError(owner.getString(R.string.error_password));
			} else if (passwordField.getText().length() >= 8) {
				passwordLayout.setError(null);
				passwordValid = true;
			} else {
				passwordLayout.setError(owner.getString(R.string.error_password_valid));
			}
			if (passwordValid && !emailInvalid) {
				blocked = false;
			}
			if (!blocked) {
				owner.showProgress();
				ApiClient client = ApiClient.instance;
				String email = emailField.getText().toString();
				String password = passwordField.getText().toString();
				LoginCallback callback = new LoginCallback(owner, view);
				JSONObject body = new JSONObject().putOpt("email", email).putOpt("password", password);
				client.postJson(2, callback, body);
			}
		} catch (Throwable thrown) {
			// Any throwable, including JSONException from putOpt, leaves the method unchanged
			// through the unchecked cast in sneakyThrow.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions such as JSONException unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
