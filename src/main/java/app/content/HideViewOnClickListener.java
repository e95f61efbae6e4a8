package app.content;

import android.view.View;

/**
 * The reverse of ShowViewOnClickListener: shows firstView and hides secondView.
 */
public final class HideViewOnClickListener implements View.OnClickListener {
	public final View firstView;
	public final View secondView;

	public HideViewOnClickListener(View view, View view2) {
		this.firstView = view;
		this.secondView = view2;
	}

	@Override
	public final void onClick(View view) {
		View first = this.firstView;
		View second = this.secondView;
		first.setVisibility(View.VISIBLE);
		second.setVisibility(View.GONE);
	}
}
