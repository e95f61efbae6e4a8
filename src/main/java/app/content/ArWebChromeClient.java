/*
 * Answers web page permission prompts in the AR web view. Geolocation and media resources are
 * granted only to pages whose scheme, host and port match the catalog URL, and every other origin
 * is denied.
 */
package app.content;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

public final class ArWebChromeClient extends WebChromeClient {
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// The last argument false means the answer is not retained, so each later geolocation
		// prompt is decided again.
		callback.invoke(origin, origin != null && isCatalogOrigin(Uri.parse(origin)), false);
	}
	@Override
	public void onPermissionRequest(PermissionRequest permissionRequest) {
		if (isCatalogOrigin(permissionRequest.getOrigin()))
			permissionRequest.grant(permissionRequest.getResources());
		else
			permissionRequest.deny();
	}

	private static boolean isCatalogOrigin(Uri origin) {
		Uri catalog = Uri.parse(WebArFragment.CATALOG_URL);
		return origin != null
				&& catalog.getScheme().equalsIgnoreCase(origin.getScheme())
				&& catalog.getHost().equalsIgnoreCase(origin.getHost())
				&& catalog.getPort() == origin.getPort();
	}
}
