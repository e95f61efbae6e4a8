/*
 * Hosts the announcements in a child container. The list fragment goes in the first time the view
 * is created. When the list reports a tapped announcement, a Detail fragment showing it replaces
 * the list on the child back stack. The announcement reaches Detail through its arguments as a
 * Serializable, and Detail binds it to the same layout used for list rows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.braritec.twobirds.R;

import content.AnnouncementContent.Announcement;

/** The members' announcements: the list as a child, and a tapped one on the child back stack. */
public final class AnnouncementsFragment extends Fragment implements AnnouncementListFragment.OnAnnouncementClickCallback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_announcements, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // After recreation the child manager restores its own fragments, so adding the list again
        // would create a second list.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.announcements_content, new AnnouncementListFragment()).commit();
        }
    }

    @Override
    public void onAnnouncementClick(Announcement announcement) {
        Bundle arguments = new Bundle();
        // Arguments survive recreation, while a field would not, so Detail can rebuild itself from
        // them.
        arguments.putSerializable("announcement", announcement);
        Fragment detail = new Detail();
        detail.setArguments(arguments);
        // Back pops the child back stack first, and so returns to the list.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.announcements_content, detail).addToBackStack(null).commit();
    }

    /** One announcement, shown whole. */
    public static final class Detail extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The list-row layout is reused, so Announcement.bind fills the detail screen with the
            // same ids.
            return inflater.inflate(R.layout.announcement_list_item, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            ((Announcement) requireArguments().getSerializable("announcement")).bind(view);
        }
    }
}
