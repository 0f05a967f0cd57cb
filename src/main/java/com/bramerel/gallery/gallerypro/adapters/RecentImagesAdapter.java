/*
 * Shows recent media as a timeline of date sections, one list row per key of the grouped map, in
 * reverse of the map's iteration order. Each section fills up to six thumbnail tiles laid out in
 * two rows and shows a "more" label once a date has over six items. A tap on tile 0 to 4 goes to
 * the ImageSelectListener with the date's whole list; any later index stores the list in a static
 * field of RecentImageDetailActivity and starts it with the date as title.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.RecentImageDetailActivity;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AspectImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class RecentImagesAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * The dates list is copied from this map's keys only once, in the constructor, while
     * getItemCount reads the map's size, so the map must not gain or lose keys after the adapter
     * is built.
     */
    private LinkedHashMap<String, ArrayList<MediaItem>> groupedImages;
    private ArrayList<String> dates;
    private ImageSelectListener listener;
    final int typeImages = 1;
    final int typeNone = 0;
    private static int sCount = 0;

    private int sectionHeight = 0;

    public RecentImagesAdapter(Context context, LinkedHashMap<String, ArrayList<MediaItem>> groupedImages) {
        this.context = context;
        sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.section_height);
        this.groupedImages = groupedImages;
        dates = new ArrayList<>();
        for ( String date : groupedImages.keySet()) {
            dates.add(date);
        }

        // Reversing flips the map's iteration order: keys met as A, B, C are listed as C, B, A.
        Collections.reverse(dates);
        // Ids are the positions themselves, as getItemId shows, so an id follows a row's place
        // rather than its date.
        setHasStableIds(true);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is a single view type, so every holder here is a SectionViewHolder.
        bindSection((SectionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView moreText;
        LinearLayout row1, row2;
        final AspectImageView[] imageViews;
        RelativeLayout moreLayout;
        TimelineView timelineMarker;

        public SectionViewHolder(View itemView, int viewType) {
            super(itemView);
            dateText = itemView.findViewById(R.id.imagesDate);
            moreText = itemView.findViewById(R.id.txtMore);
            row1 = itemView.findViewById(R.id.imagesRow1);
            row2 = itemView.findViewById(R.id.imagesRow2);
            timelineMarker = itemView.findViewById(R.id.time_marker);
            moreLayout = itemView.findViewById(R.id.moreLayout);
            imageViews = new AspectImageView[6];
            for (int i = 0; i < imageViews.length; i++) {
                // Tiles are found by resource name, aspectImage0 to aspectImage5, so the item
                // layout must define all six ids or an entry stays null and binding fails.
                imageViews[i] = itemView.findViewById(context.getResources().getIdentifier("aspectImage" + i, "id", context.getPackageName()));
            }
        }
    }

    // returns the view holder of the section
    public SectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        final View section = LayoutInflater.from(context).inflate(R.layout.recent_images_item, parent, false);
        return new SectionViewHolder(section, viewType);
    }

    // binds the data to the view holder
    public void bindSection(SectionViewHolder sectionViewHolder, int position) {

        final String date = dates.get(position);
        final ArrayList<MediaItem> images = groupedImages.get(date);
        sectionViewHolder.dateText.setText("" + date);
        // With 4 to 6 items the second row shows, and tiles past the last item turn invisible
        // below; with 3 or fewer the whole row is gone.
        if (images.size() > 3) {
            sectionViewHolder.row2.setVisibility(View.VISIBLE);
        } else sectionViewHolder.row2.setVisibility(View.GONE);
        if (images.size() > 6) {
            sectionViewHolder.moreText.setVisibility(View.VISIBLE);
        } else sectionViewHolder.moreText.setVisibility(View.GONE);
        // Only the first six images get a tile and a click handler; later images are reachable
        // only through the detail screen. Tiles past the last image are hidden, since a holder
        // may have shown another date before.
        for (int i = 0; i < Math.max(images.size(), sectionViewHolder.imageViews.length); i++) {
            if (i < images.size() && i < sectionViewHolder.imageViews.length) {
                try {
                    // Both disk and memory caching are off, so every bind decodes the file again;
                    // on an exception the trace is printed and the tile keeps its earlier
                    // visibility.
                    Glide.with(context).load(images.get(i).getPath())
                            .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(sectionViewHolder.imageViews[i]);
                    sectionViewHolder.imageViews[i].setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (i < sectionViewHolder.imageViews.length) {
                    // INVISIBLE keeps the tile's space, so a partly filled row keeps its layout.
                    sectionViewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                }
            }
            // The index is copied into a final local for the lambda, so tile i always reports
            // position i.
            final int index = i;
            if (i < sectionViewHolder.imageViews.length) {
                sectionViewHolder.imageViews[i].setOnClickListener(view -> onImageClicked(images, date, index, view));
            }
        }
    }

    private void onImageClicked(ArrayList<MediaItem> images, String date, int index, View view) {
        openImages(images, date, index);
    }

    private void openImages(ArrayList<MediaItem> images, String date, int position) {
        // Indexes 0 to 4 go to the listener, and nothing happens if none is set; index 5, the
        // sixth tile, opens the detail screen.
        if (position < 5) {
            if (listener != null)
                listener.onImagesSelected(images, position);
        } else {
            // The list is passed through a static field rather than the intent, which carries only
            // the title, so it must be set before the activity starts.
            RecentImageDetailActivity.recentImages = images;
            Intent recent_images_intent = new Intent(context, RecentImageDetailActivity.class);
            recent_images_intent.putExtra("title", date);
            context.startActivity(recent_images_intent);
        }
    }


    @Override
    public int getItemCount() {
        return groupedImages.size();
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the tapped date's full item list and the tile index, from 0 to 4.
     */
    public interface ImageSelectListener {
        void onImagesSelected(ArrayList<MediaItem> images, int position);
    }
}
