/*
 * Holds the Announcement item, which fills either a list row or the detail screen, since both use
 * the same view ids. It sets the title, description and date, shows or hides the featured marker,
 * and joins the attachments one per line. It is Serializable, so a fragment can pass a whole
 * announcement through a Bundle.
 */
package content;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.recyclerview.SimpleAdapter;

import com.braritec.twobirds.R;

import java.io.Serializable;
import java.util.List;

public final class AnnouncementContent {

    /** One announcement; it binds itself to a list row and to the detail view alike. */
    public static final class Announcement implements SimpleAdapter.Item, Serializable {
        public final String title;
        public final String description;
        public final boolean featured;
        public final String date;
        /**
         * This must not be null, because bind joins it and calls isEmpty; for serialization it
         * also has to be a serializable list.
         */
        public final List<String> attachments;

        public Announcement(String title, String description, boolean featured, String date, List<String> attachments) {
            this.title = title;
            this.description = description;
            this.featured = featured;
            this.date = date;
            this.attachments = attachments;
        }

        @Override
        public void bind(View view) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
            ((TextView) view.findViewById(R.id.description)).setText(description);
            ((TextView) view.findViewById(R.id.date)).setText(date);
            // Visibility is set both ways because a recycled row may still show the marker from a
            // featured item.
            view.findViewById(R.id.featured).setVisibility(featured ? View.VISIBLE : View.GONE);
            TextView attachmentsView = view.findViewById(R.id.attachments);
            attachmentsView.setText(TextUtils.join("\n", attachments));
            // An empty list gives empty text and GONE, so the view takes no space; ["a.pdf",
            // "b.pdf"] shows as two lines.
            attachmentsView.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
