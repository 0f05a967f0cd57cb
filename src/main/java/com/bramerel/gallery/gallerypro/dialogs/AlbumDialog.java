/*
 * Presents albums in a three-column grid inside a dialog and reports which one the user taps. The
 * constructor builds the window and, through initViews, starts LoadAlbumsTask at once, so loading
 * begins before show() is called. The task shows the spinner and takes the album list held
 * statically by AlbumsFragment. It stores that list in the public albums field, then builds the
 * adapter from the field on the main thread. Taps go through the adapter to whatever listener
 * setOnAlbumClickListener last stored.
 */
package com.bramerel.gallery.gallerypro.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.adapters.AlbumAdapter;
import com.bramerel.gallery.gallerypro.fragments.AlbumsFragment;
import com.bramerel.gallery.gallerypro.model.Album;
import com.bramerel.gallery.gallerypro.utils.GridSpacingItemDecoration;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.util.ArrayList;

public class AlbumDialog {
    public Dialog dialog;
    private final Activity activity;
    private ImageView addAlbumButton;
    private Button cancelButton;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    public ArrayList<Album> albums;
    private AlbumAdapter.OnAlbumClickListener albumListener;
    private ProgressBar loader;


    public AlbumDialog(Activity activity) {
        this.activity = activity;
        // The content view must be set here, before initViews, because every findViewById below
        // reads from this layout.
        dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.album_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        initViews();
    }

    public void setOnAlbumClickListener(AlbumAdapter.OnAlbumClickListener listener) {
        this.albumListener = listener;
    }


    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private void initViews() {
        addAlbumButton = dialog.findViewById(R.id.img_add_newalbum);
        cancelButton = dialog.findViewById(R.id.dialog_btn_cancel);
        loader = dialog.findViewById(R.id.loader);
        recyclerView = dialog.findViewById(R.id.album_recyclerView);
        // This tells RecyclerView that adapter changes don't alter its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(8));
        loadAlbums();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        addAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    /**
     * Each call starts a new task, and that task replaces the adapter when it finishes.
     */
    private void loadAlbums() {
        LoadAlbumsTask loadAlbumsTask = new LoadAlbumsTask();
        loadAlbumsTask.execute();
    }

    public class LoadAlbumsTask extends AsyncTask<Void, Void, ArrayList<Album>> {

        private MediaFileUtils helper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            helper = new MediaFileUtils(activity);
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Album> doInBackground(Void... voids) {
            // No copy is made: this dialog and AlbumsFragment share one list object.
            albums =AlbumsFragment.albums;
            return albums;
        }

        @Override
        protected void onPostExecute(ArrayList<Album> albums) {
            showAlbums(albums);
        }

        protected void showAlbums(ArrayList<Album> albums) {
            super.onPostExecute(albums);
            // The adapter is built from the field set in doInBackground, which is the same list
            // passed in as albums.
            adapter = new AlbumAdapter(activity, AlbumDialog.this.albums);
            adapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position) {
                    // albumListener is read at tap time, so a listener set after construction,
                    // even after loading has finished, still receives clicks. The position is
                    // forwarded unchanged.
                    if (albumListener != null) {
                        albumListener.onAlbumClick(position);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The spinner is hidden only once the adapter is attached.
            loader.setVisibility(View.GONE);
        }
    }
}
