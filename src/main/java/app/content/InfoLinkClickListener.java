/*
 * The payload's type must match kind, or the cast in onClick throws ClassCastException. For
 * example, ImageInfoCallback passes a String with kind 0.
 */
package app.content;

import android.content.Context;
import android.view.View;

import app.events.EventList;
import app.util.ContextUtils;

// Opens a link; kind selects whether the payload is the link, a news post or an event
public final class InfoLinkClickListener implements View.OnClickListener {
	public final int kind;
	public final Object payload;

	public InfoLinkClickListener(Object object, int kind) {
		this.kind = kind;
		this.payload = object;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				String link = (String) this.payload;
				Context context = view.getContext();
				ContextUtils.openUrl(context, link);
				return;

			case 1:
				NewsFragment.Post post = (NewsFragment.Post) this.payload;
				Context postContext = view.getContext();
				ContextUtils.openUrl(postContext, post.link);
				return;

			// Every kind other than 0 and 1 lands here, so a payload with the wrong kind fails at
			// the cast to EventList.Event.
			default:
				EventList.Event event = (EventList.Event) this.payload;
				Context eventContext = view.getContext();
				ContextUtils.openUrl(eventContext, event.link);
				return;
		}
	}
}
