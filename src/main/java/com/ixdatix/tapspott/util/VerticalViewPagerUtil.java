package com.ixdatix.tapspott.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically. Touch axes are swapped so the horizontal paging logic sees
 * vertical drags, and each page is counter-translated.
 */
public class VerticalViewPagerUtil extends ViewPager {

    public VerticalViewPagerUtil(Context context) {
        super(context);
        init();
    }

    public VerticalViewPagerUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        // Disable the overscroll effect
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Pages outside [-1,1] are hidden so stacked neighbours don't show through.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0f);

            } else if (position <= 1) { // [-1,1]

                view.setAlpha(1f);

                // Counteract the default slide transition and slide vertically instead
                int pageWidth = view.getWidth();
                int pageHeight = view.getHeight();
                // Example: position 0.5 on a 1080x1920 page gives translationX -540, cancelling
                // the horizontal slide, and translationY 960, half a page down.
                view.setTranslationX(pageWidth * -position);
                view.setTranslationY(pageHeight * position);


            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0f);
            }
        }

    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        // Mutates ev in place and scales proportionally between axes. On 1080x1920, (270,1440)
        // maps to (810,480). Applying it again gives back (270,1440).
        float width = getWidth();
        float height = getHeight();

        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The same event object travels on to children, so it must be swapped back before
        // returning.
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
