/*
 * Shows EditTool entries from the inherited items list, which ItemListAdapter.addItem fills. Each
 * row gets the tool's icon loaded from iconResId and the text from name(). A tap on a row hands
 * that row's EditTool to the OnEditClickListener.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.model.EditTool;

public class EditAdapter extends ItemListAdapter<EditTool> {
    /**
     * This must be set before any row can be tapped, because the click handler calls it without a
     * null check.
     */
    private OnEditClickListener listener;

    public EditAdapter(Activity activity) {
        super(activity);
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inflater that ItemListAdapter took from the activity.
        View view = inflater.inflate(R.layout.item_edit, parent, false);
        return new EditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditViewHolder mHolder = (EditViewHolder) holder;
        // The tool is captured as final, so a tap reports the tool bound here rather than looking
        // up a position later.
        final EditTool tool = items.get(position);

        // iconResId is a resource id, and Glide loads that drawable into the thumbnail.
        Glide.with(activity).load(tool.iconResId).into(mHolder.thumbnail);
        mHolder.title.setText(tool.name());

        // The listener sits on the whole row container, so a tap anywhere in the row counts.
        mHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditClick(tool);
            }
        });
    }

    public interface OnEditClickListener {
        void onEditClick(EditTool tool);
    }

    /**
     * The class is static because it holds only its three views and needs no adapter state.
     */
    static class EditViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        LinearLayout container;

        EditViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv);
            title = view.findViewById(R.id.tv);
            container = view.findViewById(R.id.item);
        }
    }
}
