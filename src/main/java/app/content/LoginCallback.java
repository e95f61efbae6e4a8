/*
 * Handles the server's JSON reply to a login request made from an AuthFragment. It first clears
 * the fragment's loading indicator and keyboard, then either shows a login error or saves the
 * session. An error is shown when the reply reports failure or carries no usable token. Otherwise
 * the token, email and member flag are written to AppPrefs before the fragment's login listener is
 * notified.
 */
package app.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.prefs.AppPrefs;

import com.braritec.twobirds.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class LoginCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public final View view;
    public final AuthFragment loginFragment;

    public LoginCallback(AuthFragment loginFragment, View view) {
        super(1);
        this.loginFragment = loginFragment;
        this.view = view;
    }

    @Override
    public Unit invoke(JSONObject response) {
        AuthFragment.hideLoading(this.loginFragment);
        AuthFragment.hideKeyboard(loginFragment, view);
        // A reply without an error field reads as -1, so only an explicit 0 counts as success. The
        // message passed on is null when the reply has none.
        if (response.optInt("error", -1) != 0) {
            Context context = this.view.getContext();
            AuthFragment.showError(loginFragment, context, R.string.error_could_not_login, response.optString("message", null));
        } else {
            // optString yields an empty string for a missing key, so the blank check treats an
            // absent token the same as an empty one.
            String token = response.optString("auth_token");
            if (token == null || StringsKt.isBlank(token)) {
                Context context = this.view.getContext();
                AuthFragment.showError(loginFragment, context, R.string.error_could_not_login, loginFragment.getString(R.string.error_try_again));
            } else {
                // Store the session returned by the server
                SharedPreferences prefs = AppPrefs.mPrefs;
                prefs.edit().putString("authorization", token).apply();
                String email = response.optString("email");
                prefs.edit().putString("email", email).apply();
                boolean member = response.optBoolean("member");
                prefs.edit().putBoolean("member", member).apply();

                // This runs only after all three writes. apply() updates the in-memory preferences
                // at once, so reads made during onSuccess see the new session. A null listener
                // simply skips the notification.
                AuthFragment.OnLoginListener listener = loginFragment.onLoginListener;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
