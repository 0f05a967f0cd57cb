/*
 * Fills a grid with date header rows and photo or video tiles from the MediaItem list passed to
 * setPhotos, and ListDiffHelper diffs each new list against the old one. Headers span the grid's
 * full column count, while each tile takes one span. getPhotoPosition and getItemPosition convert
 * between adapter positions and indexes that count only non-null, non-header items. A long press
 * starts selection mode. After that, taps toggle items and keep selectedCount and selectedSize up
 * to date. Outside selection mode a tap only reports the photo index to OnItemSelectListener.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.AspectImageView;
import com.bramerel.gallery.gallerypro.utils.ListDiffHelper;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every instance. Each PhotoViewHolder overwrites it after layout,
     * and it stays 0 until some tile has been laid out.
     */
    private static int imageHeight;
    final int VIEW_TYPE_HEADER = 1;
    final int VIEW_TYPE_PHOTO = 0;
    public boolean selectionMode = false;
    /**
     * Sum of getSize() over the selected items.
     */
    public long selectedSize = 0;
    /**
     * Number of selected items, kept in step with selectedSize.
     */
    public int selectedCount = 0;
    /**
     * The section_height dimension in pixels, which getItemHeight returns for header rows.
     */
    private int sectionHeight = 0;
    /**
     * Null until setPhotos is called, and getItemCount treats null as an empty grid.
     */
    private List<MediaItem> photos;
    private final OnItemSelectListener itemClickListener;
    private final Context context;
    private OnSelectionChangedListener selectionListener;

    public PhotoGridAdapter(OnItemSelectListener itemClickListener, Context context) {
        this.itemClickListener = itemClickListener;
        this.context = context;
        sectionHeight = context.getResources().getDimensionPixelSize(R.dimen.section_height);
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // With stable ids enabled, a row's id is its position, so ids follow positions rather than
        // items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header when its item is non-null and isHeader() is true. Every other row,
        // including a null entry, is a photo.
        return photos.get(position) != null && photos.get(position).isHeader() ? VIEW_TYPE_HEADER : VIEW_TYPE_PHOTO;
    }

    /**
     * The previous list is kept so that ListDiffHelper receives both the old and the new list.
     */
    public void setPhotos(List<MediaItem> photos) {
        List<MediaItem> oldPhotos = this.photos;
        this.photos = photos;
        ListDiffHelper.dispatchListDiff(this, oldPhotos, photos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.images_date_header, parent, false);
            return new DateHeaderViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.demo_item_photo, parent, false);
        return new PhotoViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The header text comes from getHeaderName(), and appending "" shows "null" when that
        // returns null.
        if (holder instanceof DateHeaderViewHolder) {
            ((DateHeaderViewHolder) holder).dateText.setText(photos.get(position).getHeaderName() + "");
        } else {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            final MediaItem item = photos.get(position);

            // The item is stored under R.id.tag_item, so code that holds only the image view can
            // get back its MediaItem.
            photoHolder.image.setTag(R.id.tag_item, item);

            photoHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (selectionMode) {
                        System.out.println(">>>> onClick adapter item::::" + position);

                        // Toggles the item, then adjusts the totals. With items of size 100 and 50
                        // selected, deselecting the 50 leaves selectedSize 100 and selectedCount
                        // 1. Deselecting the last one ends selection mode and sets both to 0
                        // instead of subtracting.
                        item.setSelected(!item.isSelected());

                        if (!item.isSelected()) {
                            // hasSelection runs after the toggle, so it already sees this item as
                            // unselected.
                            if (!hasSelection()) {
                                selectionMode = false;

                                if (selectionListener != null)
                                    selectionListener.onSelectionChanged(false);
                                selectedSize = 0;
                                selectedCount = 0;
                            } else {
                                selectedSize -= item.getSize();
                                selectedCount--;
                            }
                        } else {
                            selectedSize += item.getSize();
                            selectedCount++;
                        }

                        // Rebinds the row so its check icon and scale match the new state.
                        notifyItemChanged(position);

                        int photoPosition = getPhotoPosition(position);
                        // The listener gets the photo index, not the adapter position, plus true
                        // for selection mode.
                        itemClickListener.onItemSelected(photoPosition, true);
                    } else {
                        int photoPosition = getPhotoPosition(position);
                        itemClickListener.onItemSelected(photoPosition, false);
                    }
                }
            });

            // If starting the load throws, the exception is printed and binding goes on to the
            // video and selection views.
            try {
                Glide.with(context).load(item.getPath()).apply(new RequestOptions().centerCrop()).into(photoHolder.image);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both branches set the overlay's visibility, because a recycled holder keeps whatever
            // the last item left. Videos show their duration as formatted by MediaFileUtils.
            if (MediaFileUtils.isVideoFile(item.getPath())) {
                photoHolder.videoLayout.setVisibility(View.VISIBLE);
                photoHolder.duration.setText(MediaFileUtils.formatDuration(context, item.getDuration()));
            } else {
                photoHolder.videoLayout.setVisibility(View.GONE);
            }


            if (item.isSelected()) {
                photoHolder.selectedIcon.setVisibility(View.VISIBLE);
                // A selected tile shrinks to 90% and shows the check icon. The other branch
                // restores full size for recycled views.
                photoHolder.image.setScaleX(0.9f);
                photoHolder.image.setScaleY(0.9f);
            } else {
                photoHolder.selectedIcon.setVisibility(View.GONE);
                photoHolder.image.setScaleX(1);
                photoHolder.image.setScaleY(1);
            }


            photoHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // A long press starts a selection only when none is active. It returns true
                    // either way, which consumes the event so no click follows it.
                    if (!selectionMode) {
                        System.out.println(">>>> onLongClick adapter item::::" + position);

                        if (selectionListener != null)
                            selectionListener.onSelectionChanged(true);
                        selectionMode = true;
                        item.setSelected(true);
                        // A new selection resets the totals to this one item. A long press on an
                        // item of size 2048 leaves selectedSize 2048 and selectedCount 1.
                        selectedSize = item.getSize();
                        selectedCount = 1;
                        int photoPosition = getPhotoPosition(position);
                        itemClickListener.onItemSelected(photoPosition, true);
                        notifyItemChanged(position);
                    }

                    return true;
                }
            });
        }
    }

    /**
     * Counts the non-null, non-header items up to and including position, then subtracts one. For
     * [header, photo, photo, header, photo], position 4 counts 3 and returns 2. A position that is
     * not a photo never reaches the break, so the result is the total photo count minus one. An
     * empty list gives 0.
     */
    public int getPhotoPosition(int position) {

        int photoPosition = 0;

        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i) != null && !photos.get(i).isHeader()) {
                photoPosition++;

                if (i == position)
                    break;

            }
        }

        if (photoPosition > 0)
            photoPosition--;

        return photoPosition;
    }

    /**
     * The inverse of getPhotoPosition: it returns the adapter position of the given photo index.
     * In the list above, photo index 2 gives 4. An index beyond the last photo gives -1.
     */
    public int getItemPosition(int photoPosition) {

        int photoIndex = 0;

        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i) != null && !photos.get(i).isHeader()) {

                if (photoIndex == photoPosition) {
                    return i;
                }

                photoIndex++;
            }
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * Scans the whole list on each call, stopping at the first selected item.
     */
    private boolean hasSelection() {

        for (int i = 0; i < photos.size(); i++)
            if (photos.get(i).isSelected())
                return true;

        return false;
    }

    /**
     * Photo rows report the shared imageHeight last measured by any tile, and header rows report
     * sectionHeight.
     */
    public int getItemHeight(int position) {
        if (getItemViewType(position) == VIEW_TYPE_PHOTO) {
            System.out.println(">>>>> image height::::" + imageHeight);
            return imageHeight;
        }
        return sectionHeight;
    }

    public int getItemSpanSize(int position) {
        // A header spans all AppController.getGridColumns() columns, so it always starts a new
        // line. A photo takes one span.
        return getItemViewType(position) == VIEW_TYPE_HEADER ? AppController.getGridColumns() : 1;
    }


    public interface OnItemSelectListener {
        void onItemSelected(int position, boolean selectionMode);
    }


    private class DateHeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView dateText;

        DateHeaderViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.imagesDate);
        }
    }


    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        final AspectImageView image;
        LinearLayout videoLayout;
        TextView duration;
        ImageView selectedIcon;

        PhotoViewHolder(View view) {

            super(view);

            image = view.findViewById(R.id.aspectImage);
            videoLayout = view.findViewById(R.id.videoLinear);
            duration = view.findViewById(R.id.txtDuration);
            selectedIcon = view.findViewById(R.id.imgSelected);

            // The listener stays registered and fires on every layout pass, so imageHeight always
            // reflects whichever tile laid out most recently.
            image.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateImageHeight());
        }

        private void updateImageHeight() {
            imageHeight = image.getHeight();
        }
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PhotoViewHolder) {
            System.out.println(">>>> onViewRecycled.......");
            // Clearing the Glide request when a tile is recycled stops a pending load from landing
            // in the view after it is bound to another item.
            Glide.with(context).clear(((PhotoViewHolder) holder).image);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean selected);
    }


}
