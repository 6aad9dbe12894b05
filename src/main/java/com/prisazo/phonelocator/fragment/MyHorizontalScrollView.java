package com.prisazo.phonelocator.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * Holds its pages side by side in its only child, a horizontal LinearLayout. The pages are sized
 * through a SizeCallback once this view has been laid out.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * onGlobalLayout runs first, then getViewSize once for each page, which writes the page's
	 * width and height into dims.
	 */
	public interface SizeCallback {
		void onGlobalLayout();

		void getViewSize(int idx, int w, int h, int[] dims);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds the pages, hidden until they are sized, and then scrolls so that page scrollToViewIdx
	 * is shown.
	 */
	public void initViews(final View[] children, final int scrollToViewIdx, final SizeCallback sizeCallback) {
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			child.setVisibility(View.INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				sizeCallback.onGlobalLayout();
				parent.removeViewsInLayout(0, children.length);
				int[] dims = new int[2];
				int scrollX = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallback.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setVisibility(View.VISIBLE);
					parent.addView(children[i], dims[0], dims[1]);
					if (i < scrollToViewIdx) {
						scrollX += dims[0];
					}
				}
				final int left = scrollX;
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(left, 0);
					}
				});
			}
		});
	}
}
