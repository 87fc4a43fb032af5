// Stand-in for RongCloud IMKit's item event listener (io.rong.imkit.widget.adapter), not served.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);

    boolean onViewLongClick(int clickType, T data);
}
