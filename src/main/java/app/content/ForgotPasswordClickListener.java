/*
 * Builds a new forgot-password dialog on each tap and replaces the positive button's default
 * handler with ForgotPasswordSendListener. That listener receives the fragment, the email field,
 * its layout and the dialog itself.
 */
package app.content;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.braritec.twobirds.R;

import androidx.core.content.ContextCompat;

// Shows the forgot-password dialog; its positive button sends the request
public final class ForgotPasswordClickListener implements View.OnClickListener {
	public final View view;
	public final AuthFragment fragment;

	public ForgotPasswordClickListener(View view, AuthFragment fragment) {
		this.view = view;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle(R.string.forgot_password_popup);
		View content = View.inflate(view.getContext(), R.layout.forgot_password, null);
		builder.setView(content);
		builder.setNegativeButton(R.string.close, null);
		// A null listener still gives the button the dialog's usual dismiss-on-click handler; the
		// real handler replaces it after show.
		builder.setPositiveButton(R.string.send, null);
		AlertDialog dialog = builder.show();
		final TextInputLayout emailLayout = (TextInputLayout) dialog.findViewById(R.id.email_layout);
		final EditText email = (EditText) dialog.findViewById(R.id.email);
		// The dialog's views and buttons exist only after show(), so these lookups must follow it.
		// button1 is the positive button, and setting its own click listener stops the dialog from
		// closing on that tap.
		final TextView sendButton = (TextView) dialog.findViewById(android.R.id.button1);
		if (sendButton != null) {
			Context context = this.view.getContext();
			sendButton.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
			sendButton.setOnClickListener(new ForgotPasswordSendListener(fragment, email, emailLayout, dialog));
		}
	}
}
