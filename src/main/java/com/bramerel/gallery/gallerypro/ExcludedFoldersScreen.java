/*
 * Lists the folders in AppController's excluded set, each turned into album info by
 * MediaFileUtils.getAlbumInfo, in a vertical list handled by ExcludedFolderAdapter. The adapter
 * sets dataChanged when the list is changed. Whether the user leaves through the toolbar's up
 * arrow or through Back, message 1001 goes to the ImagesFragment and AlbumsFragment handlers only
 * when dataChanged is set, so those screens reload just after a change.
 */
package com.bramerel.gallery.gallerypro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bramerel.gallery.gallerypro.adapters.ExcludedFolderAdapter;
import com.bramerel.gallery.gallerypro.fragments.AlbumsFragment;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExcludedFoldersScreen extends AppCompatActivity {

    private RecyclerView folderRecycler;
    private ExcludedFolderAdapter folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excluded_folders_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Excluded Folders");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check as in onBackPressed, so both ways out of the screen trigger the
                // reload.
                if(folderAdapter.dataChanged){
                    ImagesFragment.handler.sendEmptyMessage(1001);
                    AlbumsFragment.handler.sendEmptyMessage(1001);
                }
                finish();
            }
        });

        loadFolders();

    }

    private void loadFolders() {
        folderRecycler = findViewById(R.id.excludeFolderRecycler);
        ArrayList<String> excludedFolders = AppController.getExcludedFolders();
        ArrayList<HashMap<String,String>> albums = new ArrayList<>();
        for (int i = 0; i < excludedFolders.size(); i++) {
            // A folder whose info comes back null or empty is left out, so the list can be shorter
            // than the excluded set.
            HashMap<String, String> map = MediaFileUtils.getAlbumInfo(this,excludedFolders.get(i));
            if(map!=null && map.size()>0)
                albums.add(map);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        folderRecycler.setLayoutManager(layoutManager);
        // The adapter gets the albums list and the mainLayout view along with the context.
        folderAdapter = new ExcludedFolderAdapter(this,albums,findViewById(R.id.mainLayout));
        folderRecycler.setAdapter(folderAdapter);
    }

    @Override
    public void onBackPressed() {
        // Reloads the fragments only when the adapter changed something, then closes the screen.
        if(folderAdapter.dataChanged){
            ImagesFragment.handler.sendEmptyMessage(1001);
            AlbumsFragment.handler.sendEmptyMessage(1001);
        }
        finish();
    }

}
