/*
 * Shared listener instance that opens the legal terms PDF through ContextUtils.openUrl; it keeps
 * no state, so one instance serves every view.
 */
package app.content;

import android.content.Context;
import android.view.View;

import app.util.ContextUtils;

public final class TermsClickListener implements View.OnClickListener {
	public final static TermsClickListener INSTANCE = new TermsClickListener();

	@Override
	public final void onClick(View view) {
		Context context = view.getContext();
		ContextUtils.openUrl(context, "https://files.example/legal_terms/legal_terms.pdf");
	}
}
