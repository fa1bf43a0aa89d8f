/*
 * Backs a wheel with a fixed array: the array length is the item count, and each element's text is
 * found by index. All other adapter behaviour comes from the superclass.
 */
package cn.talvotor.shell.netmeeting.views.wheelview.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器（特殊滚轮）
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    /** items */
    private T[] mItems;

    /**
     * Constructor
     * 
     * @param context
     *            the current context
     * @param items
     *            the items
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);

        mItems = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Indices outside 0..length-1 return null instead of throwing. For example, index 3 on a
        // three-item array gives null.
        if (index >= 0 && index < mItems.length) {
            T item = mItems[index];
            // CharSequence elements are returned as they are, keeping any spans. Other types fall
            // back to toString().
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }

            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }
}
