/*
 * Turns the news API reply into list content. It hides the loading indicator, then either calls
 * the no-posts callback or builds one NewsFragment.Post per JSON object in the news array. The
 * posts are attached to the RecyclerView through a SimpleAdapter that uses the new_item row
 * layout.
 */
package app.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recyclerview.SimpleAdapter;

import com.braritec.twobirds.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsLoadCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public final RecyclerView recyclerView;
    public final Function0<Unit> noPostsCallback;
    public final View view;

    public NewsLoadCallback(View view, RecyclerView recyclerView, Function0<Unit> noPostsCallback) {
        super(1);
        this.view = view;
        this.recyclerView = recyclerView;
        this.noPostsCallback = noPostsCallback;
    }

    @Override
    public Unit invoke(JSONObject response) {
        // Hidden first, so it disappears on both the success and the failure path.
        this.view.findViewById(R.id.loading).setVisibility(View.GONE);
        JSONArray news = response.optJSONArray("news");
        // A missing error field reads as -1, so the list is shown only for error 0 with a
        // non-empty news array.
        if (response.optInt("error", -1) != 0 || news == null || news.length() <= 0) {
            this.noPostsCallback.invoke();
        } else {
            List<NewsFragment.Post> posts = new ArrayList<>(news.length());
            int length = news.length();
            for (int i = 0; i < length; i++) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array. For example, [{...}, 5] yields one post.
                JSONObject json = news.optJSONObject(i);
                if (json != null) {
                    String title = json.optString("title");
                    String image = json.optString("image");
                    // A missing link stays null, whereas title and image default to empty strings.
                    String link = json.optString("link", null);
                    posts.add(new NewsFragment.Post(title, image, link));
                }
            }
            this.recyclerView.setAdapter(new SimpleAdapter<>(posts, R.layout.new_item));
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
