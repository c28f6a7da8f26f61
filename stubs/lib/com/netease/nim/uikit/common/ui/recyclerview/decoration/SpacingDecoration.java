/* Stand-in for the NetEase NIM UIKit (a source module, not served): called members only, over the NIM SDK stand-in. */
package com.netease.nim.uikit.common.ui.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps between items: hSpacing between columns, vSpacing between rows; includeEdge adds them around the edge too. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int hSpacing;
    private final int vSpacing;
    private final boolean includeEdge;

    public SpacingDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            if (position < spanCount) outRect.top = vSpacing;
            outRect.bottom = vSpacing;
        } else {
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            if (position >= spanCount) outRect.top = vSpacing;
        }
    }
}
