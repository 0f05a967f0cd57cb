/*
 * Shows the media of one bucket, whose id arrives in the "bucketId" extra, in a three-column grid,
 * and lets the user open an item in a viewer or select items to delete, share, move or copy into
 * another album. onCreate binds the views, loads the list through MediaFileUtils and hands it to
 * PhotoGridAdapter. The adapter reports taps through onItemSelected and the start of selection
 * through selectionListener, which reveals the operation bar. Selection lives in the selected flag
 * of each MediaItem in images, while the activity keeps the adapter's selectionMode, selectedSize
 * and selectedCount fields in step by hand. After a delete, move, copy or edit, message 1001 goes
 * to the ImagesFragment and AlbumsFragment handlers so those screens reload.
 */
package com.bramerel.gallery.gallerypro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bramerel.gallery.gallerypro.adapters.PhotoGridAdapter;
import com.bramerel.gallery.gallerypro.dialogs.AlbumDialog;
import com.bramerel.gallery.gallerypro.dialogs.CopyProgressDialog;
import com.bramerel.gallery.gallerypro.dialogs.DeleteDialog;
import com.bramerel.gallery.gallerypro.helpers.AdHelper;
import com.bramerel.gallery.gallerypro.fileops.FileAccessChecker;
import com.bramerel.gallery.gallerypro.fileops.FileCopier;
import com.bramerel.gallery.gallerypro.fragments.AlbumsFragment;
import com.bramerel.gallery.gallerypro.fragments.ImagesFragment;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.utils.FileUtils;
import com.bramerel.gallery.gallerypro.utils.ImageListUtils;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

public class AlbumImagesActivity extends AppCompatActivity implements PhotoGridAdapter.OnItemSelectListener {
    /**
     * Request code matched in onActivityResult; a result with any other code is ignored there.
     */
    private final int editRequestCode = 273;
    private ArrayList<MediaItem> images;
    private MediaFileUtils imageRepository;
    private TextView itemCountText, selectionText;
    private RecyclerView recyclerviewImages;
    private ImageView toolbarImage;
    private LinearLayout operationLayout;
    private ImageView closeAction;
    private ImageView moreButton, deleteButton, shareButton;
    public TextView sizeText, countText;
    private boolean allSelected;
    /**
     * Used as the full-screen viewer: setImages plus show for a tapped item, play for a slideshow,
     * hide on Back, and addItem after an edit.
     */
    private AdHelper slideshowController;
    /**
     * Stays empty until onCreate reads the extra; setupImageList and the reload after a move both
     * query by this id.
     */
    private String bucketId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);

        // Must be read before setupImageList, which loads the bucket by this id.
        bucketId = getIntent().getExtras().getString("bucketId");
        selectionText = findViewById(R.id.txtSelection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setTitle("Album Photos");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // bindViews must come first, because setupImageList writes into itemCountText,
        // selectionText and toolbarImage.
        bindViews();
        setupImageList();

        // Created after setupImageList, so images is already loaded when the slideshow check below
        // runs.
        slideshowController = new AdHelper(this, false, false);
        ImageListUtils.configureAdView(slideshowController.adView, true);

        // The slideshow starts at index 0 only when the isSlideShow extra is true and the bucket
        // has at least one item.
        if (getIntent().getExtras().containsKey("isSlideShow") && getIntent().getExtras().getBoolean("isSlideShow")) {
            if (images != null && images.size() > 0) {
                slideshowController.setImages(images, 0);
                slideshowController.play();
            }
        }
    }


    private void bindViews() {
        itemCountText = findViewById(R.id.txtItemCounts);
        toolbarImage = findViewById(R.id.imgToolbar);
        recyclerviewImages = findViewById(R.id.recyclerview_images);
        operationLayout = findViewById(R.id.operationLayout);
        closeAction = findViewById(R.id.close_action);
        moreButton = findViewById(R.id.btn_more);
        deleteButton = findViewById(R.id.btn_delete);
        shareButton = findViewById(R.id.btn_share);
        sizeText = findViewById(R.id.txt_select_img_size);
        countText = findViewById(R.id.txt_select_img_count);
        // Only delete and share are wired here; closeAction and moreButton get their listeners in
        // startSelectionMode.
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
    }

    private PhotoGridAdapter imageAdapter;

    /**
     * Loads the bucket's media, sets up the three-column grid, and takes the toolbar picture and
     * title from the first item.
     */
    private void setupImageList() {
        imageRepository = new MediaFileUtils(this);
        System.out.println(">>>> bucket id:::" + bucketId);
        images = imageRepository.loadBucketMedia(bucketId, false);
        System.out.println(">>>> bucket id images size:::" + images.size());

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerviewImages.setLayoutManager(layoutManager);
        itemCountText.setText(images.size() + " Items");

        imageAdapter = new PhotoGridAdapter(this, this);

        // An empty bucket leaves the toolbar picture and the title text unset.
        if (images != null && images.size() > 0) {
            Glide.with(this)
                    .load(images.get(0).getPath())
                    .into(toolbarImage);
            selectionText.setText(images.get(0).getBucketName());
        }
        imageAdapter.setPhotos(images);
        recyclerviewImages.setAdapter(imageAdapter);
        // Set after the adapter is attached; this listener triggers startSelectionMode, which
        // shows the operation bar and wires its buttons.
        imageAdapter.setOnSelectionChangedListener(selectionListener);
    }

    /**
     * Outside select mode a tap opens the viewer at the tapped position. In select mode it
     * refreshes the size and count texts from the adapter's fields, and shows or hides the
     * operation bar to match the adapter's selectionMode.
     */
    @Override
    public void onItemSelected(int position, boolean isSelectMode) {
        if (!isSelectMode) {
            if (images != null && images.size() > 0) {
                slideshowController.setImages(images, position);
                slideshowController.show();
            }
        } else {
            sizeText.setText(MediaFileUtils.formatFileSize(imageAdapter.selectedSize));
            countText.setText(imageAdapter.selectedCount + " item(s)");
            if (imageAdapter.selectionMode)
                operationLayout.setVisibility(View.VISIBLE);
            else
                operationLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Resets the flag on every item and the adapter's counters, then redraws the whole grid, since
     * the flags live on the MediaItems rather than in the adapter. It does not reset allSelected;
     * the close button does that itself.
     */
    private void clearSelection() {
        imageAdapter.selectionMode = false;
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setSelected(false);
        }
        imageAdapter.selectedSize = 0;
        imageAdapter.selectedCount = 0;
        imageAdapter.notifyDataSetChanged();
        operationLayout.setVisibility(View.GONE);
    }

    /**
     * The mode text is only logged. The close and more listeners are attached again on each call,
     * replacing the earlier ones.
     */
    public void startSelectionMode(String mode) {
        Log.d("", "initCAB: " + mode);
        operationLayout.setVisibility(View.VISIBLE);
        closeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                operationLayout.setVisibility(View.GONE);
                allSelected = false;
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    /**
     * The selectAll entry is titled from allSelected, so it offers the opposite of the current
     * state.
     */
    private void showPopupMenu(View moreButton) {
        PopupMenu popup = new PopupMenu(this, moreButton);
        popup.inflate(R.menu.cab_menu);
        Menu menu = popup.getMenu();
        if (allSelected)
            menu.findItem(R.id.selectAll).setTitle("Deselect All");
        else
            menu.findItem(R.id.selectAll).setTitle("Select All");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.selectAll:
                        // The totals are rebuilt from zero instead of adjusted. For example, with
                        // items of 100, 200 and 300 bytes, selecting all gives selectedSize 600
                        // and count 3; toggling again gives 0 and 0, ends selection mode and hides
                        // the bar.
                        imageAdapter.selectedSize = 0;
                        imageAdapter.selectedCount = 0;
                        allSelected = !allSelected;

                        for (int i = 0; i < images.size(); i++) {
                            images.get(i).setSelected(allSelected);
                            if (allSelected)
                                imageAdapter.selectedSize += images.get(i).getSize();
                        }
                        imageAdapter.selectedCount = allSelected ? images.size() : 0;
                        if (!allSelected) {
                            imageAdapter.selectionMode = false;
                            operationLayout.setVisibility(View.GONE);
                        }
                        imageAdapter.notifyDataSetChanged();
                        sizeText.setText(MediaFileUtils.formatFileSize(imageAdapter.selectedSize));
                        countText.setText(imageAdapter.selectedCount + " item(s)");
                        return true;
                    // Move and copy share one path; the flag tells FileCopier whether the sources
                    // are moved or copied.
                    case R.id.move:
                        transferSelectedItems(true);
                        return true;
                    case R.id.copy:
                        transferSelectedItems(false);
                        return true;
                    default:
                        return false;
                }
            }
        });

        popup.show();//showing popup menu
    }

    /**
     * Collects getPath() of the selected items; the share code uses the same value as a file path.
     * With nothing selected, no dialog opens.
     */
    private void transferSelectedItems(final boolean move) {
        final ArrayList<String> selectedImageList = new ArrayList<>();

        for (int i = 0; i < images.size(); i++) {
            MediaItem mediaItem = images.get(i);
            if (mediaItem.isSelected()) {
                selectedImageList.add(mediaItem.getPath());
            }
        }
        if (selectedImageList.size() > 0) {
            final AlbumDialog dialog = new AlbumDialog(this);
            dialog.setOnAlbumClickListener((position) -> onDestinationChosen(dialog, selectedImageList, move, position));
            dialog.show();
        }
    }

    /**
     * Runs when the user picks an album in AlbumDialog; files holds the selected paths and move
     * chooses between moving and copying.
     */
    private void onDestinationChosen(AlbumDialog dialog, ArrayList<String> files, boolean move, int position) {
        // The target folder is the parent directory of the chosen album's cover file.
        File coverFile = new File(dialog.albums.get(position).getCoverPath());
        Log.d("", "onAlbumClick: " + coverFile.getParent() + " - " + dialog.albums.get(position).getName());

        // 2 means the permission for the file operation is missing
        int res = new FileAccessChecker(this).checkAccess(new File(coverFile.getParent()), this);
        // Any result other than 0, 1 or 2 does nothing and leaves the album dialog open.
        if (res == 2) {
            Toast.makeText(this, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
        } else if (res == 1 || res == 0) {
            CopyProgressDialog progressDialog = new CopyProgressDialog(this, "Copying");
            FileCopier fileCopier = new FileCopier(this, coverFile.getParent(), files, move);
            // Each progress step from FileCopier is forwarded to onCopyProgress.
            fileCopier.setListener((current, targeted, total, index, totalSize, currentSize, isMove, isCompleted) -> onCopyProgress(current, targeted, total, index, totalSize, currentSize, isMove, isCompleted));
            progressDialog.show();
            // The album dialog is dismissed only after the progress dialog is shown, and only on
            // the 0 or 1 branch.
            dialog.dismiss();
        }
    }

    /**
     * Forwards each progress step to ImagesFragment.copyListener when one is registered. On
     * completion a move reloads this album, whose moved items have left it; then the selection is
     * cleared and 1001 is sent, the message this package sends after a change so both fragments
     * reload.
     */
    private void onCopyProgress(final File current, final File target, final int total,
                                final int progress, final long totalSize, final long currentSize,
                                final boolean move, final boolean isCompleted) {
        Log.d("", "Progress: " + "CurrentFile : " + current + "\n Targeted : " + target + "\n Progress : " + progress + "/" + total + "\n Move : " + move + "\n Completed : " + isCompleted);

        if (ImagesFragment.copyListener != null) {
            ImagesFragment.copyListener.onCopyTextChanged(current, target, total, progress, totalSize, currentSize, move, isCompleted);
        }
        if (isCompleted) {
            if (move) {
                // clearSelection below runs after this reload, so it resets the flags of the
                // freshly loaded list.
                images = imageRepository.loadBucketMedia(bucketId, false);
                imageAdapter.setPhotos(images);
            }
            clearSelection();
            if (ImagesFragment.handler != null)
                ImagesFragment.handler.sendEmptyMessage(1001);
            if (AlbumsFragment.handler != null)
                AlbumsFragment.handler.sendEmptyMessage(1001);
        }
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent from every selected item. On Android N and later it
     * uses content URIs from the FileProvider authority packageName + ".provider"; before that it
     * uses plain file URIs. With nothing selected, the intent is still sent with an empty list.
     */
    private void shareSelectedImages() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (MediaItem mediaItem : images) {
            if (mediaItem.isSelected()) {
                Uri uri;
                File newFile = new File(mediaItem.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
                } else {
                    uri = Uri.fromFile(newFile);
                }
                imageUris.add(uri);
            }
        }
        // The URI permission flag lets the receiving app open the content URIs built above.
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(shareIntent);
    }

    /**
     * Collects the paths of the selected items and hands them to DeleteDialog. When the dialog
     * reports completion, the items leave the list, the selection is cleared, both fragments are
     * told to reload and a toast confirms the delete.
     */
    private void deleteSelectedImages() {
        final ArrayList<String> selectedImageList = new ArrayList<>();
        final ArrayList<Integer> indices = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            MediaItem mediaItem = images.get(i);
            if (mediaItem.isSelected()) {
                selectedImageList.add(mediaItem.getPath());
                int finalIndex = imageAdapter.getPhotoPosition(i);
                indices.add(finalIndex);
            }
        }
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.setCompletionListener(new DeleteDialog.CompletionListener() {
            @Override
            public void onComplete() {
                // Must run before clearSelection, because it finds the deleted items by their
                // selected flag, which clearSelection resets.
                removeSelectedItems();
                clearSelection();
                if (ImagesFragment.handler != null)
                    ImagesFragment.handler.sendEmptyMessage(1001);
                if (AlbumsFragment.handler != null)
                    AlbumsFragment.handler.sendEmptyMessage(1001);

                Toast.makeText(AlbumImagesActivity.this, "Files are deleted successfully.", Toast.LENGTH_LONG).show();
            }
        });
        deleteDialog.show(selectedImageList);
    }

    /**
     * Walks from the end so that each removal does not shift items still to be visited. For
     * example, with a, b and c where b and c are selected, it removes index 2 and then index 1,
     * leaving a; walking forward would skip c.
     */
    private void removeSelectedItems() {
        for (int i = images.size() - 1; i >= 0; i--) {
            MediaItem mediaItem = images.get(i);
            if (mediaItem.isSelected()) {
                images.remove(i);
                imageAdapter.notifyItemRemoved(i);
            }
        }
    }

    /**
     * Back first closes an open viewer and only finishes the activity when no viewer is showing.
     */
    @Override
    public void onBackPressed() {
        if (slideshowController != null && slideshowController.isShowing())
            slideshowController.hide();
        else
            finish();


    }

    /**
     * Shared by the delete and share buttons and told apart by view identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == deleteButton) {
                deleteSelectedImages();
            } else if (v == shareButton) {
                shareSelectedImages();
            }
        }
    };

    /**
     * The isActionMode argument is ignored; every callback runs startSelectionMode.
     */
    PhotoGridAdapter.OnSelectionChangedListener selectionListener = new PhotoGridAdapter.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(boolean isActionMode) {
            startSelectionMode("Image Selection");
        }
    };


    /**
     * A result for request 273 copies the returned file into FileUtils.getPhotoDirectory() and
     * adds it to the gallery. The newest image is then appended to the slideshow and both fragments reload.
     * A failure is printed and told to the user.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {
            try {
                // The result intent carries the edited file's path and its height and width, which
                // are passed on to addToGallery.
                String path = data.getExtras().getString("path");
                int height = data.getExtras().getInt("height");
                int width = data.getExtras().getInt("width");

                System.out.println(">>> got image :::" + path);

                File from = new File(path);
                File destinDir = FileUtils.getPhotoDirectory();

                // The copy keeps the edited file's name inside the photo directory.
                File to = new File(destinDir.getPath(), from.getName());
                FileUtils.copyFile(from, to);
                FileUtils.addToGallery(this, to, height, width);

                // The newest image in the repository is taken as the one just added and appended
                // to the viewer's list.
                MediaItem mediaItem = imageRepository.getLatestImage();
                slideshowController.addItem(mediaItem);

                ImagesFragment.handler.sendEmptyMessage(1001);
                AlbumsFragment.handler.sendEmptyMessage(1001);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to add the edited picture.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
