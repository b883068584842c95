/*
 * Decides whether a view counts as covered, first by how much of it is on screen, then by walking
 * up its ancestors. At each level it looks for a hidden parent and, if checkSiblings is set, for
 * later siblings that overlap the view heavily. The two-flag overload fixes the fraction at 0.5
 * and delegates to the percent overload, which measures sibling overlap through
 * CalculateOverlapArea.
 */
package com.calbetor.sdk.common.ads.widget.viewcovered;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

public class ViewCoveredUtil {
    public static boolean isViewCovered(View view, boolean enabled, boolean checkSiblings) {
        float percent = 0.5f;

        return isViewCovered(view, percent, checkSiblings);
    }

    public static boolean isViewCovered(View view, float percent, boolean checkSiblings) {
        Rect currentViewRect = new Rect();
        boolean isVisibleN = view.getGlobalVisibleRect(currentViewRect);

        // Minimum visible height: a measured height of 200 with percent 0.5 gives 100, while the
        // width check below needs the full measured width visible.
        int vheights = (int) (view.getMeasuredHeight() * percent);

        boolean checkwidth = (currentViewRect.right - currentViewRect.left) >= view.getMeasuredWidth();
        boolean checkheight = (currentViewRect.bottom - currentViewRect.top) >= vheights;
        boolean isPartVisible = isVisibleN && checkheight && checkwidth;

        if (!isPartVisible) {
            LogUtil.d("isViewCovered: 1，if any part of the view is clipped by any of its parents,return true");
            return true;
        }

        View currentView = view;
        // Climbs one ancestor per pass until the parent is not a ViewGroup, and any invisible
        // ancestor ends the check as covered.
        while (currentView.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) currentView.getParent();
            if (currentParent.getVisibility() != View.VISIBLE) {
                LogUtil.d("isViewCovered: 2,if the parent of view is not visible,return true");
                return true;
            }

            if (checkSiblings) {
                // 检查排在当前view之后（绘制在其上方）的兄弟view
                int start = indexOfViewInParent(currentView, currentParent);
                // Only children after the current one are checked, since they draw above it in
                // default order; if the view is not found, start equals the child count and the
                // loop is skipped.
                for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                    // 计算view在屏幕中的区域
                    Rect viewRect = new Rect();
                    // Always the original view's rectangle, so at higher levels the ancestors'
                    // siblings are compared against the original view.
                    view.getGlobalVisibleRect(viewRect);
                    View otherView = currentParent.getChildAt(i);
                    // 当两个view相交
                    Rect otherViewRect = new Rect();
                    boolean isVisible = otherView.getGlobalVisibleRect(otherViewRect);
                    if (!isVisible) {
                        continue;
                    }

                    boolean intersects = Rect.intersects(viewRect, otherViewRect);
                    if (intersects && otherView.getVisibility() == View.VISIBLE) {
                        Rectangle viewRectangle = new Rectangle(viewRect.left, viewRect.top, viewRect.width(), viewRect.height());
                        Rectangle otherRectangle = new Rectangle(otherViewRect.left, otherViewRect.top, otherViewRect.width(), otherViewRect.height());
                        double intersectionArea = CalculateOverlapArea(viewRectangle, otherRectangle);
                        double halfViewArea = (viewRect.width() * viewRect.height()) / 2.0;

                        // Covered once a single sibling hides at least half the visible area: a
                        // 100x100 rect has half 5000, and a 60x100 overlap gives 6000, so the
                        // result is true.
                        if (intersectionArea >= halfViewArea) {
                            return true;
                        }
                    }
                }
            }

            currentView = currentParent;
        }
        return false;
    }

    /**
     * Returns -1 if either rectangle is null, 0 when they are apart, and otherwise the overlap
     * area, with x spanning getLength and y spanning getWidth.
     */
    private static double CalculateOverlapArea(Rectangle A, Rectangle B) {
        if (A == null || B == null) {
            return -1;
        }

        // 左下角点坐标
        double a1 = A.getX();
        double a2 = A.getY();
        // 右上角点坐标
        double b1 = a1 + A.getLength();
        double b2 = a2 + A.getWidth();

        double c1 = B.getX();
        double c2 = B.getY();
        double d1 = c1 + B.getLength();
        double d2 = c2 + B.getWidth();

        // 不满足以下约束，则意味着A与B没有交集
        if (a1 > d1 || b1 < c1 || a2 > d2 || b2 < c2) {
            return 0;
        }
        // 交集的两个顶点
        double d = Math.min(b1, d1);
        // For A at (0,0) of size 10x10 and B at (5,5) of size 10x10, d=10, b=5, c=10 and a=5, so
        // the area is 5*5=25.
        double b = Math.max(a1, c1);
        double c = Math.min(b2, d2);
        double a = Math.max(a2, c2);
        // 交集的长和宽
        double length = d - b; // >=0
        double width = c - a;  // >=0
        return length * width;
    }

    // 计算当前view在parent中的位置
    private static int indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view)
                break;
        }
        return index;
    }
}
