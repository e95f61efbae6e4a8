/*
 * Turns the videos API reply into list content. It hides the loading indicator, then either calls
 * the no-videos callback or builds one VideosFragment.Post per JSON object in the videos array.
 * The posts are shown in the RecyclerView through a SimpleAdapter that uses the video_item row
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

public final class VideoLoadCallback extends Lambda<Unit> implements Function1<JSONObject, Unit> {
    public final View view;
    public final RecyclerView recyclerView;
    public final Function0<Unit> noVideosCallback;

    public VideoLoadCallback(View view, RecyclerView recyclerView, Function0<Unit> noVideosCallback) {
        super(1);
        this.view = view;
        this.recyclerView = recyclerView;
        this.noVideosCallback = noVideosCallback;
    }

    @Override
    public Unit invoke(JSONObject response) {
        // Hidden before the branch, so the spinner goes away whether or not videos are shown.
        this.view.findViewById(R.id.loading).setVisibility(View.GONE);
        JSONArray videos = response.optJSONArray("videos");
        // A missing error field reads as -1, so only error 0 with at least one array entry reaches
        // the list.
        if (response.optInt("error", -1) != 0 || videos == null || videos.length() <= 0) {
            this.noVideosCallback.invoke();
        } else {
            List<VideosFragment.Post> posts = new ArrayList<>(videos.length());
            int length = videos.length();
            for (int i = 0; i < length; i++) {
                // Non-object entries are skipped, so an array of three where one is a number
                // yields two posts.
                JSONObject json = videos.optJSONObject(i);
                if (json != null) {
                    String title = json.optString("title");
                    String image = json.optString("image");
                    // A null default keeps a missing link null, which bind treats as not
                    // clickable; title and image fall back to empty strings.
                    String link = json.optString("link", null);

                    posts.add(new VideosFragment.Post(title, image, link));
                }
            }
            this.recyclerView.setAdapter(new SimpleAdapter<>(posts, R.layout.video_item));
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        return Unit.INSTANCE;
    }
}
