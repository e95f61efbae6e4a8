/*
 * Validates the sign-up form. When it passes, it shows progress and posts the name, last name,
 * email, zip code and member flag as JSON through ApiClient. RegisterCallback is given the
 * fragment, the clicked view and the form's fields and checkboxes.
 */
package app.content;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.network.ApiClient;

import com.google.android.material.textfield.TextInputLayout;
import com.braritec.twobirds.R;

import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class SignUpClickListener implements View.OnClickListener {
	public final EditText nameField;
	public final TextInputLayout nameLayout;
	public final AuthFragment owner;
	public final EditText emailField;
	public final TextInputLayout emailLayout;
	public final CheckBox termsCheck;
	public final View termsError;
	public final EditText lastNameField;
	public final EditText zipField;
	public final CheckBox memberCheck;

	public SignUpClickListener(EditText nameField, TextInputLayout nameLayout, AuthFragment owner, EditText emailField, TextInputLayout emailLayout, CheckBox termsCheck, View termsError, EditText lastNameField, EditText zipField, CheckBox memberCheck) {
		this.nameField = nameField;
		this.nameLayout = nameLayout;
		this.owner = owner;
		this.emailField = emailField;
		this.emailLayout = emailLayout;
		this.termsCheck = termsCheck;
		this.termsError = termsError;
		this.lastNameField = lastNameField;
		this.zipField = zipField;
		this.memberCheck = memberCheck;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Each check below runs even after an earlier one fails, so every error shows on the
			// same tap; any failure sets this flag.
			boolean invalid = false;
			if (StringsKt.isBlank(nameField.getText())) {
				nameLayout.setError(owner.getString(R.string.error_name));
				invalid = true;
			} else {
				nameLayout.setError(null);
			}
			// The email rule lives in AuthFragment.validateEmail, which LoginClickListener shares.
			if (!owner.validateEmail(emailField, emailLayout)) {
				invalid = true;
			}
			// Accepting the terms is required; termsError is shown while the box is unchecked and
			// hidden again once it is checked.
			if (!termsCheck.isChecked()) {
				termsError.setVisibility(View.VISIBLE);
				invalid = true;
			} else {
				termsError.setVisibility(View.GONE);
			}
			if (!invalid) {
				owner.showProgress();
				ApiClient client = ApiClient.instance;
				// Last name and zip code are only read here, so they are sent as typed, blank
				// values included.
				String name = nameField.getText().toString();
				String lastName = lastNameField.getText().toString();
				String email = emailField.getText().toString();
				String zipcode = zipField.getText().toString();
				boolean member = memberCheck.isChecked();
				RegisterCallback callback = new RegisterCallback(owner, view, nameField, emailField, zipField, memberCheck, termsCheck);
				// putOpt leaves out a key whose value is null. toString never returns null, so all
				// five keys are sent, with member as a JSON boolean.
				JSONObject body = new JSONObject().putOpt("name", name).putOpt("last_name", lastName).putOpt("email", email).putOpt("zipcode", zipcode).putOpt("member", Boolean.valueOf(member));
				client.postJson(1, callback, body);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions such as JSONException unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
