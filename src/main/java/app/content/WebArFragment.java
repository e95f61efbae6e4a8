/*
 * Shows the AR screen. On view creation it requests image info through ApiClient, and
 * ImageInfoCallback fills the screen with the reply. Once the camera permission is granted, either
 * up front or in onRequestPermissionsResult, setupWebView loads the catalog page. The AR screen is
 * then swapped for the web view layout.
 */
package app.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import app.util.ContextUtils;

import com.braritec.twobirds.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebArFragment extends Fragment {
	/**
	 * The permissions ArPermissionClickListener checks and requests; their results come back under
	 * request code 412.
	 */
	public final static String[] PERMISSIONS = new String[] { "android.permission.CAMERA" };
	static final String CATALOG_URL = "https://demos.example/catalog.html";
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCache.clear();
	}
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(R.layout.fragment_ar, viewGroup, false);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		ApiClient.instance.enqueueRequest(7, new ImageInfoCallback(view), null);
		view.findViewById(R.id.camera)
				.setOnClickListener(new ArPermissionClickListener(this));
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array, which Android delivers when the request is interrupted, changes
		// nothing.
		if (requestCode == 412 && !(grantResults.length == 0)) {
			for (int result : grantResults) {
				// Any result other than PERMISSION_GRANTED shows the toast and leaves the screen
				// unchanged.
				if (result != PackageManager.PERMISSION_GRANTED) {
					Context context = getContext();
					if (context != null)
						ContextUtils.showToast(context, R.string.ar_permissions_required, 0, 2);
					return;
				}
			}
			setupWebView();
			((LinearLayout) findCachedView(R.id.ar_screen)).setVisibility(View.GONE);
			((ConstraintLayout) findCachedView(R.id.webview_layout)).setVisibility(View.VISIBLE);
		}
	}

	public final void setupWebView() {
		// requireView throws IllegalStateException if called before onCreateView or after the view
		// is destroyed.
		WebView webView = requireView().findViewById(R.id.webar_webview);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		// Lets page media start playing without a user tap inside the page.
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		webView.setWebViewClient(new ArWebViewClient());
		webView.setWebChromeClient(new ArWebChromeClient());
		webView.loadUrl(CATALOG_URL);
	}

	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	/**
	 * Looks each id up once per view lifetime and caches only non-null results, so a missing id is
	 * searched again on every call; without a view it returns null.
	 */
	public View findCachedView(int id) {
		Map<Integer, View> map = this.viewCache;
		View view = map.get(Integer.valueOf(id));
		if (view == null) {
			View root = getView();
			if (root != null && (view = root.findViewById(id)) != null )
				map.put(Integer.valueOf(id), view);
		}
		return view;
	}
}
