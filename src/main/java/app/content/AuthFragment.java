/*
 * Builds the account screen from one layout that holds both forms, and hands each button a
 * listener built with the views it needs and this fragment. Those listeners call back into the
 * helpers here: validateEmail for field errors, showProgress and hideLoading for the progress
 * view, and hideKeyboard and showError for the keyboard and result dialogs. onAttach turns a host
 * activity that implements Listener into onLoginListener, and onDetach drops it. The progress and
 * mShowLogin fields are set only in onViewCreated, so the helpers that use them need the view
 * created first.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.braritec.twobirds.R;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.text.StringsKt;

/** The account screen: the login form and the register form, one shown at a time. */
public final class AuthFragment extends Fragment {

    /** Told when a login succeeded. */
    public interface OnLoginListener {
        void onSuccess();
    }

    /** The activity that shows the account screen. */
    public interface Listener {
        void refreshLoginState();
    }

    /**
     * Null until a host implementing Listener attaches, and null again after detach.
     */
    public OnLoginListener onLoginListener;
    /** Switches to the login form. */
    public View mShowLogin;
    public View progress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            // The method reference is bound to this context, so onSuccess calls that activity's
            // refreshLoginState.
            onLoginListener = ((Listener) context)::refreshLoginState;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, onSuccess no longer reaches the activity that has gone.
        onLoginListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_auth, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progress = view.findViewById(R.id.progress);
        View loginForm = view.findViewById(R.id.login_form);
        View registerForm = view.findViewById(R.id.register_form);
        mShowLogin = view.findViewById(R.id.show_login);
        // The show and hide listeners get the same two forms, so they switch back and forth
        // between the same pair.
        view.findViewById(R.id.show_register).setOnClickListener(new ShowViewOnClickListener(loginForm, registerForm));
        mShowLogin.setOnClickListener(new HideViewOnClickListener(loginForm, registerForm));
        // Each field comes with its TextInputLayout, so errors go on the layout and not on the
        // text field.
        view.findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this,
                view.findViewById(R.id.login_email), view.findViewById(R.id.login_email_layout),
                view.findViewById(R.id.login_password), view.findViewById(R.id.login_password_layout)));
        view.findViewById(R.id.forgot_password).setOnClickListener(new ForgotPasswordClickListener(view, this));
        view.findViewById(R.id.terms_link).setOnClickListener(TermsClickListener.INSTANCE);
        view.findViewById(R.id.register_button).setOnClickListener(new SignUpClickListener(
                view.findViewById(R.id.register_name), view.findViewById(R.id.register_name_layout), this,
                view.findViewById(R.id.register_email), view.findViewById(R.id.register_email_layout),
                view.<CheckBox>findViewById(R.id.register_terms), view.findViewById(R.id.terms_error),
                view.findViewById(R.id.register_last_name), view.findViewById(R.id.register_zip),
                view.<CheckBox>findViewById(R.id.register_member)));
    }

    /** Sets or clears the layout's error; true when the email is valid. */
    public boolean validateEmail(EditText field, TextInputLayout layout) {
        CharSequence email = field.getText();
        // Empty or whitespace-only text gets the "enter an email" error before the pattern runs;
        // for example "   " fails here, while "ann@" passes this check and fails the pattern
        // below.
        if (StringsKt.isBlank(email)) {
            layout.setError(getString(R.string.error_email));
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            layout.setError(getString(R.string.error_email_valid));
            return false;
        }
        // Null clears an error left by an earlier attempt.
        layout.setError(null);
        return true;
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(AuthFragment fragment) {
        // This is static, so callers pass the fragment; progress is set only once onViewCreated
        // has run.
        fragment.progress.setVisibility(View.GONE);
    }

    public static void hideKeyboard(AuthFragment fragment, View view) {
        InputMethodManager input = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag 0 hides the keyboard without conditions; the token of any view in the window
        // will do.
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** An error dialog with the message; a title of 0 means none. */
    public static void showError(AuthFragment fragment, Context context, int titleRes, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 0 is never a valid resource id, so here it means no title.
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        builder.setMessage(message);
        // The null listener makes Close just dismiss the dialog.
        builder.setPositiveButton(R.string.close, null);
        builder.show();
    }
}
