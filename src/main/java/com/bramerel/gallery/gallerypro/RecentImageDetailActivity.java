/*
 * Shows a prepared list of media items, held in the static recentImages field, in a three-column
 * grid where header items span a full row. The launching screen must fill recentImages and pass a
 * title extra before starting this activity, and onDestroy sets the field back to null. Tapping a
 * tile hands the whole list and the tapped position to the AdHelper, and back hides that helper
 * first when it is showing. When the isFromFav extra is true, a Clear menu item empties the list,
 * the grid and the stored favorites after the user confirms.
 */
package com.bramerel.gallery.gallerypro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bramerel.gallery.gallerypro.adapters.PhotoGridAdapter;
import com.bramerel.gallery.gallerypro.helpers.AdHelper;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;

import java.util.ArrayList;

public class RecentImageDetailActivity extends AppCompatActivity implements  PhotoGridAdapter.OnItemSelectListener{

    private RecyclerView recyclerView;
    private PhotoGridAdapter adapter;
    private TextView noDataView;
    private boolean fromFavorites=false;
    private AdHelper adHelper;

    /**
     * Static hand-off from the launching screen, read by the span lookup, the clear action and
     * item taps, and reset to null in onDestroy.
     */
    public static ArrayList<MediaItem> recentImages;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_image_detail);
        setupViews();
        setupRecycler();
        adHelper=new AdHelper(RecentImageDetailActivity.this,false,true);
    }

    private void setupViews() {

        // getExtras() must not be null here, so the launching intent has to carry at least the
        // title extra.
        String title=getIntent().getExtras().getString("title");
        // A missing isFromFav key counts as false, which hides the Clear menu item in
        // onPrepareOptionsMenu.
        if(getIntent().getExtras().containsKey("isFromFav") && getIntent().getExtras().getBoolean("isFromFav"))
            fromFavorites=true;
        else
            fromFavorites=false;

        noDataView= findViewById(R.id.txtNoData);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();
            }
        });
        recyclerView=findViewById(R.id.recyclerview_images);
    }

    private void setupRecycler() {

        // Without a list, the recycler gets no layout manager or adapter, and the no-data text
        // keeps whatever visibility the layout gives it.
        if(recentImages==null)
            return;

        final GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        // Header rows span the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions index straight into recentImages, so the adapter's positions must
                // match that list; for example, a header at position 0 takes all 3 columns and a
                // photo at position 1 takes 1.
                return  RecentImageDetailActivity.recentImages.get(position).isHeader()?3:1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter=new PhotoGridAdapter(this,this);
        adapter.setPhotos(recentImages);
        if (recentImages.size()==0)
            noDataView.setVisibility(View.VISIBLE);
        else
            noDataView.setVisibility(View.GONE);

        recyclerView.setAdapter(adapter);
    }
    /**
     * Order matters here: the in-memory list is emptied, the grid refreshed and the empty text
     * shown, and only then are the stored favorites cleared through AppController.
     */
    private void clearFavorites() {
        recentImages.clear();
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(View.VISIBLE);
        AppController.clearFavorites();
    }

    @Override
    public void onItemSelected(int position, boolean selected) {
        // The selected flag is ignored; the helper gets the full list together with the tapped
        // index, not just the one item.
        adHelper.setImages(recentImages,position);
        adHelper.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recentImages=null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(!fromFavorites){
            menu.findItem(R.id.clear).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_clear, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.clear) {
            // This check keeps the confirmation dialog from opening when there is nothing to
            // clear.
            if(recentImages!=null && recentImages.size()>0)
                showClearDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showClearDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Clear Favorites");
        builder.setMessage("Are you sure you want to clear all favorites?");
        builder.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                clearFavorites();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the helper's view first, and the activity finishes only when that view is
        // not showing.
        if (adHelper != null && adHelper.isShowing()) {
            adHelper.hide();
        } else {
            finish();
        }
    }
}
