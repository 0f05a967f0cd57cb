/*
 * Pages through MediaItems full screen in a ViewPager. Each page inflates a holder with a
 * GestureImageView, a progress view and a play icon. The item's path is loaded with Glide, and the
 * progress view is hidden once the image is ready. Tapping a page hands a video file to an
 * external player through an ACTION_VIEW intent, and any other file calls OnPagerClickListener.
 * Live holders are kept by position in a SparseArray from instantiateItem until destroyItem.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.bramerel.gallery.gallerypro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;
import com.bramerel.gallery.gallerypro.views.GestureImageView;

import java.io.File;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Maps a page position to its holder. instantiateItem replaces the entry, and destroyItem
     * removes it.
     */
    private final SparseArray<PagerItemHolder> holders = new SparseArray<>();
    private final ViewPager pager;
    /**
     * Must be set before the pager asks for getCount, which reads it without a null check.
     */
    private List<MediaItem> photos;
    private final Context context;
    private OnPagerClickListener listener;

    public PhotoPagerAdapter(ViewPager pager, Context context) {
        this.pager = pager;
        this.context = context;
    }

    public void setPhotos(List<MediaItem> photos) {
        // Only swaps the reference. The pager sees the new list after notifyDataSetChanged.
        this.photos = photos;
    }

    public void setOnPhotoClickListener(OnPagerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        try {
            // Each page's key object is its holder's root view, so an identity comparison is
            // enough. An object that fails the cast counts as no match.
            return view == (FrameLayout) o;
        } catch (Exception e) {
            return false;
        }
    }


    private void playVideo(MediaItem item) {

        if (MediaFileUtils.isVideoFile(item.getPath())) {

            File videoFile = new File(item.getPath());
            Uri videoURI;

            // From Android N on, a content URI from FileProvider is used, with the package name
            // followed by ".provider" as its authority. Exposing a file URI to another app throws
            // there. Older versions use a plain file URI.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                videoURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", videoFile);
            } else {
                videoURI = Uri.fromFile(videoFile);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, videoURI);
            intent.setDataAndType(videoURI, "video/*");
            intent.putExtra("mimeType", item.getMimeType());
            // The receiving player is granted access to the content URI for this intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // If no installed app handles the intent, a short toast is shown instead of the
            // exception.
            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                Toast.makeText(context, "There are no applications found to play video.", Toast.LENGTH_SHORT).show();
            }
        } else  {
            if (listener != null) {
                listener.onPhotoClick();
            }
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Every call inflates a new holder. Pages are not reused.
        final PagerItemHolder holder = new PagerItemHolder(container);

        PagerItemHolder oldHolder = holders.get(position, null);

        final MediaItem item = photos.get(position);

        // The click handler captures this page's item, so each tap acts on the media shown on that
        // page.
        holder.image.setOnClickListener(view -> onPhotoItemClick(item, view));

        holders.put(position, holder);

        if (!holder.loaded) {
            holder.loaded = true;
        }

        try {

            // On success the progress view's animation is cancelled and the view hidden. On
            // failure it stays visible. Both callbacks return false, so Glide still handles the
            // result.
            Glide.with(context).load(item.getPath()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progress.animate().cancel();
                    holder.progress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.image);

            // The play icon is shown only for files MediaFileUtils identifies as video.
            if (MediaFileUtils.isVideoFile(item.getPath())) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }

            if (holder.loaded) {
                holder.loaded = false;
            }
        } catch (Exception e) {
            Log.e("PhotoPagerAdapter", "instantiateItem: imageload");
            e.printStackTrace();
        }
        container.addView(holder.root, null);

        // The root view returned here is the object that isViewFromObject and destroyItem later
        // receive.
        return holder.root;
    }

    private void onPhotoItemClick(MediaItem item, View v) {
        playVideo(item);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the holder before removing its root view from the pager.
        holders.remove(position);
        container.removeView((FrameLayout) object);
    }



    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager destroy and re-create all pages
        // whenever the data set changes.
        return POSITION_NONE;
    }

    public interface OnPagerClickListener {
        void onPhotoClick();
    }


    /**
     * Wraps the views of one inflated page. The root is inflated against the container without
     * being attached, and instantiateItem adds it.
     */
    public class PagerItemHolder {

        View root;
        final GestureImageView image;
        final View progress;

        boolean loaded;

        ImageView playIcon;

        PagerItemHolder(ViewGroup container) {
            root = LayoutInflater.from(container.getContext()).inflate(R.layout.demo_item_photo_full, container, false);

            image = root.findViewById(R.id.photo_full_image);
            progress = root.findViewById(R.id.photo_full_progress);

            playIcon = root.findViewById(R.id.icnPlayVideo);
        }

    }


}
