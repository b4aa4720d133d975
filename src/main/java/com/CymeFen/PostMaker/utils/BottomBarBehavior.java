/*
 * Hides a bottom navigation bar while nested content scrolls toward its end and shows it again on
 * scrolling back, as a CoordinatorLayout behavior. Each layout pass records the bar's height,
 * which the slide-down animation uses as its offset.
 */
package com.CymeFen.PostMaker.utils;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    /**
     * Stays 0 until the first onLayoutChild, so a slide down before then animates to an offset of
     * 0 and the bar does not move.
     */
    private int height;

    public BottomBarBehavior() {
    }

    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, int layoutDirection) {
        this.height = bottomNavigationView.getHeight();
        return super.onLayoutChild(coordinatorLayout, bottomNavigationView, layoutDirection);
    }

    /**
     * Only dyConsumed decides: dyConsumed = 12 (content scrolled toward its end) hides the bar,
     * -12 shows it, and 0 leaves it where it is.
     */
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyConsumed > 0) {
            slideDown(bottomNavigationView);
        } else if (dyConsumed < 0) {
            slideUp(bottomNavigationView);
        }
    }

    private void slideUp(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(0.0f).setDuration(200L);
    }

    private void slideDown(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        // Offsetting by the full height moves the bar just below its laid-out position; slideUp's
        // 0 puts it back.
        bottomNavigationView.animate().translationY(this.height).setDuration(200L);
    }

    // Only react to vertical nested scrolling
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, View directTargetChild, View target, int axes) {
        // A combined vertical and horizontal value also fails this equality test.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
