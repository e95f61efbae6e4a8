/*
 * A RecyclerView adapter for items that fill in their own rows. onCreateViewHolder inflates the
 * single row layout, and onBindViewHolder hands that row to the item at the position. There is
 * only one view type, so any row may be reused for any item, and each bind has to set every part
 * of the row it touches.
 */
package app.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Inflates the given row layout for each item and lets the item bind itself to its row. */
public final class SimpleAdapter<T extends SimpleAdapter.Item> extends RecyclerView.Adapter<SimpleAdapter.Holder> {

    /** One row's content. */
    public interface Item {
        void bind(View view);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    /**
     * The list is held as given, and each count and bind reads it directly; a change to it needs
     * the adapter notified.
     */
    public final List<T> items;
    public final int layout;

    public SimpleAdapter(List<T> items, int layout) {
        this.items = items;
        this.layout = layout;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        items.get(position).bind(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
