/*
 * Hosts the category list of a SlidingMenu and reports the chosen category to the hosting
 * activity, which must implement SlideMenuCallbacks. setSelectedPosition is the single path for
 * selections: it checks the row, closes the menu, then reports the position either at once for
 * programmatic calls or 450 ms later for clicks. Each new selection cancels a report that is still
 * waiting. The inner adapter reads the shared categories array and selectedPosition to style every
 * row, and selectedPosition is kept across recreation through the saved state. setSlidingMenu must
 * be called before the menu controls, and setCategories only after onCreateView.
 */
package com.zenritec.rave.ife.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.BrandingView;
import com.zenritec.rave.ife.models.Category;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

/**
 * Slide Menu
 * Sliding menu listing the categories.
 *
 */

public class SlideMenuFragment extends android.support.v4.app.Fragment {
	
	/**
	 * Set in onAttach and cleared in onDetach; every use checks it for null first.
	 */
	private SlideMenuCallbacks mCallbacks;
	/**
	 * Index of the highlighted row; getView reads it for colours, icon state and dividers, and it
	 * is saved in the instance state bundle.
	 */
	private int selectedPosition = 0;
	private SlidingMenu slidingMenu;
	/**
	 * May be null, and the adapter then reports zero rows.
	 */
	private Category[] categories;
	private ListView mSlideListView;
	private CategoryAdapter mCategoryAdapter;

	public interface SlideMenuCallbacks {
		void onItemSelected(int reloadPosition);
	}

	/**
	 * A Handler built this way is bound to the Looper of the constructing thread, so the delayed
	 * runnable runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable notifyPendingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCallbacks != null) {
				// Delivers whatever pendingPosition holds when it runs.
				mCallbacks.onItemSelected(pendingPosition);
			}
		}
	};

	/**
	 * Holds the clicked position until the delayed runnable fires; -1 means no click is waiting.
	 */
	int pendingPosition = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here, with a clearer message,
			// rather than at the first callback.
			mCallbacks = (SlideMenuCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement SlideMenuCallbacks.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState(Bundle).
			selectedPosition = savedInstanceState
					.getInt("selected_slide_menu_position");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root is the ListView itself, so the inflated view is cast and returned
		// directly.
		mSlideListView = (ListView) inflater.inflate(
				R.layout.rw_fragment_slide_menu, container, false);
		mSlideListView.setOnItemClickListener(new MenuItemClickListener(this));
		mSlideListView.setBackgroundColor(ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_MENU_ITEM_NORMAL));

		// The adapter starts empty because categories stays null until setCategories is called.
		mCategoryAdapter = new CategoryAdapter(inflater);
		mSlideListView.setAdapter(mCategoryAdapter);
		return mSlideListView;
	}
	
	public void setSlidingMenu(SlidingMenu slideMenu) {
		this.slidingMenu = slideMenu;
		
	}

    /**
     * Requires onCreateView to have run, since the list and the adapter are dereferenced. A
     * non-empty array resets the selection to 0 and reports it at once. For example, a restored
     * position of 3 with 5 new categories first checks row 3, then moves the selection to 0 and
     * calls onItemSelected(0). A null or empty array keeps the old position and reports nothing.
     */
    public void setCategories(Category[] categories){
    	this.categories = categories;
    	mSlideListView.setItemChecked(selectedPosition, true);
    	mCategoryAdapter.notifyDataSetChanged();
    	if(categories != null && categories.length > 0) {
    		selectedPosition = 0;
    		setSelectedPosition(selectedPosition,false);
    	}
    }
    
    /**
     * Returns false when no sliding menu has been set.
     */
    public boolean isMenuOpen(){
    	return slidingMenu != null && slidingMenu.isMenuShowing();
    }
    
    /**
     * This method, setTouchMode and hideMenu use slidingMenu without a null check, so
     * setSlidingMenu must be called first.
     */
    public void showMenu(){
    	slidingMenu.showMenu();
    	
    }
    
    public void setTouchMode(int touchMode){
    	slidingMenu.setTouchModeAbove(touchMode);
    }
    
    public void hideMenu(){
    	slidingMenu.showContent();
    }

	@Override
	public void onDetach() {
		super.onDetach();
		// The pending runnable may still fire after detach, and it reports nothing once this is
		// null.
		mCallbacks = null;
	}

	public void setSelectedPosition(int position,
			boolean onSlideMenuClickSource) {
		selectedPosition = position;
		if (mSlideListView != null) {
			mSlideListView.setItemChecked(position, true);
		}

		if (slidingMenu != null) {
			slidingMenu.showContent();
		}

		// Removing the pending report first means only the newest selection is delivered. For
		// example, clicks on rows 2 and then 4 within 450 ms produce a single call with 4, sent
		// 450 ms after the second click. A programmatic selection also cancels a waiting click.
		mHandler.removeCallbacks(notifyPendingRunnable);
		if (onSlideMenuClickSource) {
			pendingPosition = position;
			mHandler.postDelayed(notifyPendingRunnable, 450L);
		} else {
			// Programmatic selections are reported at once.
			notifyItemSelected(position);
			// The runnable was removed above, so nothing is pending any more.
			pendingPosition = -1;
		}

	}

	private void notifyItemSelected(int position) {
		if (mCallbacks != null) {
			mCallbacks.onItemSelected(position);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		// The key must match the one read in onCreate.
		b.putInt("selected_slide_menu_position",
				selectedPosition);
	}
	
	private class CategoryAdapter extends BaseAdapter {
		
		private LayoutInflater layoutInflater;

		public CategoryAdapter(LayoutInflater layoutInflater) {
			super();
			this.layoutInflater = layoutInflater;
		}

		@Override
		public int getCount() {
			return categories == null ? 0 : categories.length;
		}

		@Override
		public Object getItem(int position) {
			return getCategory(position);
		}

		
		public Category getCategory(int position) {
			// Does no bounds check, so position must be below categories.length.
			return categories == null ? null : categories[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Lookups, the divider colour and the title typeface are done once, when the row view
			// is inflated; recycled views reuse them through the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.rw_item_sliding_menu, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.separator = convertView
						.findViewById(R.id.rw_menu_item_separator);
				viewHolder.separator.setBackgroundColor(ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_MENU_DIVIDER));
				
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.rw_menu_item_image);
				
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.rw_menu_item_title);
				viewHolder.title.setTypeface(FontUtils.loadTypeface(UrlConfig.regularFontFile, getActivity()));
				
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Category category = getCategory(position);
			if(category != null){
				// The portal entry takes its label, background, icon and text colour from the
				// session's back-to-portal button, with resource fallbacks, and its background
				// does not change with selection.
				if (category.getType() == PageType.PORTAL) {
                    viewHolder.title.setText(AppSession.getInstance().backToPortalButton.getTranslationForLang(AppSession.getInstance().language.apiLanguage));
                    convertView.setBackgroundColor(ThemeHelper.parseColorOrDefault(
							getActivity(), AppSession.getInstance().backToPortalButton.background, R.color.rw_back_to_portal_button_background_color));
					viewHolder.image.setImageDrawable(ThemeHelper.loadDrawableWithFallback(
							getResources(), AppSession.getInstance().backToPortalButton.icon, R.drawable.rw_back_icon));
					viewHolder.image.setVisibility(View.VISIBLE);
					viewHolder.image.setSelected(position == selectedPosition);
					ThemeHelper.applyTextColor(getActivity(), viewHolder.title, AppSession.getInstance().backToPortalButton.textColor,
							R.color.rw_back_to_portal_button_text_color);
				} else {
					viewHolder.title.setText(category.text);
					// Ordinary categories switch background and title colour between the active
					// and normal theme colours according to the selection.
					convertView.setBackgroundColor(position == selectedPosition ? 
							ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_MENU_ITEM_ACTIVE) :
								ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_MENU_ITEM_NORMAL));

                    // The icon comes from the branding entry matched by the category's view, and
                    // its selected state follows the highlighted row.
                    BrandingView brandingView = AppSession.getInstance().getBrandingView(category.view);
					if (brandingView != null) {
						viewHolder.image.setImageDrawable(ThemeHelper.createBrandingStateDrawable(getResources(), brandingView));
						viewHolder.image.setVisibility(View.VISIBLE);
						viewHolder.image.setSelected(position == selectedPosition);
					} else {
						// A recycled row drops the icon of the category it showed before.
						viewHolder.image.setImageDrawable(null);
					}
					viewHolder.title.setTextColor(position == selectedPosition ?
							ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_TEXT_MENU_SELECTED) :
								ThemeHelper.resolveThemeColor(getActivity(), UiResource.COLOR_TEXT_MENU_NORMAL));
				}
				
				// No divider below the last item, nor next to the selected item unless this is the portal entry
				boolean isLast = position == getCount() - 1;
				boolean isPortalEntry = category.getType() == PageType.PORTAL;
				boolean isSelectedOrAboveIt = position == selectedPosition || position == selectedPosition - 1;
				// For example, with selectedPosition 2 in five rows, rows 1 and 2 hide their
				// divider, row 4 hides its divider as the last row, and rows 0 and 3 show theirs.
				// A portal entry at row 1 would still show its divider.
				boolean hide = isLast || (!isPortalEntry && isSelectedOrAboveIt);
				viewHolder.separator.setVisibility(hide ? View.GONE : View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so getView avoids repeated findViewById calls.
		 */
		private class ViewHolder {
			View separator;
			ImageView image;
			TextView title;
		}
	}

}
