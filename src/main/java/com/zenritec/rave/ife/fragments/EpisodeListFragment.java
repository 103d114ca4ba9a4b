/*
 * Binds each cell of an episode collection grid. The first time a view is bound, its child views
 * are looked up, sized, given fonts and branding colors, and cached in a holder kept as the view's
 * tag. Every bind then sets the thumbnail, the title, a second line that depends on the item type,
 * and a progress bar that marks the selected media. The format strings for the second line are
 * read from the theme in onViewCreated, so that must run before any binding.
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
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.CollectionItem;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ImageLoader;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public class EpisodeListFragment extends CollectionFragment {
  /**
   * These stay null until onViewCreated sets them, and String.format in bindItemView uses them.
   */
  private String minutesFormat;
  private String episodesFormat;
  private String episodeFormat;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    minutesFormat = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_MIN);
    episodesFormat = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_EPISODES);
    episodeFormat = ThemeHelper.getThemeString(getActivity(), UiResource.STR_DETAILS_EPISODE);
  }

  @Override
  protected void bindItemView(View convertView, CollectionItem item, int position) {
    // The tag is null only on a view's first bind, so the lookup and styling below run once per
    // view.
    EpisodeItemHolder holder = (EpisodeItemHolder) convertView.getTag();
    if (holder == null) {
      holder = new EpisodeItemHolder();
      holder.imageView = (ImageView) convertView.findViewById(R.id.rw_collection_item_image);
      ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
      layoutParams.width = itemWidth;
      layoutParams.height = itemHeight;
      holder.imageView.setLayoutParams(layoutParams);
      holder.titleView = (TextView) convertView.findViewById(R.id.rw_collection_item_title);
      FontUtils.applyFont(holder.titleView, UrlConfig.mediumFontFile);
      holder.additionTitleView = (TextView) convertView.findViewById(R.id.rw_collection_item_addition_title);
      FontUtils.applyFont(holder.additionTitleView, UrlConfig.regularFontFile);
      holder.progressBar = (ProgressBar) convertView.findViewById(R.id.rw_collection_item_progress);
      holder.mediaProgressBar = (ProgressBar) convertView.findViewById(R.id.rw_collection_item_media_progress);
      // Branding colors are applied only when the category has a branding view; otherwise the text
      // keeps the layout's colors.
      BrandingView view = AppSession.getInstance().getBrandingView(category.view);
      if (view != null) {
        ThemeHelper.applyTextColor(getActivity(), holder.titleView, view.guidePagePrimaryColor, view.localGuidePagePrimaryColor);
        ThemeHelper.applyTextColor(getActivity(), holder.additionTitleView, view.guidePageSecondaryColor, view.localGuidePageSecondaryColor);
      }
      convertView.setTag(holder);
    }
    // In the sticky grid, the last position gets a bottom margin equal to the vertical padding and
    // every other position gets zero. Setting zero also clears a margin left over from an earlier
    // bind of a recycled view.
    if (activeGridView == stickyGridView && convertView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) convertView
        .getLayoutParams();
      layoutParams.setMargins(0, 0, 0, position == (items.length - 1) ?
        getResources().getDimensionPixelSize(R.dimen.rw_collection_vertical_padding) : 0);
      convertView.setLayoutParams(layoutParams);
    }
    ImageLoader.loadImage(item.getThumbnailHref(), holder.imageView, holder.progressBar);

    if (!TextUtils.isEmpty(item.title)) {
      holder.titleView.setText(Html.fromHtml(item.title));
    } else {
      holder.titleView.setText("");
    }
    // An item without a type is switched as "", so it clears the second line like other types.
    switch (item.type == null ? "" : item.type) {
      case "VIDEO":
        // Seconds are converted to milliseconds before the minute conversion, so 5400 seconds is
        // passed as 5,400,000.
        long minutes = com.toolkit.android.util.time.TimeFormat.millisToMinutes(item.runtimeSeconds * 1000);
        holder.additionTitleView.setText(String.format(minutesFormat, minutes));
        break;
      case "SingleEpisode":
      case "BoxedEpisode":
        // The singular format is used only when there is exactly one media item; a count of 0 or 3
        // uses the plural format.
        holder.additionTitleView.setText(String.format(item.totalMediaItems == 1 ? episodeFormat : episodesFormat, item.totalMediaItems));
        break;
      default:
        holder.additionTitleView.setText("");
    }
    // The bar is shown only for the item whose mediaId matches the selected item; with no
    // selection, every cell hides it.
    holder.mediaProgressBar.setVisibility(((selectedItem == null) || (item.mediaId != selectedItem.mediaId)) ? View.GONE : View.VISIBLE);
  }

  /**
   * Holds the child views so later binds of the same view don't repeat the lookups.
   */
  private class EpisodeItemHolder {
    TextView titleView;
    TextView additionTitleView;
    ImageView imageView;
    ProgressBar progressBar;
    ProgressBar mediaProgressBar;
  }
}
