/*
 * Builds a tab strip for a ViewPager: setViewPager makes one TextView per page title inside a
 * horizontal LinearLayout, which this HorizontalScrollView scrolls. onDraw reads currentPosition
 * and currentPositionOffset, package-visible fields kept beside the page-change and click
 * listeners that receive this strip, to slide the indicator between tabs. Setters for what the
 * tabs show call updateTabStyles, while setters for what onDraw paints only invalidate.
 * setViewPager reads the pager's adapter, so the adapter must be set first.
 */
package com.lorvifen.wwd.passometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager, in a row that scrolls. It draws an indicator under the
 * current tab, an underline along the bottom and dividers between the tabs, and colours the
 * selected tab's text.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	ViewPager pager;
	ViewPager.OnPageChangeListener delegatePageListener;
	final LinearLayout tabsContainer;
	int currentPosition = 0;
	float currentPositionOffset = 0f;
	int selectedPosition = 0;

	private final Paint paint = new Paint();
	private boolean shouldExpand = false;
	/**
	 * Colours are ARGB, and the 0x1A alpha makes the divider and underline faint. Heights and the
	 * text size are in pixels.
	 */
	private int dividerColor = 0x1A000000;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int underlineHeight = 2;
	private int indicatorHeight = 8;
	private int textSize = 12;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	/**
	 * 0 means no background resource, which clears any tab background.
	 */
	private int tabBackground = 0;
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the tab row to at least the strip's width. setWillNotDraw(false)
		// is needed because a ViewGroup skips onDraw by default.
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager.
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		// Clearing first lets setViewPager be called again after the adapter changes.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new TabClickListener(this, i));
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Read from the pager so that a strip attached partway through colours the right tab.
		selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutGlobalListener(this));
	}

	void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setBackgroundResource(tabBackground);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			// With expand on, every tab gets width 0 and weight 1, so all tabs share the row's
			// width equally.
			if (shouldExpand)
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
	}

	/** Scrolls so that the tab at position, moved on by offset pixels, is in view. */
	void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0)
			return;
		// Example: on a strip 400 px wide, with tab 3's left edge at 600 and offset 0, the strip
		// scrolls to 600 - 100 = 500, leaving a quarter of its width before the tab. The first tab
		// with no offset skips the shift and scrolls to 0.
		int scrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0)
			scrollX -= getWidth() / 4;
		// Skips repeated scrollTo calls while the pager is being dragged.
		if (scrollX != lastScrollX) {
			lastScrollX = scrollX;
			scrollTo(scrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0)
			return;
		int height = getHeight();
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Example: tab 1 spans 100-200 and tab 2 spans 200-320; at offset 0.5 the indicator spans
		// 150-260. The last tab has no next tab, so its indicator stays on it.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// The underline spans the whole tab row, including the part scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			// One-pixel dividers over the middle half of the height, after every tab but the last.
			canvas.drawRect(tab.getRight(), height / 4, tab.getRight() + 1, height * 3 / 4, paint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		// Only onDraw uses this value, so a redraw is enough; the text setters need
		// updateTabStyles instead.
		invalidate();
	}

	public void setUnderlineHeight(int height) {
		underlineHeight = height;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setTextSize(int size) {
		textSize = size;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		selectedTextColor = color;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
		updateTabStyles();
	}
}
