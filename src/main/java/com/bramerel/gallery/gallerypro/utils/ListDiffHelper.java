/*
 * Computes the differences between an old and a new list with DiffUtil and sends the resulting
 * insert, remove and move notifications to the given adapter. Items are matched by equals(), and a
 * null list counts as empty, so its items are never read.
 */
package com.bramerel.gallery.gallerypro.utils;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Dispatches the changes between two lists to a RecyclerView adapter.
 */
public class ListDiffHelper {

    public static <T> void dispatchListDiff(final RecyclerView.Adapter<?> adapter,
                                            final List<T> oldList,
                                            final List<T> newList) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList == null ? 0 : oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList == null ? 0 : newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // DiffUtil only asks about contents for pairs it has already matched, so this
                // always returns true and a matched item is never reported as changed; only
                // insertions, removals and moves reach the adapter.
                return areItemsTheSame(oldItemPosition, newItemPosition);
            }
        }).dispatchUpdatesTo(adapter);
    }
}
