/*
 * Handles taps on list entries. Kind 0 broadcasts a MenuItem's menuId under
 * MainActivity.changeContentAction through LocalBroadcastManager, and any other kind opens a
 * VideosFragment.Post's link.
 */
package app.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.ContextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braritec.twobirds.MainActivity;

public final class MenuClickListener implements View.OnClickListener {
	public final int kind;
	public final Object payload;

	public MenuClickListener(Object object, int kind) {
		this.kind = kind;
		this.payload = object;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				HomeFragment.MenuItem item = (HomeFragment.MenuItem) this.payload;
				// The broadcast stays inside this app's process; receivers registered for the
				// action read the int extra menuId.
				LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(view.getContext());
				String action = MainActivity.changeContentAction;
				Intent intent = new Intent(action);
				intent.putExtra("menuId", item.menuId);
				broadcaster.sendBroadcast(intent);
				return;

			default:
				VideosFragment.Post post = (VideosFragment.Post) this.payload;
				Context context = view.getContext();
				ContextUtils.openUrl(context, post.link);
				return;
		}
	}
}
