/*
 * Turns single taps on announcement rows into calls to the list's callback. Each intercepted event
 * first needs a row under it, then goes to a gesture detector that reports true only on a single
 * tap-up. The row's adapter position then picks the announcement at that index. The list given
 * here must be in the same order as the adapter's items.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import content.AnnouncementContent.Announcement;

import java.util.List;

/** Hands the tapped row's announcement to the list's callback. */
public final class ItemClickListener implements RecyclerView.OnItemTouchListener {
    public final AnnouncementListFragment fragment;
    public final List<Announcement> announcements;
    /**
     * Its listener returns true only from onSingleTapUp, so onTouchEvent reports true for the up
     * event of a tap and false for drags and flings.
     */
    public final GestureDetector tapDetector;

    public ItemClickListener(AnnouncementListFragment fragment, List<Announcement> announcements, Context context) {
        this.fragment = fragment;
        this.announcements = announcements;
        this.tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View row = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // The row is checked first, so events outside any row never reach the detector.
        if (row == null || !tapDetector.onTouchEvent(event)) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(row);
        AnnouncementListFragment.OnAnnouncementClickCallback callback = fragment.getCallback();
        // A null callback or NO_POSITION, as for a row that is being animated out, drops the tap,
        // but the event is still consumed.
        if (callback != null && position != RecyclerView.NO_POSITION) {
            callback.onAnnouncementClick(announcements.get(position));
        }
        // Returning true makes RecyclerView take the gesture, so the row's own views get a cancel
        // and do not handle the tap too.
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
