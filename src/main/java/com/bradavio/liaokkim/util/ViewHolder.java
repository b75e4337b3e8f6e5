/*
 * Caches a list row's child views in a SparseArray stored as the row's tag, so repeated lookups
 * skip findViewById.
 */
package com.bradavio.liaokkim.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    /**
     * 在convertView的tag中缓存子View
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be null or this cache; any other tag object makes the cast fail.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        // A child that findViewById did not find is stored as null and looked up again on every
        // call.
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
