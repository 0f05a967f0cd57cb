/*
 * Base RecyclerView adapter that owns an item list of type T. The constructor creates the list
 * empty and takes the LayoutInflater from the activity. Subclasses inflate and bind rows from
 * these fields. addItem appends an item, runs the onItemsChanged hook and then notifies the
 * insertion.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items;
    protected LayoutInflater inflater;

    protected Activity activity;

    public ItemListAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public synchronized void addItem(T item) {
        items.add(item);
        onItemsChanged();
        // The index size-1 is the item just appended. With 3 items before the call, position 3 is
        // notified.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * A package-private hook that does nothing here. It runs after each add and before the
     * insertion is notified.
     */
    synchronized void onItemsChanged() {
    }
}
