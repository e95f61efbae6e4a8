/*
 * Tapping makes the first view visible and removes the second from layout with GONE;
 * ShowViewOnClickListener does the reverse.
 */
package app.content;

import android.view.View;

public final class HideViewOnClickListener implements View.OnClickListener {
	public final View firstView;
	public final View secondView;

	public HideViewOnClickListener(View view, View view2) {
		this.firstView = view;
		this.secondView = view2;
	}

	@Override
	public final void onClick(View view) {
		firstView.setVisibility(View.VISIBLE);
		secondView.setVisibility(View.GONE);
	}
}
