/*
 * Pairs a View with a z-index so that a list of views can be sorted into drawing order with
 * COMPARATOR.
 */
package co.belsano.player.ui.legacy.utils;

import android.view.View;

import java.util.Comparator;

/**
 * For get Belsano View with Z-Order sorted
 */
public class SortBelsanoView {
    public static Comparator<SortBelsanoView> COMPARATOR = new Comparator<SortBelsanoView>() {
        @Override
        public int compare(SortBelsanoView o1, SortBelsanoView o2) {
            // Sorts ascending by z-index: for z-indexes 3 and 1 this returns 2, so the view with 1
            // comes first.
            return o1.getZIndex() - o2.getZIndex();
        }
    };
    private final int zIndex;
    private final View view;

    public SortBelsanoView(int zIndex, View view) {
        this.zIndex = zIndex;
        this.view = view;
    }

    public int getZIndex() {
        return zIndex;
    }

    public View getView() {
        return view;
    }

}
