/*
 * Lists excluded folders from maps keyed by "name", "path" and "bid", and each row shows the name
 * and path. A tap on a row's cancel icon passes the bid to AppController.removeExcludedFolder,
 * removes the row and sets dataChanged. It then shows a long Snackbar in the given container. The
 * Snackbar's UNDO action adds the bid back and puts the map in at the top of the list. Callers
 * read dataChanged to learn whether any folder was removed.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.utils.AppController;

import java.util.ArrayList;
import java.util.HashMap;

public class ExcludedFolderAdapter extends RecyclerView.Adapter {

    /**
     * Set to true on every removal and never reset here, not even by UNDO. Once any row is removed
     * it stays true.
     */
    public boolean dataChanged = false;

    /**
     * The caller's list is stored by reference, so removals and restores change that same list.
     */
    private ArrayList<HashMap<String, String>> items;
    private Context context;
    /**
     * The view both Snackbars are attached to.
     */
    private RelativeLayout container;

    public ExcludedFolderAdapter(Context context, ArrayList<HashMap<String, String>> items, RelativeLayout container) {
        this.items = items;
        this.context = context;
        this.container = container;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createExcludedFolderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExcludedFolderViewHolder((ExcludedFolderViewHolder) holder, position);
    }


    public ExcludedFolderViewHolder createExcludedFolderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.excluded_folder_item, parent, false);
        return new ExcludedFolderViewHolder(view);
    }

    public void bindExcludedFolderViewHolder(final ExcludedFolderViewHolder holder, final int position) {

        // The map is captured so the removal and its undo act on this folder even after rows
        // shift.
        final HashMap<String, String> item = items.get(position);

        holder.name.setText(item.get("name"));
        holder.path.setText(item.get("path"));


        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap while the row is still leaving finds it gone already.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                // The same "bid" value is the key for both AppController calls, here and in the
                // undo.
                AppController.removeExcludedFolder(item.get("bid"));

                System.out.println(">>> clicked position ::::" + holder.getAdapterPosition() + "::::" + position);
                // The current adapter position is used instead of the bound position. Earlier
                // removals shift rows without rebinding them, so the bound value can be stale.
                items.remove(holder.getAdapterPosition());
                ExcludedFolderAdapter.this.notifyItemRemoved(holder.getAdapterPosition());

                showUndoSnackbar(item, holder.getAdapterPosition());
                dataChanged = true;

            }
        });


    }


    /**
     * UNDO always puts the folder back at index 0. A restored folder reappears at the top rather
     * than in its old row.
     */
    private void showUndoSnackbar(final HashMap<String, String> item, final int position) {
        Snackbar snackbar = Snackbar
                .make(container, "Folder removed from excluded list.", Snackbar.LENGTH_LONG)
                .setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bid is added back first, then the row is reinserted and a short
                        // confirmation Snackbar is shown.
                        AppController.addExcludedFolder(item.get("bid"));
                        items.add(0, item);
                        ExcludedFolderAdapter.this.notifyItemInserted(0);
                        Snackbar snackbar1 = Snackbar.make(container, "Folder restored to excluded list.", Snackbar.LENGTH_SHORT);
                        snackbar1.show();
                    }
                });
        snackbar.show();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ExcludedFolderViewHolder extends RecyclerView.ViewHolder {

        TextView name, path;
        ImageView cancelIcon;

        public ExcludedFolderViewHolder(View view) {
            super(view);
            cancelIcon = view.findViewById(R.id.imgCancel);
            name = view.findViewById(R.id.txtName);
            path = view.findViewById(R.id.txtPath);

        }
    }


}
