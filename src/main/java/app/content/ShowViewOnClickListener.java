/*
 * Tapping removes the first view from layout with GONE and shows the second, the reverse of
 * HideViewOnClickListener.
 */
package app.content;

import android.view.View;

public final class ShowViewOnClickListener implements View.OnClickListener {
	public final View firstView;
	public final View secondView;

	public ShowViewOnClickListener(View view, View view2) {
		this.firstView = view;
		this.secondView = view2;
	}

	@Override
	public final void onClick(View view) {
		firstView.setVisibility(View.GONE);
		secondView.setVisibility(View.VISIBLE);
	}
}
