/*
 * Shows albums in a RecyclerView. Each row has a Glide-loaded cover, the album name and an item
 * count. A tap on the cover goes to the registered OnAlbumClickListener with the row's current
 * adapter position. The row's menu button opens a popup with two choices. One starts
 * AlbumImagesActivity with the album's bucket id and the slideshow flag. The other asks in a
 * dialog whether to exclude the folder. On confirmation the bucket id goes to AppController, the
 * album is removed from the shared list and that single removal is notified.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bramerel.gallery.gallerypro.AlbumImagesActivity;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment;
import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.model.Album;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.AspectImageView;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Used as the context for inflating rows, Glide loads, the popup menu and the dialog, and for
     * starting AlbumImagesActivity.
     */
    private Activity activity;

    /**
     * The constructor stores the caller's list itself, so an exclusion here also removes the album
     * from the list the caller passed in.
     */
    private ArrayList<Album> albums;
    /**
     * Optional: while it is null, a tap on a cover does nothing.
     */
    private OnAlbumClickListener listener;
    private final RatingPromptManager ratingPromptManager;

    public AlbumAdapter(Activity activity, ArrayList<Album> albums) {
        this.activity = activity;
        this.albums = albums;
        ratingPromptManager = new RatingPromptManager(activity);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because createAlbumViewHolder builds an AlbumViewHolder for every
        // view type.
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }


    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    public void bindAlbumViewHolder(final AlbumViewHolder holder, final int position) {
        Glide.with(activity).load(albums.get(position).getCoverPath()).into(holder.thumbnail);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        holder.title.setText(albums.get(position).getName() + "");
        // The singular is chosen only for exactly 1. A count of 1 shows "1 item", while 0 shows "0
        // items" and 5 shows "5 items".
        if (albums.get(position).getCount() == 1)
            holder.count.setText(albums.get(position).getCount() + " item");
        else
            holder.count.setText(albums.get(position).getCount() + " items");

        // Both listeners are set again on every bind, so a recycled holder never keeps the
        // handlers of the album it showed before.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so a row
                // that has shifted since binding reports where it is now.
                if (listener != null) listener.onAlbumClick(holder.getAdapterPosition());
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the position current at the moment it opens, and its menu
                // handlers then capture that value.
                showAlbumMenu(holder.menuButton, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }


    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        AspectImageView thumbnail;
        TextView title, count, menuButton;

        public AlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgAlbum);
            title = view.findViewById(R.id.txtTitle);
            count = view.findViewById(R.id.txtCount);
            menuButton = view.findViewById(R.id.txtMenu);
            // Long names and counts stay on one line and do not grow the row's height.
            title.setSingleLine();
            count.setSingleLine();
        }
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(int position);
    }


    /**
     * The popup is anchored to the tapped menu button and shows the entries from
     * R.menu.album_menu.
     */
    private void showAlbumMenu(View view, final int position) {

        PopupMenu popup = new PopupMenu(activity, view);
        popup.inflate(R.menu.album_menu);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every branch returns false, whether or not the item was handled.
                switch (item.getItemId()) {
                    case R.id.excludeFolder:
                        excludeFolder(position);
                        return false;
                    case R.id.slideShow:
                        Intent intent = new Intent(activity, AlbumImagesActivity.class);
                        // The bucket id is sent as a string extra, together with isSlideShow set
                        // to true.
                        intent.putExtra("bucketId", albums.get(position).getBucketId() + "");
                        intent.putExtra("isSlideShow", true);
                        activity.startActivity(intent);
                        return false;
                }
                return false;
            }
        });
        popup.show();
    }


    /**
     * Nothing changes until the positive button is pressed. Cancel only dismisses the dialog.
     */
    private void excludeFolder(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
        builder.setTitle("Exclude Folder");
        builder.setIcon(R.drawable.ic_nav_header);
        // The message is white HTML text, with two line breaks between its two sentences.
        builder.setMessage(Html.fromHtml("<font color='#FFFFFF'>" + "Folder will not appear in Albums list after excluding it." + "<br><br>" + "You will be able to recover it from settings." + "</font>"));
        builder.setPositiveButton("Exclude", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The bucket id must be read before albums.remove(position) drops the album from
                // the list.
                AppController.addExcludedFolder(albums.get(position).getBucketId() + "");
                albums.remove(position);
                // Notifying only this one removal lets the RecyclerView animate the row out
                // instead of rebinding every row.
                notifyItemRemoved(position);
                // The photos tab reloads without the folder's items.
                if (ImagesFragment.handler != null)
                    ImagesFragment.handler.sendEmptyMessage(1001);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


}
