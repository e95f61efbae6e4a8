/*
 * Shows a scrolling list of videos. onCreateView inflates the videos layout, and onViewCreated
 * sets up the RecyclerView and enqueues request 11 on ApiClient. The VideoLoadCallback handling
 * that request fills the list with Post rows or shows the empty view through NoVideosCallback.
 * Each Post holds a title, an image and an optional link. Its bind method fills a recycled row,
 * loading the thumbnail with Picasso and enabling the ripple and click listener only for posts
 * that have a link.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiClient;
import app.recyclerview.SimpleAdapter;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.braritec.twobirds.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VideosFragment extends Fragment {
    /**
     * Insertion-ordered integer-keyed map, cleared when the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Value type for one video row. Equality and hashing use all three fields, with null links
     * treated as equal.
     */
    public static final class Post implements SimpleAdapter.Item {
        public final String title;

        public final String image;

        public final String link;

        public Post(String title, String image, String link) {
            this.title = title;
            this.image = image;
            this.link = link;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Post)) return false;
            Post post = (Post) other;
            if (!Intrinsics.areEqual(this.title, post.title)) return false;
            if (!Intrinsics.areEqual(this.image, post.image)) return false;
            return Intrinsics.areEqual(this.link, post.link);
        }

        @Override
        public int hashCode() {
            // The hash is 31*(31*hash(title)+hash(image))+hash(link), where a null link adds 0.
            // For example, title "" and image "" with a null link hash to 0. title and image must
            // be non-null, which optString in VideoLoadCallback ensures.
            return (((this.title.hashCode() * 31) + this.image.hashCode()) * 31) + (this.link == null ? 0 : this.link.hashCode());
        }

        @Override
        public String toString() {
            return "Post(title=" + this.title + ", image=" + this.image + ", link=" + this.link + ')';
        }

        @Override
        public void bind(View view) {
            ((TextView) view.findViewById(R.id.title)).setText(this.title);

            // Picasso rejects an empty path, so a row without an image loads none.
            RequestCreator request = Picasso.get().load(StringsKt.isBlank(this.image) ? null : this.image);
            // The broken-image drawable replaces the thumbnail when loading fails.
            request.error(R.drawable.ic_broken_image);
            // The image is resized to the ImageView's bounds, so the request waits for layout.
            request.fit();
            // No callback is attached, so load results are not observed.
            request.into((ImageView) view.findViewById(R.id.image), null);

            MaterialRippleLayout materialRippleLayout = (MaterialRippleLayout) view.findViewById(R.id.ripple);

            // Videos without a link are not clickable
            if (this.link == null || StringsKt.isBlank(this.link)) {
                // A zero alpha with overlay off removes touch feedback from rows without a link.
                materialRippleLayout.setDefaultRippleAlpha(0);
                materialRippleLayout.setRippleOverlay(false);
                // A reused row may still hold the listener of a row with a link.
                materialRippleLayout.setOnClickListener(null);
                return;
            }
            // A reused row may come from one without a link: 51 is the library's default alpha, 0.2.
            materialRippleLayout.setDefaultRippleAlpha(51);
            // Each bind creates a new listener bound to this Post, overwriting any from a
            // previously bound video.
            materialRippleLayout.setOnClickListener(new MenuClickListener(this, 1));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases cached views once the view hierarchy is gone.
        this.viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setNestedScrollingEnabled(true);
        // The list's size is fixed by its layout, not its contents, which spares a relayout of the
        // list itself on adapter changes.
        recyclerView.setHasFixedSize(true);
        // Turning off padding clipping lets rows scroll under the list's padding.
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Vertical, matching the vertical LinearLayoutManager.
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));

        // Created first so VideoLoadCallback can show the empty view on an error or an empty
        // videos array.
        NoVideosCallback noVideosCallback = new NoVideosCallback(view);

        VideoLoadCallback videoLoadCallback = new VideoLoadCallback(view, recyclerView, noVideosCallback);
        // VideoLoadCallback handles the reply by hiding the loading view and revealing either the
        // list or the no-videos view.
        ApiClient.instance.enqueueRequest(11, videoLoadCallback, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, since the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_videos, container, false);
    }
}
