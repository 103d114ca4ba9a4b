/*
 * Runs after each global layout pass on the synopsis of AudioDetailsFragment and sets the
 * read-more button's visibility from ellipsis and the expanded flag; observeSynopsisLayout
 * attaches it only when the button exists.
 */
package com.zenritec.rave.ife.fragments;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

class SynopsisLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AudioDetailsFragment owner;

	SynopsisLayoutListener(AudioDetailsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {
		Layout layout = this.owner.mSynopsis.getLayout();

		// Layout is null before the text has been laid out, so that pass changes nothing.
		if (layout != null) {
			/* Show the read-more button when the last line is ellipsized or the synopsis is expanded */
			boolean isEllipsized = (layout.getLineCount() > 0 &&
				layout.getEllipsisCount(layout.getLineCount() - 1) > 0);

			if (isEllipsized || this.owner.mIsSynopsisExpanded) {
				this.owner.mReadMore.setVisibility(View.VISIBLE);
			} else {
				this.owner.mReadMore.setVisibility(View.GONE);
			}
		}
	}
}
