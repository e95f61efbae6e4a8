/*
 * Wires the AR camera control to WebArFragment, whose permission result handler repeats the
 * granted branch here once the user allows the camera.
 */
package app.content;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.ContextUtils;

import com.braritec.twobirds.R;

import java.util.Arrays;

// Asks for the camera permission, or opens the web AR view when it is already granted
public final class ArPermissionClickListener implements View.OnClickListener {
	public final WebArFragment fragment;

	public ArPermissionClickListener(WebArFragment webArFragment) {
		this.fragment = webArFragment;
	}

	@Override
	public final void onClick(View view) {
		Context context = view.getContext();

		String[] permissions = WebArFragment.PERMISSIONS;
		// The request goes through the fragment, so its result arrives in
		// WebArFragment.onRequestPermissionsResult, which acts only on request code 412.
		if (!ContextUtils.hasPermissions(context, Arrays.copyOf(permissions, permissions.length)))
			fragment.requestPermissions(permissions, 412);
		else {
			fragment.setupWebView();
			((LinearLayout) fragment.findCachedView(R.id.ar_screen)).setVisibility(View.GONE);
			((ConstraintLayout) fragment.findCachedView(R.id.webview_layout)).setVisibility(View.VISIBLE);
		}
	}
}
