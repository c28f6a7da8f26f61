/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by any registry):
 * the members the app calls, written from its callers.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: one header and one footer container, an empty view,
 * item and child clicks, load-more at the end of the list, and expandable rows.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** The span count of the row at this data position in a grid. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private boolean headerAndEmpty;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private boolean loadMoreEnd;
    private SpanSizeLookup spanSizeLookup;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loading = false;
        loadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position + getHeaderLayoutCount());
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // ---- header, footer, empty view ----

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private LinearLayout container(LinearLayout layout, View child) {
        if (layout == null) {
            layout = new LinearLayout(child.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(child);
        return layout;
    }

    public void addHeaderView(View header) {
        headerLayout = container(headerLayout, header);
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Replaces the first header, or adds it when there is none. */
    public void setHeaderView(View header) {
        if (header == null) {
            return;
        }
        headerLayout = container(headerLayout, header);
        if (headerLayout.getChildCount() > 0) {
            headerLayout.removeViewAt(0);
        }
        headerLayout.addView(header, 0);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerLayout = container(footerLayout, footer);
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        detach(emptyView);
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** The header stays shown above the empty view. */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return emptyLayout != null && mData.isEmpty();
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        loading = false;
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loading = false;
        loadMoreEnd = true;
        notifyDataSetChanged();
    }

    public void loadMoreFail() {
        // Unlike the library, which shows a fail view and asks again only when it is tapped, this
        // stub just clears the flag, so the refresh below rebinds the loading row and it asks for
        // more at once.
        loading = false;
        notifyDataSetChanged();
    }

    private int loadMoreCount() {
        return loadMoreListener != null && loadMoreEnabled && !mData.isEmpty() ? 1 : 0;
    }

    // ---- expandable rows ----

    /** Shows the sub-rows of the expandable row at this adapter position; gives their count. */
    public int expand(int position, boolean animate) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<?> expandable = (IExpandable<?>) item;
        int count = 0;
        if (!expandable.isExpanded() && expandable.getSubItems() != null) {
            List<T> subItems = castList(expandable.getSubItems());
            mData.addAll(index + 1, subItems);
            count = subItems.size();
        }
        expandable.setExpanded(true);
        // The animate argument is ignored here and the whole list is refreshed; the library, when
        // animate is true, notifies only the inserted range so the sub-rows animate in.
        notifyDataSetChanged();
        return count;
    }

    /** Hides the sub-rows of the expandable row at this adapter position; gives their count. */
    public int collapse(int position, boolean animate) {
        int index = position - getHeaderLayoutCount();
        T item = getItem(index);
        if (!(item instanceof IExpandable)) {
            return 0;
        }
        IExpandable<?> expandable = (IExpandable<?>) item;
        int count = 0;
        if (expandable.isExpanded() && expandable.getSubItems() != null) {
            for (Object sub : expandable.getSubItems()) {
                if (sub instanceof IExpandable && ((IExpandable<?>) sub).isExpanded()) {
                    collapse(mData.indexOf(sub) + getHeaderLayoutCount(), animate);
                }
                if (mData.remove(sub)) {
                    count++;
                }
            }
        }
        expandable.setExpanded(false);
        // Here too animate is ignored and the whole list is refreshed, where the library, when
        // animate is true, notifies only the removed range.
        notifyDataSetChanged();
        return count;
    }

    /** Expands every expandable row, from the last to the first. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            expand(i + getHeaderLayoutCount(), false);
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> castList(List<?> list) {
        return (List<T>) list;
    }

    // ---- grid spans ----

    /** In a grid, data rows take the spans given here; header, footer and other rows the whole width. */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
                        return grid.getSpanCount();
                    }
                    return spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(grid, position - getHeaderLayoutCount());
                }
            });
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            return 1 + (headerAndEmpty ? getHeaderLayoutCount() : 0);
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        int header = getHeaderLayoutCount();
        if (showEmpty()) {
            return headerAndEmpty && header == 1 && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        if (position < header) {
            return HEADER_VIEW;
        }
        int index = position - header;
        if (index < mData.size()) {
            return getDefItemViewType(index);
        }
        index -= mData.size();
        return index < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(headerLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(footerLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(emptyLayout));
                break;
            case LOADING_VIEW:
                // This stub's loading row is a bare TextView with two fixed texts, unlike the
                // library, which inflates its LoadMoreView layout with separate loading, fail and
                // end views.
                TextView loadMore = new TextView(mContext);
                loadMore.setGravity(android.view.Gravity.CENTER);
                loadMore.setPadding(0, 24, 0, 24);
                holder = createBaseViewHolder(loadMore);
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                bindItemClick(holder);
        }
        holder.setAdapter(this);
        return holder;
    }

    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void bindItemClick(K holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                ((TextView) holder.itemView).setText(loadMoreEnd ? "没有更多了" : "加载中…");
                if (!loading && !loadMoreEnd) {
                    loading = true;
                    holder.itemView.post(loadMoreListener::onLoadMoreRequested);
                }
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }
}
