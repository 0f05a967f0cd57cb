/*
 * Searches all loaded media by name and shows the matches in a three-column grid. onCreate loads
 * every item into the static allImages list and a separate filteredImages list, and setupViews
 * then binds the adapter to filteredImages, so loadImages must run first. Each text change
 * refilters filteredImages in place from allImages and refreshes the grid. Tapping a result hands
 * the filtered list to the AdHelper and hides the keyboard.
 */
package com.bramerel.gallery.gallerypro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bramerel.gallery.gallerypro.adapters.PhotoGridAdapter;
import com.bramerel.gallery.gallerypro.helpers.AdHelper;
import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity implements PhotoGridAdapter.OnItemSelectListener{

    private EditText searchEdit;
    private RecyclerView resultsRecycler;
    private ArrayList<MediaItem> filteredImages;
    public static ArrayList<MediaItem> allImages;
    private MediaFileUtils store;
    private PhotoGridAdapter adapter;
    private RatingPromptManager ratingManager;

    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        store=new MediaFileUtils(this);
        ratingManager = RatingPromptManager.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationIcon(R.drawable.icn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must run before setupViews, which hands filteredImages to the adapter; in the other
        // order the adapter would receive null.
        loadImages();
        setupViews();
    }

    private void setupViews() {

        searchEdit=findViewById(R.id.edtSearch);
        resultsRecycler=findViewById(R.id.searchList);

        GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        resultsRecycler.setLayoutManager(layoutManager);

        adapter=new PhotoGridAdapter(this,this);

        // filterImages later clears and refills this same list object instead of assigning a new
        // one, then calls notifyDataSetChanged.
        adapter.setPhotos(filteredImages);
        resultsRecycler.setAdapter(adapter);
        adHelper=new AdHelper(SearchActivity.this,false,false);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including deletions, using the full current text rather
                // than just the changed range.
                filterImages(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

    }


    private void loadImages() {
        allImages=store.loadBucketMedia("",true);
        filteredImages=new ArrayList<>();
        // A new list filled from allImages, not an alias, so clearing filteredImages during
        // filtering leaves allImages intact.
        filteredImages.addAll(allImages);
    }

    @Override
    public void onItemSelected(int position, boolean selected) {

        // Ignores taps when no result is listed.
        if(filteredImages==null || filteredImages.size()==0)
            return;

        adHelper.setImages(filteredImages,position);
        adHelper.show();

        // Hides the soft keyboard from whichever view has focus, so it does not cover the content
        // just shown.
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);

        }
    }

    public void filterImages(String searchText) {
        // Matching is a case-insensitive substring test in the default locale; for example, typing
        // "Cat" becomes "cat", which matches an item named "MyCat.jpg" but not "dog.png".
        searchText = searchText.toLowerCase(Locale.getDefault());
        filteredImages.clear();
        // An empty query puts every item from allImages back into the results.
        if (searchText.length() == 0) {
            filteredImages.addAll(allImages);
        } else {
            for (MediaItem mediaItem : allImages) {
                if (mediaItem.getName().toLowerCase(Locale.getDefault())
                        .contains(searchText)) {
                    filteredImages.add(mediaItem);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
