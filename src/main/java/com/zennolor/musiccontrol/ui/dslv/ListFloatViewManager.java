package com.zennolor.musiccontrol.ui.dslv;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Supplies DragSortListView float views: a snapshot of a row, or a transparent placeholder when
 * there is no item.
 */
public class ListFloatViewManager implements DragSortListView.FloatViewManager {

		private ImageView floatImage;

		private Bitmap floatBitmap;

		private ListView listView;

		private int backgroundColor = Color.BLACK;

		private boolean hasItem;

		public ListFloatViewManager(ListView lv) {
			listView = lv;
		}

		/**
		 * Creates an ImageView of the specified list item,
		 * or an empty placeholder when there is no item.
		 */
		@Override
		public View onCreateFloatView(int position, boolean hasItem) {

			// Remembered so onDestroyFloatView() only recycles when a bitmap was made.
			this.hasItem = hasItem;
			if (!hasItem) {
				if(floatImage == null) {
					floatImage = new ImageView(listView.getContext());
				}
				floatImage.setBackgroundColor(0);
				floatImage.setImageBitmap(null);
				floatImage.setPadding(0, 0, 0, 0);
				// Placeholder spans the list width with a dimension-based height and has no image.
				floatImage.setLayoutParams(new ViewGroup.LayoutParams(listView.getWidth(), (int)listView.getResources().getDimension(2131165359)));
				return floatImage;
			}
				// Compute the child index of the item among the visible views.
				final int childIndex = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();

				// Get the child view
				final View child = listView.getChildAt(childIndex);
				if (child == null) {
					return null;
				}

				// Disable the child view pressed state
				child.setPressed(false);

				// Get the cache view
				child.setDrawingCacheEnabled(true);
				// Copied because disabling the cache below releases the original.
				Bitmap image = Bitmap.createBitmap(child.getDrawingCache());
				this.floatBitmap = image;
				// And clear it
				child.setDrawingCacheEnabled(false);



				if(floatImage == null) {
					floatImage = new ImageView(listView.getContext());
				}

				floatImage.setBackgroundColor(backgroundColor);
				floatImage.setImageBitmap(image);
				floatImage.setPadding(0, 0, 0, 0);

				floatImage.setLayoutParams(new ViewGroup.LayoutParams(child.getWidth(), child.getHeight()));

				return floatImage;

		}

		@Override
		public void onDestroyFloatView(View floatView) {
			// A placeholder owns no bitmap, so there is nothing to recycle.
			if(!hasItem) return;
			ImageView imageView = (ImageView) floatView;
			imageView.setImageDrawable(null);
			this.floatBitmap.recycle();
			this.floatBitmap = null;
		}

	}
