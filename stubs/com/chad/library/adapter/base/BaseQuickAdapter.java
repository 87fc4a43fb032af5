// Stand-in for BaseRecyclerViewAdapterHelper's adapter (com.github.CymChad, served from JitPack only, not Maven Central): the type that item-click listeners are handed.
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseQuickAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
}
