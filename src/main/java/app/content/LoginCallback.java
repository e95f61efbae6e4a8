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

    /**
     * Keeps the fragment and root view so the response can update the login UI after the request
     * finishes.
     */
    public LoginCallback(AuthFragment loginFragment, View view) {
        super(1);
        this.loginFragment = loginFragment;
        this.view = view;
    }

    @Override
    public Unit invoke(JSONObject response) {
        JSONObject response2 = response;
        AuthFragment.hideLoading(this.loginFragment);
        AuthFragment authFragment = loginFragment;
        View view = this.view;
        AuthFragment.hideKeyboard(authFragment, view);
        boolean isTokenMissing = false;
        // A missing "error" key reads as -1, so only an explicit 0 counts as success.
        if (response2.optInt("error", -1) != 0) {
            AuthFragment authFragment2 = loginFragment;
            Context context = this.view.getContext();
            AuthFragment.showError(authFragment2, context, R.string.error_could_not_login, response2.optString("message", null));
        } else {
            String optString = response2.optString("auth_token");
            // A blank or missing token is treated as a failed login even when "error" is 0, and
            // nothing is stored.
            if (optString == null || StringsKt.isBlank(optString)) {
                isTokenMissing = true;
            }
            if (isTokenMissing) {
                AuthFragment authFragment3 = loginFragment;
                Context context2 = this.view.getContext();
                AuthFragment.showError(authFragment3, context2, R.string.error_could_not_login, loginFragment.getString(R.string.error_try_again));
            } else {
                // Store the session returned by the server
                SharedPreferences prefs = AppPrefs.mPrefs;
                prefs.edit().putString("authorization", optString).apply();
                // Missing "email" is stored as an empty string, and missing "member" as false.
                String email = response2.optString("email");
                SharedPreferences prefs2 = AppPrefs.mPrefs;
                prefs2.edit().putString("email", email).apply();
                boolean optBoolean = response2.optBoolean("member");
                SharedPreferences prefs3 = AppPrefs.mPrefs;
                prefs3.edit().putBoolean("member", optBoolean).apply();

                // The listener is told only after all three values are written, so it can read
                // them from AppPrefs.
                AuthFragment.OnLoginListener onLoginListener2 = loginFragment.onLoginListener;
                if (onLoginListener2 != null) {
                    onLoginListener2.onSuccess();
                }
            }
        }
        return Unit.INSTANCE;
    }
}
