/*
 * Tests the login, sign-up, forgot-password, logout and delete-account flows of MainActivity end
 * to end, against TestServer's server and backend. The helpers find views by id, idle the main
 * looper after clicks so posted work runs, and read the newest dialog's message or the last
 * recorded request. account() registers a user directly through the API and returns a login body
 * with the password the backend picked. answer() replaces the backend with one canned reply when a
 * test needs a response the backend would not give.
 */
package app.content;

import static android.os.Looper.getMainLooper;
import static app.prefs.AppPrefs.mPrefs;
import static com.braritec.twobirds.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.TestServer.*;

import android.app.Dialog;
import android.view.*;
import android.widget.*;
import com.braritec.twobirds.MainActivity;
import com.google.android.material.textfield.TextInputLayout;
import java.util.concurrent.TimeUnit;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  static final String EMAIL = "ann@x.org";
  MainActivity activity;

  @Before
  public void setUp() throws Exception {
    // Clears TestServer's state before each test, so accounts and recorded requests do not leak
    // between tests.
    reset();
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
  }

  void launch(boolean auth) {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Opens the account screen through the drawer item, the way a user would; idling lets that
    // fragment transaction commit.
    if (auth) activity.navView.getMenu().performIdentifierAction(menu_register, 0);
    shadowOf(getMainLooper()).idle();
  }

  <T extends View> T v(int id) { return activity.findViewById(id); }
  void type(int id, String text) { ((EditText) v(id)).setText(text); }
  /**
   * The "" + makes a missing error read as "null" instead of throwing.
   */
  String err(int id) { return "" + ((TextInputLayout) v(id)).getError(); }
  void click(int id) { v(id).performClick(); shadowOf(getMainLooper()).idle(); }
  boolean shown(int item) { return activity.navView.getMenu().findItem(item).isVisible(); }

  String dialogAfter(View button) throws Exception {
    // The current dialog is remembered, so the wait ends only when a new dialog appears and not on
    // one left from before.
    Dialog before = ShadowDialog.getLatestDialog();
    button.performClick();
    await(() -> ShadowDialog.getLatestDialog() != before);
    return "" + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText();
  }

  String sent() throws Exception {
    // Waits up to 300 ms; null means the app sent nothing, which the refusal tests assert.
    RecordedRequest r = server.takeRequest(300, TimeUnit.MILLISECONDS);
    return r == null ? null : r.getMethod() + " " + r.getRequestUrl().encodedPath() + " " + r.getHeader("Authorization");
  }

  void answer(String body) {
    // A QueueDispatcher replies with the enqueued responses in order, so the next request gets
    // this body instead of the backend's answer.
    server.setDispatcher(new QueueDispatcher());
    server.enqueue(new MockResponse().setBody(body));
  }

  JSONObject call(String endpoint, JSONObject body) throws Exception {
    RequestBody json = RequestBody.create(body.toString(), MediaType.get("application/json"));
    Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url("/api/" + endpoint)).post(json).build()).execute();
    // Takes this test's own request off the record, so a later sent() sees only requests from the
    // app.
    sent();
    return new JSONObject(response.body().string());
  }

  JSONObject account() throws Exception {
    call("signUp", new JSONObject().put("name", "Ann").put("email", EMAIL).put("member", true));
    // The backend picks the password, so it is read back to build the login body.
    return new JSONObject().put("email", EMAIL).put("password", backend.lastPassword(EMAIL));
  }

  void fillSignUp(boolean terms) {
    click(show_register);
    type(register_name, "Ann");
    type(register_email, EMAIL);
    ((CheckBox) v(register_terms)).setChecked(terms);
  }

  @Test
  public void loginStoresSessionAndPopsScreen() throws Exception {
    String password = account().getString("password");
    launch(true);
    type(login_email, EMAIL);
    type(login_password, password);
    click(login_button);
    await(() -> mPrefs.contains("authorization"));
    // The stored token must be 32 characters long, and the email and member flag must match the
    // sign-up.
    assertEquals("32 " + EMAIL + " true", mPrefs.getString("authorization", "").length() + " "
        + mPrefs.getString("email", null) + " " + mPrefs.getBoolean("member", false));
    assertTrue(shown(menu_logout) && shown(menu_announcements) && !shown(menu_register));
    // After login the content area is back at HomeFragment.
    assertTrue(activity.getSupportFragmentManager().findFragmentById(content) instanceof HomeFragment);
  }

  @Test
  public void loginRefusals() throws Exception {
    account();
    launch(true);
    // With seven characters and no email, one click sets both errors.
    type(login_password, "1234567");
    click(login_button);
    assertEquals("Enter your email|The password needs at least 8 characters",
        err(login_email_layout) + "|" + err(login_password_layout));
    type(login_email, "ann@");
    click(login_button);
    assertEquals("Enter a valid email", err(login_email_layout));
    type(login_email, EMAIL);
    click(login_button);
    // The email is now valid, but the password is still 7 characters, so no request goes out.
    assertNull(sent());
    type(login_password, "wrongpass");
    assertEquals("Wrong email or password", dialogAfter(v(login_button)));
    // Error 0 with a blank auth_token still counts as a failure, and nothing is stored.
    answer("{\"error\":0,\"auth_token\":\" \"}");
    assertEquals("Please try again", dialogAfter(v(login_button)));
    assertTrue(mPrefs.getAll().isEmpty());
  }

  @Test
  public void signUpSwitchesToLoginAndClears() throws Exception {
    launch(true);
    fillSignUp(true);
    assertTrue(dialogAfter(v(register_button)).startsWith("Your account was created."));
    assertEquals(View.VISIBLE, v(login_form).getVisibility());
    assertEquals(View.GONE, v(register_form).getVisibility());
    assertEquals("", "" + ((EditText) v(register_name)).getText() + ((EditText) v(register_email)).getText());
  }

  @Test
  public void signUpRefusals() throws Exception {
    account();
    launch(true);
    fillSignUp(false);
    click(register_button);
    // Unticked terms show the inline error, and nothing is sent.
    assertEquals(View.VISIBLE, v(terms_error).getVisibility());
    assertNull(sent());
    ((CheckBox) v(register_terms)).setChecked(true);
    // account() has already registered this email, so the backend refuses the duplicate.
    assertEquals("An account with this email already exists", dialogAfter(v(register_button)));
    answer("{\"error\":1}");
    // The canned error 1 gets the generic refusal text.
    assertEquals("Your registration could not be accepted.", dialogAfter(v(register_button)));
  }

  @Test
  public void forgotPasswordClosesOnSuccess() throws Exception {
    String old = account().getString("password");
    launch(true);
    click(forgot_password);
    Dialog dialog = ShadowDialog.getLatestDialog();
    View send = dialog.findViewById(android.R.id.button1);
    EditText field = dialog.findViewById(email);
    field.setText("bob@x.org");
    // An unknown email gets the failure dialog, and the reset dialog stays open for a correction.
    assertEquals("No account with this email", dialogAfter(send));
    assertTrue(dialog.isShowing());
    field.setText(EMAIL);
    assertEquals("A new password was sent to " + EMAIL + ".", dialogAfter(send));
    assertFalse(dialog.isShowing());
    // A successful reset changes the password on the backend.
    assertNotEquals(old, backend.lastPassword(EMAIL));
  }

  @Test
  public void logOutAndDeleteAccount() throws Exception {
    JSONObject login = account();
    String token = call("login", login).getString("auth_token");
    // Login state is saved before launch, so the activity starts logged in with a token the
    // backend will refuse.
    mPrefs.edit().putString("authorization", "stale").putString("email", EMAIL).putBoolean("member", true).commit();
    launch(false);
    Menu menu = activity.navView.getMenu();
    menu.performIdentifierAction(menu_deleteAccount, 0);
    await(() -> ShadowToast.getLatestToast() != null);
    // The stored token goes out as a Bearer header; the refusal shows the retry toast and keeps
    // the user logged in.
    assertEquals("DELETE /api/deleteAccount Bearer stale", sent());
    assertTrue(shown(menu_logout));
    menu.performIdentifierAction(menu_logout, 0);
    // Logout removes all three keys, so the store is empty.
    assertTrue(mPrefs.getAll().isEmpty());
    assertTrue(shown(menu_register) && !shown(menu_logout) && !shown(menu_deleteAccount) && !shown(menu_announcements));
    // A valid token this time; member is left unset.
    mPrefs.edit().putString("authorization", token).putString("email", EMAIL).commit();
    menu.performIdentifierAction(menu_deleteAccount, 0);
    // Waits for the logout that follows a successful delete.
    await(() -> !mPrefs.contains("email"));
    // Logging in now fails with error 1, so the account is gone.
    assertEquals(1, call("login", login).getInt("error"));
  }
}
