/*
 * Acts as a one-argument Kotlin function that receives a JSON response and updates the given view
 * only when the response's error field is 0. Any other or missing error value leaves the view as
 * it is, and the result is always Unit.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritec.twobirds.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.json.JSONObject;


// Fills the AR screen with the image, description and optional info link of the response
public final class ImageInfoCallback extends Lambda implements Function1 {
	public final View view;

	public ImageInfoCallback(View view) {
		// The 1 passed to Lambda is the function's arity, matching Function1.
		super(1);
		this.view = view;
	}

	@Override
	public final Object invoke(Object obj) {
		JSONObject response = (JSONObject) obj;
		// optInt falls back to -1 when error is missing or not a number, so such responses are
		// ignored.
		if (response.optInt("error", -1) == 0) {
			// Picasso rejects an empty path, so a response without an image loads none.
			String image = response.optString("image");
			RequestCreator request = Picasso.get().load(StringsKt.isBlank(image) ? null : image);
			request.error(R.drawable.ic_broken_image);
			request.fit();
			request.into((ImageView) this.view.findViewById(R.id.image), null);
			TextView textView = (TextView) this.view.findViewById(R.id.description);
			textView.setBackground(null);
			textView.setText(response.optString("description"));
			String info = response.optString("info");
			// A blank or missing info leaves more_info untouched. Kind 0 makes
			// InfoLinkClickListener open the string itself as a URL.
			if (info != null && !StringsKt.isBlank(info)) {
				View moreInfo = this.view.findViewById(R.id.more_info);
				moreInfo.setVisibility(View.VISIBLE);
				moreInfo.setOnClickListener(new InfoLinkClickListener(info, 0));
			}
		}
		return Unit.INSTANCE;
	}
}
