/*
 * Shows the home menu as a vertical list. The fragment's root view is itself a RecyclerView,
 * filled by a SimpleAdapter over the static MenuItem.ITEMS list using menu_item rows. Each row
 * loads its image with Picasso. Tapping the image broadcasts the item's menu id through
 * MenuClickListener so that a receiver can switch content.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.ListDecoration;
import app.recyclerview.SimpleAdapter;

import com.braritec.twobirds.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class HomeFragment extends Fragment {

	/**
	 * Caches views by id; it is cleared in onDestroyView so views of a destroyed layout are not
	 * kept.
	 */
	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCache.clear();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		// The cast holds only while the root of fragment_home is a RecyclerView; any other root
		// throws ClassCastException here.
		final RecyclerView recyclerView = (RecyclerView) view;
		recyclerView.setNestedScrollingEnabled(true);
		// A fixed size tells RecyclerView that adapter changes never resize it, and turning
		// clip-to-padding off lets rows scroll through the padding area.
		recyclerView.setHasFixedSize(true);
		recyclerView.setClipToPadding(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
		// The adapter gets the shared static list, so every HomeFragment shows the same four
		// entries.
		final ArrayList<MenuItem> items = MenuItem.ITEMS;
		SimpleAdapter adapter = new SimpleAdapter<>(items, R.layout.menu_item);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ListDecoration());
	}

	public static final class MenuItem implements SimpleAdapter.Item {
		public static final ArrayList<MenuItem> ITEMS;
		/**
		 * A string resource id, passed to setText as a resource rather than as literal text.
		 */
		public final int title;
		public final String imageUrl;
		public final int menuId;

		@Override
		public void bind(View view) {
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			RequestCreator request = Picasso.get().load(imageUrl);
			request.error(R.drawable.ic_broken_image);
			request.fit();
			request.into(image, null);
			TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(title);
			// Kind 0 makes MenuClickListener treat the payload as a MenuItem and broadcast its
			// menuId.
			image.setOnClickListener(new MenuClickListener(this, 0));
		}

		public MenuItem(int title, String imageUrl, int menuId) {
			this.title = title;
			this.imageUrl = imageUrl;
			this.menuId = menuId;
		}

		@Override
		public boolean equals(Object other) {
			if (this == other) {
				return true;
			} else if (!(other instanceof MenuItem)) {
				return false;
			} else {
				MenuItem item = (MenuItem) other;
				if (this.title != item.title) {
					return false;
				} else if (!Intrinsics.areEqual(this.imageUrl, item.imageUrl)) {
					return false;
				} else {
					return this.menuId == item.menuId;
				}
			}
		}

		@Override
		public int hashCode() {
			// Combines the same three fields that equals compares, so equal items get equal
			// hashes.
			int result = Integer.hashCode(this.title);
			result = result * 31 + this.imageUrl.hashCode();
			result = result * 31 + Integer.hashCode(this.menuId);
			return result;
		}

		@Override
		public String toString() {
			return new StringBuilder("MenuItem(title=").append(this.title).append(", image=").append(this.imageUrl).append(", menuId=").append(this.menuId).append(')').toString();
		}

		static {
			// The order here is the order the list shows, and each menuId is the id broadcast when
			// its row is tapped.
			MenuItem[] items = new MenuItem[] {
					new MenuItem(R.string.empty, "https://media.example/menu/agenda.png", R.id.menu_agenda),
					new MenuItem(R.string.empty, "https://media.example/menu/ar_camera.png", R.id.menu_ar),
					new MenuItem(R.string.empty, "https://media.example/menu/news.png", R.id.menu_news),
					new MenuItem(R.string.empty, "https://files.example/menu/videos.png", R.id.menu_videos)
			};
			ITEMS = new ArrayList<>(Arrays.asList(items));
		}
	}
}
