/*
 * Binds one collection item into a grid cell: a square thumbnail, two text lines, and a small
 * spinner on the cell whose media matches the selected item. View lookups, fonts and branding
 * colors run once per cell, and the results are cached in the view's tag. Text, bottom margin,
 * spinner and image are reset on every bind, so a recycled cell shows nothing from its last item.
 * itemWidth, items, selectedItem, category and the grid view fields are inherited from
 * CollectionFragment.
 */
package com.zenritec.rave.ife.fragments;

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
import com.zenritec.rave.ife.models.CollectionItem;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class CollectionGridFragment extends CollectionFragment {

	@Override
	protected void bindItemView(View root, CollectionItem item, int position) {
		// A null tag means the cell is new; later binds of a recycled cell skip the setup below.
		GridItemViewHolder holder = (GridItemViewHolder) root.getTag();
		if (holder == null) {
			holder = new GridItemViewHolder();
			holder.imageView = (ImageView) root
					.findViewById(R.id.rw_collection_item_image);
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			// Both sides take itemWidth, so the thumbnail is always square.
			params.height = params.width = itemWidth;

			holder.imageView.setLayoutParams(params);
			holder.subtitleView = (TextView) root
					.findViewById(R.id.rw_collection_item_addition_title);
			FontUtils.applyFont(holder.subtitleView, UrlConfig.regularFontFile);
			holder.titleView = (TextView) root
					.findViewById(R.id.rw_collection_item_title);
			FontUtils.applyFont(holder.titleView, UrlConfig.mediumFontFile);

			// Without branding for the category's view, the two text views keep their layout
			// colors.
			BrandingView brandingView = AppSession.getInstance()
					.getBrandingView(category.view);
			if (brandingView != null) {
				ThemeHelper.applyTextColor(getActivity(), holder.subtitleView,
						brandingView.guidePagePrimaryColor,
						brandingView.localGuidePagePrimaryColor);
				ThemeHelper.applyTextColor(getActivity(), holder.titleView,
						brandingView.guidePageSecondaryColor,
						brandingView.localGuidePageSecondaryColor);
			}
			holder.progressBar = (ProgressBar) root
					.findViewById(R.id.rw_collection_item_progress);
			holder.mediaProgressBar = (ProgressBar) root
					.findViewById(R.id.rw_collection_item_media_progress);
			root.setTag(holder);
		}

		// Extra bottom padding for the last item of the sticky grid
		if (activeGridView == stickyGridView
				&& root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root
					.getLayoutParams();
			// The margin is set on every bind, so a recycled cell that was last gets its extra
			// space cleared again; with 12 items only position 11 gets the padding dimension.
			params.setMargins(
					0,
					0,
					0,
					position == items.length - 1 ? getResources().getDimensionPixelSize(
							R.dimen.rw_collection_vertical_padding) : 0);
			root.setLayoutParams(params);
		}

		// subtitleView shows the title and titleView the artists; a null or empty value binds an
		// empty string so no earlier text remains.
		if (!TextUtils.isEmpty(item.title)) {
			holder.subtitleView.setText(Html.fromHtml(item.title));
		} else {
			holder.subtitleView.setText("");
		}
		if (!TextUtils.isEmpty(item.artists)) {
			holder.titleView.setText(Html.fromHtml(item.artists));
		} else {
			holder.titleView.setText("");
		}
		// Only a cell whose mediaId equals the selected item's shows this spinner; with nothing
		// selected every cell hides it.
		holder.mediaProgressBar
				.setVisibility(selectedItem != null
						&& item.mediaId == selectedItem.mediaId ? View.VISIBLE
						: View.GONE);

		// The thumbnail is loaded again on every bind, with the cell's progress bar handed to the
		// loader.
		ImageLoader.loadImage(item.getThumbnailHref(), holder.imageView,
				holder.progressBar);
	}

	private class GridItemViewHolder {
		TextView subtitleView;
		TextView titleView;
		ImageView imageView;
		ProgressBar progressBar;
		ProgressBar mediaProgressBar;
	}

}
