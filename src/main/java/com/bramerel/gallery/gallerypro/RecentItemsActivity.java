/*
 * Lists recently opened media grouped by date in a vertical list. The recent items come from
 * AppController and are grouped by MediaFileUtils.groupByDate into an insertion-ordered map, which
 * the adapter, the clear menu action and clearHistory all use. When the adapter reports a
 * selection, the chosen images and index go to the AdHelper, and back hides that helper first when
 * it is showing. Clearing after confirmation empties the map and the list, then wipes the stored
 * history.
 */
package com.bramerel.gallery.gallerypro;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bramerel.gallery.gallerypro.adapters.RecentImagesAdapter;
import com.bramerel.gallery.gallerypro.helpers.AdHelper;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;

public class RecentItemsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecentImagesAdapter adapter;
    private TextView noDataView;
    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Recent Files");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setupViews();
        adHelper=new AdHelper(RecentItemsActivity.this,false,true);
    }

    private void setupViews() {


        recyclerView = findViewById(R.id.recentRecycler);
        noDataView = findViewById(R.id.txtNoData);

        MediaFileUtils store = new MediaFileUtils(this);
        try
        {
            // If groupByDate throws JSONException, the catch below only logs it, so groupedItems
            // and adapter are left unset and the recycler gets no adapter.
            groupedItems = store.groupByDate(AppController.getRecentItems());
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new RecentImagesAdapter(RecentItemsActivity.this, groupedItems);
            recyclerView.setAdapter(adapter);
            adapter.setListener(itemListener);

            // An empty map, for example when there are no recent items, shows the no-data text in
            // place of the list.
            if (groupedItems.size() == 0)
                noDataView.setVisibility(View.VISIBLE);
            else
                noDataView.setVisibility(View.GONE);

        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
        }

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

        //noinspection SimplifiableIfStatement
        if (id == R.id.clear ) {
            // The clear dialog is offered only when there is at least one date group.
            if(groupedItems.size()>0)
                showClearDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The in-memory groups are cleared and the list refreshed before the persisted recent items
     * are wiped in AppController.
     */
    private void clearHistory() {
        groupedItems.clear();
        adapter.notifyDataSetChanged();
        noDataView.setVisibility(View.VISIBLE);

        AppController.clearRecentItems();
    }

    private void showClearDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Clear History");
        builder.setMessage("Are you sure you want to clear history?");
        builder.setPositiveButton("Clear", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                clearHistory();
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
    /**
     * Keyed by the strings groupByDate produces; a LinkedHashMap iterates in insertion order, so
     * the groups keep the order that method built them in.
     */
    private LinkedHashMap<String, ArrayList<MediaItem>> groupedItems;

    /**
     * Takes the images of a selection and the chosen index from the adapter and passes both to the
     * AdHelper before showing it.
     */
    RecentImagesAdapter.ImageSelectListener itemListener=new RecentImagesAdapter.ImageSelectListener() {
        @Override
        public void onImagesSelected(ArrayList<MediaItem> selectedImages, int selection) {

                adHelper.setImages(selectedImages,selection);
                adHelper.show();
        }
    };

    @Override
    public void onBackPressed() {
        // Back closes the helper's view first and finishes only when that view is not showing.
        if (adHelper != null && adHelper.isShowing()) {
            adHelper.hide();
        } else {
            finish();
        }
    }
}
