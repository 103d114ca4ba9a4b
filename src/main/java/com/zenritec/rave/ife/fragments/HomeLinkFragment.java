package com.zenritec.rave.ife.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.HomePageButtonModel;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

/**
 * Home screen fragment.
 * The fragment may show a link button that opens a url in the browser.
 */
public class HomeLinkFragment extends CategoryFragment implements View.OnTouchListener
{
	/**
	 * Stays null unless onActivityCreated() decided to show the button; onResume() and onPause() check it.
	 */
	private Button linkButton;
	private Rect linkButtonRect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.rw_fragment_home_screen, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// showLinkButton looks the button up in getView() and does nothing while getView() is null.
		super.onActivityCreated(savedInstanceState);
		if(HomePageButtonModel.shouldShowLinkButton(AppSession.getInstance().homePageButton))
		{
			this.showLinkButton();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(this.linkButton != null)
		{
			this.linkButton.setOnTouchListener(this);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(this.linkButton != null)
		{
			this.linkButton.setOnTouchListener(null);
		}
	}

	private void openLinkUrl()
	{
		String url = AppSession.getInstance().homePageButton.url;
		// check if url is not empty or null
		if(!TextUtils.isEmpty(url))
		{
			// start open in external browser
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			this.startActivity(browserIntent);
		}
		else
		{
			timber.log.Timber.w("can't open url in browser, because it is empty or null");
		}
	}

	private void showLinkButton()
	{
		// only possible once the fragment view exists
		if(this.getView() != null)
		{
			this.linkButton = (Button)this.getView().findViewById(R.id.rw_link_button);
			// make the button visible
			this.linkButton.setVisibility(View.VISIBLE);

			// The label is chosen by the session's api language.
			this.linkButton.setText(AppSession.getInstance().homePageButton.getTranslationForLang(
					AppSession.getInstance().language.apiLanguage));

			// set font
			FontUtils.applyFont(this.linkButton, UrlConfig.regularFontFile);

			ThemeHelper.setupHomeLinkButton(this.linkButton);
			// text color from the button model, with a color resource as default
			ThemeHelper.applyTextColor(this.getActivity(), this.linkButton,
                    AppSession.getInstance().homePageButton.textColor, R.color.rw_home_page_link_button_text_color);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// the link button should currently be visible
		if(v.getId() == R.id.rw_link_button)
		{
			// UP opens the url only if the finger lifts inside the bounds recorded at DOWN, so
			// sliding off cancels the click. Coordinates are view-relative: left 100, top 40,
			// touch at (10, 5) checks point (110, 45).
			switch(event.getAction())
			{
				// pressed down
				case MotionEvent.ACTION_DOWN:
					// change the alpha value
					v.setAlpha(0.5f);
					// remember the value
					this.linkButtonRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
					return true;

				// button is pressed and released
				case MotionEvent.ACTION_UP:
					// change the alpha value
					v.setAlpha(1f);
					// check if inside the button
					if(this.linkButtonRect.contains(v.getLeft() + (int)event.getX(), v.getTop() + (int)event.getY()))
					{
						this.openLinkUrl();
					}
					return true;

				// button press is canceled
				case MotionEvent.ACTION_CANCEL:
					// change the alpha value
					v.setAlpha(1f);
					return true;
			}
		}
		// Other views and actions are not consumed.
		return false;
	}
}
