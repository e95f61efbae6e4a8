/*
 * Reveals the no-posts view inside the given layout. NewsLoadCallback invokes it when the news
 * reply is an error or holds no posts.
 */
package app.content;

import android.view.View;

import com.braritec.twobirds.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoPostsCallback extends Lambda<Unit> implements Function0<Unit> {
    public final View view;

    public NoPostsCallback(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public Unit invoke() {
        this.view.findViewById(R.id.no_posts).setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }
}
