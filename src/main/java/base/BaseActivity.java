package base;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** An activity with a custom title bar. */
public class BaseActivity extends AppCompatActivity {
    /** The title bar's text; the subclass sets it when it inflates the bar. */
    public TextView titleView;

    public void setTitleRes(int titleRes) {
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }
}
