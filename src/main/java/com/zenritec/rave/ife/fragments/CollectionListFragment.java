/*
 * Binds collection items into list rows and adjusts loading, item opening and the genre filter for
 * the list form. Each row is set up once, with its holder cached in the view's tag, then text,
 * spinner and thumbnail are rebound every time. A loaded collection is passed to MediaUtils with
 * the selected genre before the parent handles it. While MediaUtils.debugEreader is set, opening
 * an item goes to MediaUtils.openSeriesItem instead of the parent.
 */
package com.zenritec.rave.ife.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.CategoryGenre;
import com.zenritec.rave.ife.models.Collection;
import com.zenritec.rave.ife.models.CollectionItem;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.MediaUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class CollectionListFragment extends CollectionFragment {
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Adds nothing to the parent's setup.
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void bindItemView(View root, CollectionItem item, int position) {
		ListItemViewHolder holder = (ListItemViewHolder) root.getTag();
		if (holder == null) {
			holder = new ListItemViewHolder();
			holder.imageView = (ImageView) root
					.findViewById(R.id.rw_collection_item_image);

			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			// Width and height come from separate inherited sizes, so unlike the grid cell the
			// thumbnail need not be square.
			params.width = itemWidth;
			params.height = itemHeight;
			holder.imageView.setLayoutParams(params);
			holder.titleView = (TextView) root
					.findViewById(R.id.rw_collection_item_title);
			FontUtils.applyFont(holder.titleView, UrlConfig.mediumFontFile);
			holder.subtitleView = (TextView) root
					.findViewById(R.id.rw_collection_item_addition_title);
			FontUtils
					.applyFont(holder.subtitleView, UrlConfig.regularFontFile);
			holder.progressBar = (ProgressBar) root
					.findViewById(R.id.rw_collection_item_progress);
			holder.mediaProgressBar = (ProgressBar) root
					.findViewById(R.id.rw_collection_item_media_progress);

			// This runs before the branding colors below, so when branding exists its title color
			// is applied last.
			ThemeHelper.applyCategoryTextColor(getActivity(), holder.titleView, category);

			BrandingView brandingView = AppSession.getInstance()
					.getBrandingView(category.view);
			if (brandingView != null) {
				ThemeHelper.applyTextColor(getActivity(), holder.titleView,
						brandingView.guidePagePrimaryColor,
						brandingView.localGuidePagePrimaryColor);
				ThemeHelper.applyTextColor(getActivity(), holder.subtitleView,
						brandingView.guidePageSecondaryColor,
						brandingView.localGuidePageSecondaryColor);
			}
			root.setTag(holder);
		}
		// The title and the artists are bound per item, so a recycled row keeps no old text.
		if (!TextUtils.isEmpty(item.title)) {
			holder.titleView.setText(Html.fromHtml(item.title));
		} else {
			holder.titleView.setText("");
		}
		if (!TextUtils.isEmpty(item.artists)) {
			holder.subtitleView.setText(Html.fromHtml(item.artists));
		} else {
			holder.subtitleView.setText("");
		}

		// Shown only on the row whose mediaId matches the selected item's; hidden on all rows when
		// nothing is selected.
		holder.mediaProgressBar
				.setVisibility(selectedItem != null
						&& item.mediaId == selectedItem.mediaId ? View.VISIBLE
						: View.GONE);

		ImageLoader.loadImage(item.getThumbnailHref(), holder.imageView,
				holder.progressBar);
	}

	@Override
	protected void onCollectionLoaded(Collection result) {
		// Runs before super, so the parent handles the result only after MediaUtils has worked on
		// it.
		MediaUtils.loadCollectionFromAssets(getActivity(), selectedGenre, result);
		super.onCollectionLoaded(result);
	}

	@Override
	protected void loadCollectionItem(CollectionItem item) {
		if (MediaUtils.debugEreader) {
			// Hands the item and the inherited collectionListener to MediaUtils, bypassing the
			// parent's loading path.
			MediaUtils.openSeriesItem(item, collectionListener);
		} else {
			super.loadCollectionItem(item);
		}
	}

	@Override
	protected void setGenres(CategoryGenre[] genres) {
		super.setGenres(genres);
		// No filter menu when there is nothing to choose from
		if (genres == null || genres.length == 1) {
			// Nothing here sets the menu visible, so with two or more genres it stays as
			// super.setGenres left it.
			filterMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Cached per row in the view's tag by bindItemView.
	 */
	private class ListItemViewHolder {
		TextView subtitleView;
		TextView titleView;
		ImageView imageView;
		ProgressBar progressBar;
		ProgressBar mediaProgressBar;
	}
}
