package app.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves a fixed gap below each tile of a list. */
public final class ListDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 8dp in pixels.
        outRect.set(0, 0, 0, Math.round(8 * view.getResources().getDisplayMetrics().density));
    }
}
