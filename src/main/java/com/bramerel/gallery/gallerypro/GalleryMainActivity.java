/*
 * Runs the gallery's main screen: a header with a blurred copy of the newest image, a drawer, and
 * a two-tab pager for all media and albums, with photo, video and album counts above it. onCreate
 * builds everything in a set order: the ad helper, then views, then the action bar, then sorting
 * of the helper's items, then the drawer and tabs. Selections made in ImagesFragment come back
 * through selectionListener and drive a contextual bar, whose buttons call the static CabListener.
 * A listing dialog writes filter, sort, grid and label settings to AppController and tells the
 * static SettingsListener. onActivityResult handles results from the camera, the image editor, a
 * folder-tree grant and a reload request.
 */
package com.bramerel.gallery.gallerypro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.bramerel.gallery.gallerypro.adapters.MainPagerAdapter;
import com.bramerel.gallery.gallerypro.fragments.AlbumsFragment;
import com.bramerel.gallery.gallerypro.fragments.DrawerFragment;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment.SelectionListener;
import com.bramerel.gallery.gallerypro.helpers.AdHelper;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.FileUtils;
import com.bramerel.gallery.gallerypro.utils.ImageListUtils;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;
import com.bramerel.gallery.gallerypro.views.LockView.LockScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GalleryMainActivity extends AppCompatActivity {

    Toolbar toolbar;

    private DrawerFragment drawerFragment;
    private TabLayout storageTabLayout;
    private ViewPager pager;
    public TextView selectionText, itemCountText;
    private ImageView toolbarImage, blackBgImage;

    private ImageView shareButton, deleteButton, closeAction, moreButton;
    public TextView selectedSizeText, selectedCountText;
    private LinearLayout operationLayout, countLayout;
    public AdHelper adHelper;
    private RatingPromptManager ratingManager;
    private MediaFileUtils mediaUtils;

    private RelativeLayout demoPages;
    View appBar;

    /**
     * Static, so it is shared by every instance of this screen, and the listener most recently
     * passed to setCabListener gets all bar actions.
     */
    private static CabListener cabListener;

    /**
     * Static like cabListener. applyListOptions notifies it only when one has been set.
     */
    private static SettingsListener settingsListener;
    /**
     * Request code checked in onActivityResult to pick out results returned by the image editor.
     */
    private final int editRequestCode = 273;

    /**
     * Target of the current camera capture. openCamera sets it and the request-code 1 branch of
     * onActivityResult reads it back.
     */
    Uri cameraUri = null;


    /**
     * Callbacks for the selection bar. onCabMenuCreated receives the popup's menu before it is
     * shown, so the listener can change its items, and onMediaCaptured receives each image added
     * from the camera or the editor.
     */
    public interface CabListener {
        void onDelete();

        void onCopy();

        void onMove();

        void onSelectAll();

        void onShare();

        void onClose();

        void onCabMenuCreated(Menu menu);

        void onMediaCaptured(MediaItem mediaItem);
    }

    /**
     * Called after the user applies the listing dialog, once all new values are stored in
     * AppController.
     */
    public interface SettingsListener {
        void onSettingsChanged();
    }

    /**
     * Only the delete and share buttons are given this listener in setupViews, so the two branches
     * cover every click it can receive.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == deleteButton) {
                cabListener.onDelete();
            } else if (v == shareButton) {
                cabListener.onShare();
            }
        }
    };

    /**
     * Kept from onCreateOptionsMenu so the tab listener can show or hide the list-settings item
     * later. It stays null until the menu is created.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // The camera's target survives the activity being made anew while the camera is open.
        if (savedInstanceState != null)
            cameraUri = savedInstanceState.getParcelable("cameraUri");

        // Binding happens after setContentView, because the bound views must already be inflated.
        ButterKnife.bind(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen size is stored statically in AppController so code outside this activity can read
        // it.
        AppController.screenHeight = displaymetrics.heightPixels;
        AppController.screenWidth = displaymetrics.widthPixels;

        ratingManager = RatingPromptManager.getInstance(GalleryMainActivity.this);

        // When the lock is on, the unlock screen is started on top of this one, and setup below
        // still runs so the gallery is ready once it closes.
        if (AppController.isLockEnabled()){

            Intent intent = new Intent(GalleryMainActivity.this,LockScreenActivity.class);
            intent.putExtra("Type","Unlock");
            startActivity(intent);
        }

        // The helper must exist before setupViews, which loads items into it, and before
        // initImageList, which sorts adHelper.items.
        adHelper = new AdHelper(GalleryMainActivity.this, true, false);
        // This local instance, not the field set a few lines up, is the one asked whether to show
        // the rating prompt.
        RatingPromptManager ratingManager = new RatingPromptManager(GalleryMainActivity.this);
        ratingManager.maybeShowRating(3);

        // Order matters: setupViews finds toolbar, count views and mediaUtils, setupActionBar
        // needs toolbar, and setupDrawerAndTabs uses all of them.
        setupViews();
        setupActionBar();
        initImageList();
        setupDrawerAndTabs();
        // The listener is registered statically on ImagesFragment, so the fragment reports
        // selections and taps to this activity.
        ImagesFragment.setSelectionListener(selectionListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved together with the restore in onCreate, so a camera result can still be placed
        // after the activity is recreated.
        outState.putParcelable("cameraUri", cameraUri);
    }


    public void setupDrawerAndTabs() {


        storageTabLayout = findViewById(R.id.storageTabLayout);
        pager = findViewById(R.id.pager);

        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Sets the drawer panel to 600 dp, converted to pixels by AppController, and anchors it to
        // the start edge.
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerFragment.getDrawerView().getLayoutParams();
        params.width = AppController.dpToPx(600);
        params.gravity = Gravity.START;
        drawerFragment.getDrawerView().setLayoutParams(params);

        // The toolbar passed here was found in setupViews, which is why setupViews must run first.
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), toolbar);


        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), drawerFragment, this);
        // Keeps up to two pages on each side of the current one alive, so with two tabs neither
        // fragment is destroyed when switching.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);



        if (storageTabLayout != null) {
            // Tabs are built from the adapter's pages, and each one then gets the adapter's custom
            // view for its index.
            storageTabLayout.setupWithViewPager(pager);
            for (int i = 0; i < storageTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = storageTabLayout.getTabAt(i);
                if (tab != null)
                    tab.setCustomView(adapter.createTabView(i));
            }
        }
        // Swiping the pager moves the tab indicator, while the tab listener below moves the pager
        // on a tap, so the two stay in step both ways.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(storageTabLayout));

        storageTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Animates alpha from 0.5 to 1.0 over 500 ms. The count line dims and brightens
                // back when the tab changes.
                AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);

                fadeIn.setDuration(500);
                fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());



                pager.setCurrentItem(tab.getPosition());


                // Each case enlarges the chosen tab's view to 1.1 and resets its neighbour to 1,
                // so the code relies on exactly two tabs, with indices 0 and 1.
                switch (tab.getPosition()) {
                    case 0: {

                        storageTabLayout.getTabAt(tab.getPosition()).getCustomView().setScaleX(1.1f);
                        storageTabLayout.getTabAt(tab.getPosition()).getCustomView().setScaleY(1.1f);

                        storageTabLayout.getTabAt(tab.getPosition() + 1).getCustomView().setScaleX(1);
                        storageTabLayout.getTabAt(tab.getPosition() + 1).getCustomView().setScaleY(1);
                        countLayout.startAnimation(fadeIn);
                        selectionText.setText("All");
                        itemCountText.setText(mediaUtils.getPhotoCount() + " Photos | " + mediaUtils.getVideoCount() + " Videos");
                        // menu can still be null if a tab is selected before onCreateOptionsMenu
                        // has run.
                        if (menu != null)
                            menu.findItem(R.id.listSettings).setVisible(true);

                        break;
                    }


                    case 1: {

                        storageTabLayout.getTabAt(tab.getPosition()).getCustomView().setScaleX(1.1f);
                        storageTabLayout.getTabAt(tab.getPosition()).getCustomView().setScaleY(1.1f);

                        storageTabLayout.getTabAt(tab.getPosition() - 1).getCustomView().setScaleX(1);
                        storageTabLayout.getTabAt(tab.getPosition() - 1).getCustomView().setScaleY(1);

                        countLayout.startAnimation(fadeIn);
                        selectionText.setText("Albums");
                        itemCountText.setText(mediaUtils.getAlbumCount() + " Albums");
                        if (menu != null)
                            menu.findItem(R.id.listSettings).setVisible(false);

                        break;
                    }


                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        System.out.println(">>>> album size 00::::" + mediaUtils.getAlbumCount());
        // Starts the header on the all-media wording and fills the drawer counts, matching tab 0,
        // which is selected first.
        updateCounts(mediaUtils.getPhotoCount(), mediaUtils.getVideoCount(), mediaUtils.getAlbumCount(), true);
    }


    /**
     * With photoCount 12 and vidCount 3 on the images tab, the header reads "All" and "12 Photos |
     * 3 Videos". On the albums tab the header takes its number from mediaUtils, while the drawer
     * always gets the three values passed in.
     */
    public void updateCounts(int photoCount, int vidCount, int albumCount, boolean imagesTab){

        if(imagesTab){
            selectionText.setText("All");
            itemCountText.setText(photoCount + " Photos | " + vidCount + " Videos");
        }
        else{
            selectionText.setText("Albums");
            itemCountText.setText(mediaUtils.getAlbumCount() + " Albums");
        }

        drawerFragment.setCounts(photoCount, vidCount, albumCount);

    }

    /**
     * Only the drawer counts change here; the header text and imagesTab are left untouched.
     */
    public void updateDrawerCounts(int photoCount, int vidCount, int albumCount, boolean imagesTab){
        drawerFragment.setCounts(photoCount, vidCount, albumCount);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // storageTabLayout is assigned in setupDrawerAndTabs, which onCreate calls before the menu
        // is created. The list-settings item shows only on the all-media tab.
        if (storageTabLayout.getSelectedTabPosition() == 0) {
            menu.findItem(R.id.listSettings).setVisible(true);
        } else {
            menu.findItem(R.id.listSettings).setVisible(false);
        }
        this.menu = menu;


        return true;
    }

    private void openCamera() {
        // The photo goes into FileUtils' photo directory under a generated name. The camera result
        // branch rebuilds this same path from the file name.
        File file = new File(FileUtils.getPhotoDirectory(), FileUtils.generateFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Below Android N a plain file uri is passed. From N on, a content uri from the
        // FileProvider with authority "<package>.provider" is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraUri = Uri.fromFile(file);
        }
        else {
            String packageName = getPackageName();
            cameraUri = FileProvider.getUriForFile(this, packageName + ".provider", file);
        }
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);

        // From Lollipop on, the grant flag on the intent is enough. Older versions grant read and
        // write on the uri to every activity that can handle the capture intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        else{
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, cameraUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        // Request code 1 is what onActivityResult matches for camera results.
        startActivityForResult(intent, 1);
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setupViews() {
        // Found here, ahead of the rest, because the Glide load below needs it. It is looked up
        // again with the other views further down.
        toolbarImage = findViewById(R.id.imgToolbar);


        mediaUtils = new MediaFileUtils(GalleryMainActivity.this);


        // Any failure while fetching or loading the newest image is printed, and the header is
        // left without a background.
        try {
            MediaItem item =  mediaUtils.getLatestImage();

            Glide.with(this)
                    .load(item.getPath())
                    .apply(new RequestOptions().transform(new BlurTransformation()))
                    .into(toolbarImage);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // When the load returns a non-empty list it is handed to the ad helper starting at
            // index 0. Exceptions are printed and the helper keeps whatever it had.
            ArrayList<MediaItem> items = mediaUtils.loadBucketMedia("", true);
            if (items != null && items.size() > 0) {
                adHelper.loadItems(items, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        countLayout = findViewById(R.id.count_layout);
        itemCountText = findViewById(R.id.txtItemCounts);
        selectionText = findViewById(R.id.txtSelection);
        toolbarImage = findViewById(R.id.imgToolbar);
        blackBgImage = findViewById(R.id.imgBlackBg);
        toolbar = findViewById(R.id.toolbar);
        appBar = findViewById(R.id.demo_app_bar);
        demoPages = findViewById(R.id.demo_pages);

        operationLayout = findViewById(R.id.operationLayout);
        deleteButton = findViewById(R.id.btn_delete);
        shareButton = findViewById(R.id.btn_share);
        closeAction = findViewById(R.id.close_action);
        moreButton = findViewById(R.id.btn_more);
        selectedSizeText = findViewById(R.id.txt_select_img_size);
        selectedCountText = findViewById(R.id.txt_select_img_count);
        deleteButton.setOnClickListener(actionClickListener);
        shareButton.setOnClickListener(actionClickListener);
    }

    private void initImageList() {
        // Sorts the helper's items using the stored sort settings, so it depends on setupViews
        // having loaded them first.
        ImageListUtils.applySortSettings(adHelper.items, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up button follows the same rule as back: it closes an open viewer first.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.listSettings:
                try {
                    // Errors while building the dialog are printed instead of being thrown.
                    showListingOptions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.camera:
                openCamera();
                break;

            case R.id.search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }

        // Apart from home, which returns early, every item also falls through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open viewer first. Only with none showing does it end the whole
        // process.
        if(adHelper != null && adHelper.isShowing()){
            adHelper.hide();
        }
        else{
            System.exit(0);
            finish();
        }
    }

    /**
     * Opens a listing dialog with the current settings pre-checked and highlighted. Only Apply
     * writes anything back, and Cancel just closes it.
     */
    private void showListingOptions() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.listing_options_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.confirmDeleteAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnApply = dialog.findViewById(R.id.btnApply);

        RadioGroup filterRadioGroup = dialog.findViewById(R.id.rdoGrpFilter);
        RadioGroup orderRadioGroup = dialog.findViewById(R.id.rdoAscDsc);
        RadioGroup sortRadioGroup = dialog.findViewById(R.id.rdoNameDate);
        RadioGroup rdoGrid = dialog.findViewById(R.id.rdoGrid);

        final RadioButton rdoAll = dialog.findViewById(R.id.rdoAll);
        final RadioButton rdoPhotos = dialog.findViewById(R.id.rdoPhotos);
        final RadioButton rdoVideos = dialog.findViewById(R.id.rdoVideos);

        final RadioButton rdoName = dialog.findViewById(R.id.rdoName);
        final RadioButton rdoDate = dialog.findViewById(R.id.rdoDate);
        final RadioButton rdoAsc = dialog.findViewById(R.id.rdoAscending);
        final RadioButton rdoDesc = dialog.findViewById(R.id.rdoDescending);
        final RadioButton rdo1 = dialog.findViewById(R.id.rdo1);
        final RadioButton rdo2 = dialog.findViewById(R.id.rdo2);
        final RadioButton rdo3 = dialog.findViewById(R.id.rdo3);
        final RadioButton rdo4 = dialog.findViewById(R.id.rdo4);
        final SwitchCompat switchCompat = dialog.findViewById(R.id.switchLabeling);

        String filter = AppController.getMediaFilter();
        // A stored filter that is not "all", "photos" or "videos" leaves all three buttons
        // unchecked.
        if (filter.equals("all")) {
            rdoAll.setTextColor(getResources().getColor(R.color.list_selected_text));
            rdoAll.setChecked(true);
        } else if (filter.equals("photos")) {
            rdoPhotos.setTextColor(getResources().getColor(R.color.list_selected_text));
            rdoPhotos.setChecked(true);
        } else if (filter.equals("videos")) {
            rdoVideos.setTextColor(getResources().getColor(R.color.list_selected_text));
            rdoVideos.setChecked(true);
        }

        if (AppController.getSortBy().equals("name")) {
            rdoName.setTextColor(getResources().getColor(R.color.list_selected_text));
            rdoName.setChecked(true);
        } else {
            rdoDate.setTextColor(getResources().getColor(R.color.list_selected_text));
            rdoDate.setChecked(true);
        }

        if (AppController.getSortOrder().equals("asc")) {
            rdoAsc.setTextColor(getResources().getColor(R.color.list_selected_text));
            rdoAsc.setChecked(true);
        } else {
            rdoDesc.setTextColor(getResources().getColor(R.color.list_selected_text));
            rdoDesc.setChecked(true);
        }

        // Grid buttons are named rdo1..rdo4 after their column count
        int columnCount = AppController.getGridColumns();
        // With 3 columns the lookup name is "rdo3", which resolves to the third grid button.
        int resId = getResources().getIdentifier("rdo" + columnCount, "id", getPackageName());
        RadioButton columnButton = dialog.findViewById(resId);
        columnButton.setTextColor(getResources().getColor(R.color.list_selected_text));
        columnButton.setChecked(true);

        switchCompat.setChecked(AppController.isLabelingEnabled());


        // Each group recolours its buttons whenever the checked one changes, so the highlight
        // follows the user before anything is applied.
        filterRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> highlightFilter(rdoAll, rdoPhotos, rdoVideos, dialog, radioGroup, i));

        sortRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> highlightSortBy(rdoName, rdoDate, dialog, radioGroup, i));

        orderRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> highlightSortOrder(rdoAsc, rdoDesc, dialog, radioGroup, i));

        rdoGrid.setOnCheckedChangeListener((radioGroup, i) -> highlightGrid(rdo1, rdo2, rdo3, rdo4, dialog, radioGroup, i));

        btnApply.setOnClickListener(view -> applyListOptions(rdoVideos, rdoPhotos, rdoName, rdoAsc, rdo1, rdo2, rdo3, switchCompat, dialog, view));

        btnCancel.setOnClickListener(view -> dismissDialog(dialog, view));

        dialog.show();

    }

    /**
     * Resets all three filter buttons to the normal colour, then colours the checked one white,
     * unlike the other groups, which use the selected-text colour.
     */
    private void highlightFilter(RadioButton rdoAll, RadioButton rdoPhotos, RadioButton rdoVideos, Dialog dialog, RadioGroup radioGroup, int i) {
        rdoAll.setTextColor(getResources().getColor(R.color.list_text));
        rdoPhotos.setTextColor(getResources().getColor(R.color.list_text));
        rdoVideos.setTextColor(getResources().getColor(R.color.list_text));
        RadioButton checkedRadioButton = dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        checkedRadioButton.setTextColor(getResources().getColor(R.color.white));
    }

    private void highlightSortBy(RadioButton rdoName, RadioButton rdoDate, Dialog dialog, RadioGroup radioGroup, int i) {
        rdoName.setTextColor(getResources().getColor(R.color.list_text));
        rdoDate.setTextColor(getResources().getColor(R.color.list_text));
        RadioButton checkedRadioButton = dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        checkedRadioButton.setTextColor(getResources().getColor(R.color.list_selected_text));
    }

    private void highlightSortOrder(RadioButton rdoAsc, RadioButton rdoDesc, Dialog dialog, RadioGroup radioGroup, int i) {
        rdoAsc.setTextColor(getResources().getColor(R.color.list_text));
        rdoDesc.setTextColor(getResources().getColor(R.color.list_text));
        System.out.println(">>>> set checked :::" + i);
        RadioButton checkedRadioButton = dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        checkedRadioButton.setTextColor(getResources().getColor(R.color.list_selected_text));
    }

    private void highlightGrid(RadioButton rdo, RadioButton rdo2, RadioButton rdo3, RadioButton rdo4, Dialog dialog, RadioGroup radioGroup, int i) {
        rdo.setTextColor(getResources().getColor(R.color.list_text));
        rdo2.setTextColor(getResources().getColor(R.color.list_text));
        rdo3.setTextColor(getResources().getColor(R.color.list_text));
        rdo4.setTextColor(getResources().getColor(R.color.list_text));
        RadioButton checkedRadioButton = dialog.findViewById(radioGroup.getCheckedRadioButtonId());
        checkedRadioButton.setTextColor(getResources().getColor(R.color.list_selected_text));
    }

    /**
     * Each group falls back to its last choice: no videos or photos means "all", no name means
     * "date", no ascending means "desc", and none of rdo1 to rdo3 means 4 columns, which is why
     * rdo4 is not passed.
     */
    private static void applyListOptions(RadioButton rdoVideos, RadioButton rdoPhotos, RadioButton rdoName, RadioButton rdoAsc, RadioButton rdo1, RadioButton rdo2, RadioButton rdo3, SwitchCompat switchCompat, Dialog dialog, View view) {

        if (rdoVideos.isChecked())
            AppController.setMediaFilter("videos");
        else if (rdoPhotos.isChecked())
            AppController.setMediaFilter("photos");
        else
            AppController.setMediaFilter("all");


        if (rdoName.isChecked())
            AppController.setSortBy("name");
        else
            AppController.setSortBy("date");

        if (rdoAsc.isChecked())
            AppController.setSortOrder("asc");
        else
            AppController.setSortOrder("desc");


        if (rdo1.isChecked())
            AppController.setGridColumns(1);
        else if (rdo2.isChecked())
            AppController.setGridColumns(2);
        else if (rdo3.isChecked())
            AppController.setGridColumns(3);
        else
            AppController.setGridColumns(4);


        AppController.setLabelingEnabled(switchCompat.isChecked());

        // Listeners are told only after every setting is stored, so they read the new values.
        if (settingsListener != null)
            settingsListener.onSettingsChanged();


        dialog.dismiss();
    }

    /**
     * Closes without saving, so the next time the dialog opens it shows the stored values again.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Shows the bar and sets its close and more handlers, replacing any set by an earlier call.
     * The tag is only logged.
     */
    public void initCab(String tag) {
        Log.d("GalleryActivity", "initCAB: " + tag);


        operationLayout.setVisibility(View.VISIBLE);

        closeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the bar is hidden here, so the listener does
                // not need to hide it itself.
                cabListener.onClose();
                operationLayout.setVisibility(View.GONE);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
    }

    private void showMoreMenu(View v) {

        PopupMenu popup = new PopupMenu(GalleryMainActivity.this, v);
        popup.inflate(R.menu.cab_menu);

        // The listener may change the inflated items before the popup appears.
        if (cabListener != null)
            cabListener.onCabMenuCreated(popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.selectAll:
                        cabListener.onSelectAll();
                        return true;
                    case R.id.move:
                        cabListener.onMove();
                        return true;
                    case R.id.copy:
                        cabListener.onCopy();
                        return true;
                    default:
                        // Returning false for other items leaves them to any other handling the
                        // menu has.
                        return false;
                }
            }
        });
        popup.show();
    }


    public static void setSettingsListener(SettingsListener listener) {
        settingsListener = listener;
    }

    public static void setCabListener(CabListener listener){
        cabListener = listener;
    }


    /**
     * Connects ImagesFragment's selection events to the selection bar and the ad helper.
     */
    SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void updateProgress(String sizeTxt, int count, int position, boolean isSelection, boolean operationVisible) {

            // With isSelection false a photo was tapped outside selection mode, so the viewer
            // opens on it. Otherwise the bar's size, count and visibility are updated.
            if (!isSelection) {
                adHelper.showItem(position);
            } else {
                selectedSizeText.setText(sizeTxt);
                selectedCountText.setText(count + " item(s)");
                if (operationVisible){
                    operationLayout.setVisibility(View.VISIBLE);
                }
                else{
                    operationLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void setSelectAllState(boolean isSelectAll) {
            // A true value changes nothing. A false value clears the size and count and hides the
            // bar.
            if (!isSelectAll) {
                selectedSizeText.setText("0");
                selectedCountText.setText("0 items");
                operationLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void updateTitle(String sizeTxt, int count) {
            selectedSizeText.setText(sizeTxt);
            selectedCountText.setText(count + " item(s)");
        }

        @Override
        public void updateSelectedIds(ArrayList<Integer> selections) {
            // Selected ids are passed on so the helper drops those entries.
            adHelper.removeItems(selections);
        }

        @Override
        public void onImagesLoaded(ArrayList<MediaItem> images) {
            // The null check covers calls that come before the helper is created in onCreate.
            if (adHelper != null)
                adHelper.setImages(images);
        }


    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        System.out.println(">>> onActivityResult........"+requestCode+"::"+resultCode);

        if (requestCode == 3) {
            // The last stored pending uri is read before a new one can replace it.
            String val = AppController.getPendingUri();
            Uri pendingUri = null;
            if(val!=null){
                pendingUri = Uri.parse(val);
            }

            Uri treeUri = null;
            if (resultCode == Activity.RESULT_OK) {
                // On success the returned tree uri becomes the stored pending uri.
                treeUri = intent.getData();
                if(treeUri != null){
                    AppController.setPendingUri(treeUri.toString());
                }

            }
            if(resultCode != Activity.RESULT_OK){
                if(treeUri != null){
                    AppController.setPendingUri(pendingUri.toString());
                }
            }
            else {

                // Keep access to the granted uri across restarts
                int takeFlags = intent.getFlags();
                // Keeps only the read and write grant bits from the returned flags. With both
                // granted, both are kept, and any other bit is dropped.
                takeFlags &= Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                // takePersistableUriPermission exists only from KitKat on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            }


        }
        else if (requestCode == editRequestCode && resultCode == RESULT_OK) {

            // The editor returns the saved file path and the image size as extras. Missing extras
            // throw, are logged and told to the user. The file is copied into the photo directory
            // under the same name and registered with the gallery. The newest image is then taken
            // to be the added one.
            try {
                String path = intent.getExtras().getString("path");

                int height = intent.getExtras().getInt("height");
                int width = intent.getExtras().getInt("width");
                System.out.println(">>> got image :::"+path);
                File sourceFile = new File(path);
                File destFile = new File(FileUtils.getPhotoDirectory().getPath(), sourceFile.getName());
                FileUtils.copyFile(sourceFile, destFile);
                FileUtils.addToGallery(this, destFile ,height, width);

                MediaItem item =  mediaUtils.getLatestImage();
                // The added item goes into the ad helper, and any registered CabListener is told
                // so it can show it.
                adHelper.addItem(item);

                if (cabListener != null) {
                    cabListener.onMediaCaptured(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to add the edited picture.", Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == 1 && resultCode == RESULT_OK) {
            System.out.println(">>> got camera result....");
            // cameraUri is set by openCamera, in this instance or in the one saved before it was
            // made anew. When it is null, the result is logged and ignored.
            if(cameraUri != null){



                // The photo directory holds the captured file itself, so it is registered in place
                // without a copy, with zero passed for height and width.
                String path = cameraUri.getPath();
                try {
                    File sourceFile = new File(path);
                    File destFile = new File(FileUtils.getPhotoDirectory().getPath(), sourceFile.getName());
                    FileUtils.addToGallery(this, destFile , 0, 0);

                    MediaItem item =  mediaUtils.getLatestImage();
                    // As with the editor, the newest image in the library is taken to be the one
                    // just captured.
                    adHelper.addItem(item);

                    if (cabListener != null) {
                        cabListener.onMediaCaptured(item);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                System.out.println(">>> got camera result null....");
            }

        }
        else if (requestCode == 274 && resultCode == RESULT_OK) {

            // Ask both tabs to reload their content
            ImagesFragment.handler.sendEmptyMessage(1001);
            // Both fragments expose a static handler, and each gets the same message 1001.
            AlbumsFragment.handler.sendEmptyMessage(1001);


        }

    }
}
