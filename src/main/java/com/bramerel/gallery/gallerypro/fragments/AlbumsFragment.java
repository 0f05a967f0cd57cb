/*
 * Shows the device's albums in a two-column grid and opens an album's images when one is tapped.
 * onCreateView binds the grid and creates the static handler. It then loads albums synchronously
 * through MediaFileUtils and reports photo, video and album counts to the host
 * GalleryMainActivity. Later, a message with what 1001 posted to the static handler reloads the
 * list on a background AsyncTask. That reload refills the shared static albums list in place, then
 * refreshes the adapter and the counts.
 */
package com.bramerel.gallery.gallerypro.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.gallery.gallerypro.AlbumImagesActivity;
import com.bramerel.gallery.gallerypro.GalleryMainActivity;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.adapters.AlbumAdapter;
import com.bramerel.gallery.gallerypro.model.Album;
import com.bramerel.gallery.gallerypro.utils.GridSpacingItemDecoration;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.util.ArrayList;

public class AlbumsFragment extends Fragment implements AlbumAdapter.OnAlbumClickListener {

    /**
     * Shared static list that the adapter is built over and that onAlbumClick indexes by position.
     * Reloads clear and refill this same object rather than assign a new one.
     */
    public static ArrayList<Album> albums;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private GalleryMainActivity mainActivity;
    private MediaFileUtils albumsLoader;
    /**
     * Static entry point for reload requests. It is null until this fragment's view has been
     * created, and it is replaced each time initViews runs.
     */
    public static Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_albums, container, false);
        // The cast requires the host to be GalleryMainActivity, which receives both the drawer
        // count update and the later count updates.
        mainActivity = ((GalleryMainActivity) getActivity());
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.albumsView);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(8));
        // The handler is created before the first load and on the main thread, so it binds to the
        // main Looper and reloads start from there.
        initHandler();
        setupAdapter();
    }

    private void setupAdapter() {
        albumsLoader = new MediaFileUtils(getActivity());
        albums = albumsLoader.loadAlbums();
        adapter = new AlbumAdapter(getActivity(), albums);
        adapter.setOnAlbumClickListener(this);
        recyclerView.setAdapter(adapter);

        // The first load always passes false as the last argument, while reloads pass whether this
        // page is hidden.
        mainActivity.updateDrawerCounts(albumsLoader.getPhotoCount(),
                albumsLoader.getVideoCount(),
                albumsLoader.getAlbumCount(), false);
    }

    private void reloadAlbums() {
        AsyncTask task = new AsyncTask<Void, Void, ArrayList<Album>>() {
            @Override
            protected ArrayList<Album> doInBackground(Void[] v) {
                return loadAlbumsInBackground(v);
            }

            @Override
            protected void onPostExecute(ArrayList<Album> albumItems) {
                publishAlbums(albumItems);
            }

            protected ArrayList<Album> loadAlbumsInBackground(Void... v) {
                return albumsLoader.loadAlbums();
            }

            protected void publishAlbums(ArrayList<Album> albums) {
                super.onPostExecute(albums);
                AlbumsFragment.albums.clear();
                AlbumsFragment.albums.addAll(albums);
                adapter.notifyDataSetChanged();
                // The header follows the tab on screen: the albums header only while this page shows.
                mainActivity.updateCounts(albumsLoader.getPhotoCount(), albumsLoader.getVideoCount(), albumsLoader.getAlbumCount(), !getUserVisibleHint());
            }
        };
        // loadAlbums runs off the main thread in doInBackground. onPostExecute, and so
        // publishAlbums, runs back on the main thread, where the adapter may be notified.
        task.execute(new Void[0]);
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Any other message code is ignored. Returning false also lets the Handler's own
                // handleMessage run.
                if (msg.what == 1001) {
                    reloadAlbums();
                }
                return false;
            }
        });
    }

    @Override
    public void onAlbumClick(int position) {
        System.out.println(">>> position::::" + position);
        Intent intent = new Intent(getActivity(), AlbumImagesActivity.class);
        // The long bucket id is passed as a String extra, for example 42 becomes "42".
        String id = "" + albums.get(position).getBucketId();
        intent.putExtra("bucketId", id);
        startActivity(intent);
    }
}
