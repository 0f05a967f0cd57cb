/*
 * Builds the navigation drawer panel and routes every row click through onNavigationItemClick. It
 * binds the app version line, three count labels and six menu rows. The host must call setupDrawer
 * with its DrawerLayout and Toolbar before the toolbar button can open the drawer or a row click
 * can close it; until then drawerLayout is null. Rows either show a dialog or toast, or start
 * another screen, and Settings is started from the host activity for a result.
 */
package com.bramerel.gallery.gallerypro.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.RecentImageDetailActivity;
import com.bramerel.gallery.gallerypro.RecentItemsActivity;
import com.bramerel.gallery.gallerypro.Settings.GallerySettings;
import com.bramerel.gallery.gallerypro.dialogs.AboutDialog;
import com.bramerel.gallery.gallerypro.utils.AppController;

public class DrawerFragment extends Fragment implements View.OnClickListener {

    Context context;
    /**
     * Public so the host can reach the labels. All four are null until bindViews runs inside
     * onCreateView, so setCounts only works after that.
     */
    public TextView versionText, imagesCountText, videoCountText, albumsCountText;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private int drawerState = 1;

    public DrawerFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drawer_layout, container, false);
        this.context = getActivity();
        this.bindViews(view);

        // Any failure looking up this package's versionName hides the version line rather than
        // showing an incomplete label.
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            this.versionText.setText("Version " + version);
        } catch (Exception e) {
            this.versionText.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Each count is shown as a plain decimal string, for example 12 shows "12".
     */
    public void setCounts(int imagesCount, int videoCount, int albumsCount) {
        this.imagesCountText.setText(String.valueOf(imagesCount));
        this.videoCountText.setText(String.valueOf(videoCount));
        this.albumsCountText.setText(String.valueOf(albumsCount));
    }

    /**
     * The drawer's root view, which the DrawerLayout holds.
     */
    public View getDrawerView() {
        return getView();
    }

    private void bindViews(View view) {
        this.versionText = view.findViewById(R.id.txt_app_version);
        this.imagesCountText = view.findViewById(R.id.txt_images_count);
        this.videoCountText = view.findViewById(R.id.txt_video_count);
        this.albumsCountText = view.findViewById(R.id.txt_albums_count);
        LinearLayout homeLinear = view.findViewById(R.id.homeLinear);
        LinearLayout favouritesLinear = view.findViewById(R.id.favouritesLinear);
        LinearLayout recentLinear = view.findViewById(R.id.recentLinear);
        LinearLayout settingsLinear = view.findViewById(R.id.settingsLinear);
        LinearLayout rateUsLinear = view.findViewById(R.id.rateUsLinear);
        LinearLayout aboutUsLinear = view.findViewById(R.id.aboutUsLinear);
        homeLinear.setOnClickListener(this);
        favouritesLinear.setOnClickListener(this);
        recentLinear.setOnClickListener(this);
        settingsLinear.setOnClickListener(this);
        rateUsLinear.setOnClickListener(this);
        aboutUsLinear.setOnClickListener(this);
    }

    public void setupDrawer(final int container, DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        // The toggle keeps the toolbar's drawer icon in step with the drawer. It also rebuilds the
        // options menu each time the drawer fully opens or closes.
        this.drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar to half opacity as the drawer opens. Offset 0 gives alpha 1.0,
                // offset 0.5 gives 0.75, and fully open (1.0) gives 0.5.
                toolbar.setAlpha(1.0F - slideOffset / 2.0F);
            }
        };
        this.drawerToggle.setDrawerIndicatorEnabled(true);
        // Clicking the toolbar's navigation button flips the drawer open or closed through
        // toggleDrawer.
        this.drawerToggle.setToolbarNavigationClickListener(
                view -> {
                    DrawerFragment.this.toggleDrawer(view);
                }
        );
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        // syncState is posted, so it runs on a later pass of the main loop after this setup has
        // finished and the listener is attached.
        this.drawerLayout.post(new Runnable() {
            public void run() {
                DrawerFragment.this.drawerToggle.syncState();
            }
        });
    }

    /**
     * Acts only on the START-side drawer, choosing open or close from its current state.
     */
    private void toggleDrawer(View view) {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            this.drawerLayout.openDrawer(GravityCompat.START);
        }

    }

    public void onResume() {
        super.onResume();
    }

    public void onNavigationItemClick(View view) {
        // The drawer is closed before any row's action. Any exception here, such as drawerLayout
        // still being null, is swallowed so the row's action still runs.
        try {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
        }

        switch (view.getId()) {
            case R.id.aboutUsLinear:
                AboutDialog about = new AboutDialog(this.context);
                about.show();
                break;
            case R.id.favouritesLinear:
                // The favorites list is handed over through a static field set before the activity
                // starts, along with extras marking the source and the screen title.
                RecentImageDetailActivity.recentImages = AppController.getFavorites();
                Intent favIntent = new Intent(getContext(), RecentImageDetailActivity.class);
                favIntent.putExtra("isFromFav", true);
                favIntent.putExtra("title", "Favorite Items");
                startActivity(favIntent);
                break;
            case R.id.homeLinear:
                Toast.makeText(getActivity(), "Home", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rateUsLinear:
                try {
                    // Opens this app's store page using its package name. If starting the view
                    // intent throws, for example because no app can handle it, the exception is
                    // dropped and nothing else happens.
                    String link = "https://play.google.com/store/apps/details?id=" + this.context.getPackageName();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    this.context.startActivity(i);
                    break;
                } catch (Exception e) {
                    break;
                }
            case R.id.recentLinear:
                startActivity(new Intent(getContext(), RecentItemsActivity.class));
                break;
            case R.id.settingsLinear:
                // Started through the host activity, so the result for request code 274 arrives in
                // the activity's onActivityResult, not this fragment's. It is skipped while the
                // activity is missing or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().startActivityForResult(new Intent(getContext(), GallerySettings.class), 274);
                }
        }

    }

    @Override
    public void onClick(View v) {
        this.onNavigationItemClick(v);
    }
}
