package app.events;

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

import app.content.InfoLinkClickListener;
import app.network.ApiClient;
import app.recyclerview.SimpleAdapter;

import com.balysv.materialripple.MaterialRippleLayout;
import com.braritec.twobirds.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/** The agenda: request 4's events, in rows like the news screen's. */
public final class EventList extends Fragment {

    /** One event row. Its link may be null, and then the row is not clickable. */
    public static final class Event implements SimpleAdapter.Item {
        public final String title;
        public final String image;
        public final String link;

        public Event(String title, String image, String link) {
            this.title = title;
            this.image = image;
            this.link = link;
        }

        @Override
        public void bind(View view) {
            ((TextView) view.findViewById(R.id.title)).setText(this.title);
            // Picasso rejects an empty path, so a row without an image loads none.
            Picasso.get().load(StringsKt.isBlank(this.image) ? null : this.image).error(R.drawable.ic_broken_image).fit()
                    .into((ImageView) view.findViewById(R.id.image), null);
            MaterialRippleLayout ripple = (MaterialRippleLayout) view.findViewById(R.id.ripple);
            if (this.link == null || StringsKt.isBlank(this.link)) {
                ripple.setDefaultRippleAlpha(0);
                ripple.setRippleOverlay(false);
                // A reused row may still hold the listener of a row with a link.
                ripple.setOnClickListener(null);
                return;
            }
            // A reused row may come from one without a link: 51 is the library's default alpha, 0.2.
            ripple.setDefaultRippleAlpha(51);
            // Kinds 0 and 1 are a link and a news post; 2 is an event.
            ripple.setOnClickListener(new InfoLinkClickListener(this, 2));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        ApiClient.instance.enqueueRequest(4, response -> {
            view.findViewById(R.id.loading).setVisibility(View.GONE);
            JSONArray array = response.optJSONArray("events");
            if (response.optInt("error", -1) != 0 || array == null || array.length() <= 0) {
                view.findViewById(R.id.no_posts).setVisibility(View.VISIBLE);
                return Unit.INSTANCE;
            }
            List<Event> events = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    events.add(new Event(json.optString("title"), json.optString("image"), json.optString("link", null)));
                }
            }
            recyclerView.setAdapter(new SimpleAdapter<>(events, R.layout.new_item));
            recyclerView.setVisibility(View.VISIBLE);
            return Unit.INSTANCE;
        }, null);
    }
}
