/*
 * Builds a two-tab pager for the main screen: position 0 is an ImagesFragment and position 1 an
 * AlbumsFragment, and createTabView gives each tab a custom view with a title and an icon. The
 * title array, the icon array and the cases in getItem are all indexed by the same position, so
 * they must stay the same length and order.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.fragments.AlbumsFragment;
import com.bramerel.gallery.gallerypro.fragments.DrawerFragment;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles = {"Photos", "Albums"};
    private int[] tabIcons = {R.drawable.tabselector_all, R.drawable.tabselector_album};
    private final Context context;
    private DrawerFragment drawerFragment;

    public MainPagerAdapter(FragmentManager fm, DrawerFragment drawerFragment, Context context) {
        super(fm);
        this.context = context;
        this.drawerFragment = drawerFragment;
    }

    public View createTabView(final int position) {
        // Inflating with a null root means the XML root's layout parameters are not applied, and
        // the caller must attach the returned view to a tab itself.
        View tab = LayoutInflater.from(context).inflate(R.layout.main_custom_tab, null);
        TextView txt = tab.findViewById(R.id.title);
        txt.setText(tabTitles[position]);
        ImageView img = tab.findViewById(R.id.icon);
        img.setImageResource(tabIcons[position]);
        return tab;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for the
        // position, so each call builds a new instance; any position other than 0 or 1 yields
        // null.
        switch (position) {
            case 0:
                return new ImagesFragment();
            case 1:
                return new AlbumsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the icon array, so adding a tab means extending both arrays
        // and getItem together.
        return tabIcons.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

}
