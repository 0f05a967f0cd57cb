/*
 * Shows the device's images in a RecyclerView grid, optionally grouped under date header rows, and
 * lets the user select, delete, copy, move and share them. MediaFileUtils loads the media and
 * inserts header rows into the images list, which PhotoGridAdapter shows. Selection state lives on
 * each MediaItem, while the adapter's selectedSize, selectedCount and selectionMode hold the
 * totals. The main activity's action bar drives each operation through the CabListener registered
 * in onCreateView, and results come back through FileCopier progress, DeleteDialog completion and
 * the static handler's message 1001, each ending in a reload or a selection reset. The handler and
 * both listener fields are static, so every instance shares them and outside code sets them.
 */
package com.bramerel.gallery.gallerypro.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bramerel.gallery.gallerypro.GalleryMainActivity;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.adapters.PhotoGridAdapter;
import com.bramerel.gallery.gallerypro.adapters.AlbumAdapter;
import com.bramerel.gallery.gallerypro.dialogs.AlbumDialog;
import com.bramerel.gallery.gallerypro.dialogs.CopyProgressDialog;
import com.bramerel.gallery.gallerypro.dialogs.DeleteDialog;
import com.bramerel.gallery.gallerypro.fileops.FileAccessChecker;
import com.bramerel.gallery.gallerypro.fileops.FileCopier;
import com.bramerel.gallery.gallerypro.helpers.AdHelper;
import com.bramerel.gallery.gallerypro.model.MediaItem;
import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.utils.AppController;
import com.bramerel.gallery.gallerypro.utils.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;

import widget.sticky.header.core.StickyHeaderDecoration;
import widget.sticky.header.core.adapter.GridLayoutProvider;
import widget.sticky.header.core.adapter.HeaderAdapter;

/**
 * Implements the adapter's per-item selection callback so that each tap is reported to the static
 * SelectionListener.
 */
public class ImagesFragment extends Fragment implements PhotoGridAdapter.OnItemSelectListener{

    /**
     * Holds media items and header rows together. List indices are passed straight to the
     * adapter's notify calls, so they are treated as adapter positions.
     */
    private ArrayList<MediaItem> images;
    private PhotoGridAdapter imagesAdapter;
    private MediaFileUtils imageRepository;
    private Context context;
    /**
     * Toggled by onSelectAll and reset by clearSelection. It also sets the select-all menu title.
     */
    private boolean allSelected = false;
    private GalleryMainActivity mainActivity;
    /**
     * Callbacks from the main activity's contextual action bar. They go through a static setter in
     * onCreateView, so the fragment whose view was created last receives them.
     */
    GalleryMainActivity.CabListener mainActionListener = new GalleryMainActivity.CabListener() {
        @Override
        public void onClose() {
            clearSelection();
        }

        @Override
        public void onDelete() {
            deleteSelected();
        }

        @Override
        public void onCopy() {
            // false means copy: the files stay where they are.
            showAlbumPicker(false);
        }

        @Override
        public void onMove() {
            // true means move: FileCopier is told to remove the sources.
            showAlbumPicker(true);
        }

        @Override
        public void onShare() {
            // Any exception from building the URIs or starting the share activity becomes a toast
            // instead of a crash.
            try {
                shareSelected();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Unable to share items due to some problem occurred.", Toast.LENGTH_LONG).show();
            }
        }

        // Totals are reset first so they are rebuilt from scratch. Sizes and counts are summed
        // only when selecting, so deselecting leaves both at 0. Header rows are not items and
        // stay unselected.
        @Override
        public void onSelectAll() {
                imagesAdapter.selectedSize = 0;
                imagesAdapter.selectedCount = 0;
                allSelected = !allSelected;
                for (int i = 0; i < images.size(); i++) {
                    if (images.get(i).isHeader())
                        continue;
                    images.get(i).setSelected(allSelected);
                    if (allSelected) {
                        imagesAdapter.selectedSize += images.get(i).getSize();
                        imagesAdapter.selectedCount++;
                    }
                }
                if (!allSelected) {
                    imagesAdapter.selectionMode = false;
                    selectionListener.setSelectAllState(false);
                }
                imagesAdapter.notifyDataSetChanged();
                if (selectionListener != null)
                    selectionListener.updateTitle(MediaFileUtils.formatFileSize(imagesAdapter.selectedSize), imagesAdapter.selectedCount);
        }



        @Override
        public void onCabMenuCreated(Menu menu) {
            MenuItem item = menu.findItem(R.id.selectAll);

            if (allSelected)
                item.setTitle("Deselect All");
            else
                item.setTitle("Select All");
        }



        @Override
        public void onMediaCaptured(MediaItem mediaItem) {
            // The new item goes where the sort order puts the newest media. Ascending appends it
            // at the end. Descending puts it at the top, at index 1 when labeling leaves a header
            // at index 0. For example, with labeling on and order desc, [H, a, b] becomes [H, new,
            // a, b] and position 1 is notified.
            int startIndex = 0;
            if (AppController.getSortOrder().equalsIgnoreCase("asc")) {
                if (AppController.isLabelingEnabled()) {
                    images.add(images.size(),mediaItem);
                    startIndex = images.size() - 1;
                }else {
                    images.add(mediaItem);
                    startIndex = images.size() - 1;
                }
            }
            else{
                if (AppController.isLabelingEnabled()) {
                    images.add(1,mediaItem);
                    startIndex = 1;
                }else {
                    images.add(0,mediaItem);
                    startIndex = 0;
                }
            }
            // Only the one inserted position is notified, so the rest of the grid keeps its state.
            imagesAdapter.notifyItemInserted(startIndex);
        }
    };

    private int firstSelectedIndex = -1;
    private int lastSelectedIndex = -1;

    public ImagesFragment() {

    }

    private RecyclerView recyclerView;

    /**
     * Static, so every instance shares it. Most uses check it for null first.
     */
    private static SelectionListener selectionListener;
    private RatingPromptManager ratingManager;

    /**
     * Rebuilt on each onCreateView. Message 1001 triggers reloadImages().
     */
    public static Handler handler;
    public static CopyProgressListener copyListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // With false, the fragment is rebuilt on a configuration change instead of being kept.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View resultLayout = inflater.inflate(R.layout.images_fragment, null);
        context = getContext();
        mainActivity = (GalleryMainActivity) getActivity();
        ratingManager = RatingPromptManager.getInstance(mainActivity);
        // The settings listener is registered below in the same way, so both activity callbacks
        // follow the newest view.
        GalleryMainActivity.setCabListener(mainActionListener);
        recyclerView = resultLayout.findViewById(R.id.recyclerview_images);
        // This must run before setupAdapters, whose providers read images and imagesAdapter.
        setupRecyclerView();
        setupHandler();
        GalleryMainActivity.setSettingsListener(reloadListener);

        // Sticky headers are wired only here. If labeling is turned on later, the settings
        // listener reloads the list but adds no decoration.
        if(AppController.isLabelingEnabled()){
            setupAdapters();
        }
        setHasOptionsMenu(true);
        return resultLayout;
    }
    private GridLayoutProvider spanSizeProvider;
    private HeaderAdapter.LayoutProvider headerProvider;
    private HeaderAdapter headerAdapter;
    private StickyHeaderDecoration stickyDecoration;
    private void setupAdapters() {
        // Gives the sticky-header library each item's height, its span size and the column count.
        // Positions past the end of the list count as one span.
        spanSizeProvider = new GridLayoutProvider(recyclerView) {
            @Override
            public int getItemHeight(int spanIndex) {
                return imagesAdapter.getItemHeight(spanIndex);
            }

            @Override
            public int getSpanSize(int spanIndex) {
                if(spanIndex<images.size()) {
                    return imagesAdapter.getItemSpanSize(spanIndex);
                }else
                    return 1;
            }

            @Override
            public int getSpanCount() {
                return AppController.getGridColumns();
            }
        };
        headerAdapter = new HeaderAdapter() {


            @Override
            public boolean isHeaderEnabled() {
                return AppController.isLabelingEnabled();
            }

            // Uses the item's own non-empty header name while labeling is enabled, otherwise the
            // formatted getDateAdded() value. Both branches store the result in the headerName
            // field, which is returned.
            @Override
            public String getHeaderName(int position) {
                if(images.get(position).getHeaderName()!=null && images.get(position).getHeaderName().length()>0
                    && AppController.isLabelingEnabled()){
                    //get header name
                    headerName = images.get(position).getHeaderName();
                }else {
                    String headerName = MediaFileUtils.formatHeaderDate(images.get(position).getDateAdded());
                    ImagesFragment.this.headerName = headerName;
                }

                return headerName;
            }

            @Override
            public boolean isStickyEnabled() {
                return AppController.isLabelingEnabled();
            }

        };

        stickyDecoration = new StickyHeaderDecoration(headerAdapter);
        stickyDecoration.setOnStateChangeListener(new StickyHeaderDecoration.OnStateChangeListener() {
            int lastState =-1;
            @Override
            public void onStateChange(int state) {
                // When the decoration reports state 0, a collection is requested.
                Log.d("ImagesFragment", "onStateChange state=" + state);
                if (state ==0) {
                    runGarbageCollection();

                }
            }

            @Override
            public void onOffsetChange(float v) {
            }
        });
        // The same GridLayoutProvider object also serves as the header adapter's layout provider.
        headerProvider  = spanSizeProvider;
        headerAdapter.setLayoutProvider(headerProvider);
        stickyDecoration.attachToRecyclerView(recyclerView);
        stickyDecoration.refresh();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A collection is also requested each time scrolling comes to rest.
                if (newState ==RecyclerView.SCROLL_STATE_IDLE) {
                    runGarbageCollection();
                }
            }
        });
        stickyDecoration.refresh();
    }

    private void setupRecyclerView() {
        // The span lookup in setupGridLayout reads images, so the list starts out empty before
        // anything is loaded.
        images = new ArrayList<>();
        setupGridLayout();

        imagesAdapter = new PhotoGridAdapter(this, getContext());
        imageRepository = new MediaFileUtils(getContext());
        // The loaded media has header rows inserted, and the result replaces the empty list.
        images = imageRepository.insertDateHeaders(imageRepository.loadBucketMedia("",true));
        updateImages(images);
        recyclerView.setAdapter(imagesAdapter);
        imagesAdapter.setOnSelectionChangedListener(selectionChangedListener);

        //disable blinking animation
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void setupHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if(message.what==1001){
                    reloadImages();
                }
                return false;
            }
        });
    }

    private void setupGridLayout() {
        // A new layout manager is built on every call and reads the current column setting. That
        // lets onResume and a settings change apply a new column count.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), AppController.getGridColumns());
        // Full-width rows (isHeader()) span every column and other items take one. Positions
        // past the end of the list count as 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position<images.size() && images.get(position).isHeader()){
                    return AppController.getGridColumns();
                }else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);


        try {
            // On the first call from setupRecyclerView() the adapter does not exist yet. Later
            // calls (from onResume() and from a settings change) refresh the rows so the new column count
            // takes effect.
            if(imagesAdapter !=null) {
                imagesAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateImages(ArrayList<MediaItem> images) {
        // True when a view holder exists for the last adapter position, meaning the end of the
        // grid is laid out. Any scroll in progress is stopped before the data is swapped.
        boolean isScrolling = recyclerView.findViewHolderForAdapterPosition(imagesAdapter.getItemCount()-1)!=null;
        if(isScrolling) {
            recyclerView.stopScroll();
        }
        imagesAdapter.setPhotos(images);
    }

    public void runGarbageCollection(){
        // System.gc() and Runtime.getRuntime().gc() are the same request, so the VM is asked twice
        // after finalization. Both are only hints.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    private PhotoGridAdapter.OnSelectionChangedListener selectionChangedListener = new PhotoGridAdapter.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(boolean collapse) {
            showSelectionTitle(collapse);
        }
    };

    private void showSelectionTitle(boolean collapse) {
        // Every selection change reopens the action bar with the same fixed title.
        mainActivity.initCab("Image Selection");
    }

    @Override
    public void onItemSelected(int index, boolean selectionMode) {
        if(selectionListener!=null){
            // Passes the adapter's running totals along with the tapped index and both selection
            // flags.
            selectionListener.updateProgress(MediaFileUtils.formatFileSize(imagesAdapter.selectedSize),imagesAdapter.selectedCount,index,selectionMode,imagesAdapter.selectionMode);
        }
    }

    /**
     * The collected values are getPath() of each selected item, the full file paths. They are the sources handed to FileCopier. With nothing selected no dialog is shown.
     */
    private void showAlbumPicker(final boolean isMoving) {
        final ArrayList<String> selectedPaths = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if(images.get(i).isSelected()){
                selectedPaths.add(images.get(i).getPath());
            }
        }



        if(selectedPaths.size()>0 ){
            final AlbumDialog albumChooser = new AlbumDialog(getActivity());
            albumChooser.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int index) {
                    // The clicked album index and the move flag are passed on together with the
                    // paths collected above.
                    copyToAlbum(albumChooser,selectedPaths,isMoving ,index);
                }
            });
            albumChooser.show();
        }
    }

    private void copyToAlbum(AlbumDialog albumChooser, ArrayList<String> selectedPaths, boolean isMoved, int index) {
        // The target folder is the parent of the album's cover file, so a cover at Album/cover.jpg
        // sends the files into Album.
        File dirFile = new File(albumChooser.albums.get(index).getCoverPath());
        Log.d("ImagesFragment", "onAlbumClick: " + dirFile.getParent() + " - " + albumChooser.albums.get(index).getName());
        FileAccessChecker checker  = new FileAccessChecker(context);
        int checkStatus  = checker.checkAccess(new File(dirFile.getParent()),context);

        // Statuses 0 and 1 go ahead with the copy, 2 asks for permission, and any other value does
        // nothing.
        switch (checkStatus){
            case 0:
            case 1:
                CopyProgressDialog dialog = new CopyProgressDialog(getActivity(),"Copying");
                // Each progress event from the copier is routed to onCopyProgress.
                new FileCopier(context,dirFile.getParent(),selectedPaths,isMoved).setListener(new FileCopier.CopyListener() {
                    @Override
                    public void onProgress(File currentFile, File targetFile, int total, int progress, long totalSize,long processedSize,boolean moving , boolean finished) {
                        onCopyProgress(currentFile,targetFile,total,progress,totalSize,processedSize,moving,finished);
                    }
                });
                dialog.show();
                // The chooser closes only when the copy proceeds. On status 2 it stays open for
                // another try.
                albumChooser.dismiss();
                break;
            case 2:
                Toast.makeText(context, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void onCopyProgress(File currentFile, File targetFile, int total, int progress,long totalSize,long processedSize, boolean moving, boolean finished) {
        Log.d("ImagesFragment","Progress: CurrentFile : "+currentFile+"\n Targeted : "+targetFile+"\n Progress : "+progress+"/"+total
            +"\n Move : "+moving+"\n Completed : "+finished);
        if(copyListener!=null){
            // Every event is forwarded unchanged to the static copyListener, if one is set.
            copyListener.onCopyTextChanged(currentFile,targetFile,total,progress,totalSize,processedSize,moving,finished);
        }

        // Once the copy or move ends, the selection is dropped and both tabs reload from
        // storage, so moved files disappear and copied ones appear.
        if(finished){
            clearSelection();
            reloadImages();
            // Message 1001 asks the albums tab to reload, the same code this fragment's own
            // handler uses.
            AlbumsFragment.handler.sendEmptyMessage(1001);
        }
    }

    /**
     * Clears the flag on every row, headers included, then zeroes the adapter totals, so a later
     * select or count starts from nothing.
     */
    private void clearSelection() {
        imagesAdapter.selectionMode = false;
        allSelected = false;
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setSelected(false);
        }
        imagesAdapter.selectedSize = 0;
        imagesAdapter.selectedCount = 0;
        imagesAdapter.notifyDataSetChanged();
        if(selectionListener!=null)
            selectionListener.setSelectAllState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the grid on each resume so a column change made elsewhere is applied.
        setupGridLayout();

    }

    /**
     * Collects the paths to delete and the adapter's photo positions for the selected rows.
     * Positions are gathered before any removal shifts the list.
     */
    private void deleteSelected() {
        final ArrayList<String> selected = new ArrayList<>();
        final ArrayList<Integer> selectedPositions = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if(images.get(i).isSelected()){
                selected.add(images.get(i).getPath());
                // getPhotoPosition maps a list index, which counts headers, to the adapter's photo
                // position.
                selectedPositions.add(imagesAdapter.getPhotoPosition(i));
            }
        }

        DeleteDialog deleteDialog = new DeleteDialog(getActivity());
        deleteDialog.setCompletionListener(new DeleteDialog.CompletionListener() {
            @Override
            public void onComplete() {
                if(selectionListener!=null){
                    selectionListener.updateSelectedIds(selectedPositions);
                }
                // Items are removed before the header check, because a header only becomes empty
                // once its items are gone. The selection is cleared last, after the rows are
                // removed.
                removeSelectedItems();
                if(AppController.isLabelingEnabled()){
                    removeEmptyHeaders();
                }
                clearSelection();
                Toast.makeText(getActivity(),"Files are deleted successfully.",Toast.LENGTH_LONG).show();
            }
        });
        deleteDialog.show(selected);

    }

    /* Remove Selected Items*/
    private void removeSelectedItems() {
        // Walking backwards means each removal leaves the indices still to visit unchanged, and
        // notifyItemRemoved(i) matches the current position.
        for (int i = images.size()-1; i >=0 ; i--) {
            if(images.get(i).isSelected()){
                images.remove(i);
                imagesAdapter.notifyItemRemoved(i);
            }
        }
    }

    /** Remove Header with no images **/
    private void removeEmptyHeaders() {
        // previousPosition holds the index of the full-width row visited last, starting one past
        // the last index, so that a header left at the end is removed too. A full-width row
        // sitting directly before it, at previousPosition - 1, is removed. After that removal the
        // later row has shifted down to i, so setting previousPosition = i still points at it.
        int previousPosition = images.size();
        for (int i = images.size()-1; i >=0 ; i--) {
            if(images.get(i).isHeader()){
                // For example, [H0, a, H2, H3, b] gives previousPosition 5. At i=3, 5 is not 4, so
                // H3 stays and previousPosition becomes 3. At i=2, 3 equals 3, so H2 is removed
                // and previousPosition becomes 2. At i=0, 2 is not 1, so H0 stays. The result is
                // [H0, a, H3, b].
                if(previousPosition == i+1){
                    images.remove(i);
                    imagesAdapter.notifyItemRemoved(i);
                }
                previousPosition = i;
            }
        }
    }

    private void reloadImages() {
        // Loading runs on a background thread, while applyMedia runs on the main thread in
        // onPostExecute, where touching views is allowed.
        new AsyncTask<Void,Void,ArrayList<MediaItem>>() {
            @Override
            protected ArrayList<MediaItem> doInBackground(Void... voids) {
                return loadMedia(voids);
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem> mediaItems) {
                applyMedia(mediaItems);
            }

            protected ArrayList<MediaItem> loadMedia(Void... voids) {
                return imageRepository.loadBucketMedia("",true);
            }

            protected void applyMedia(ArrayList<MediaItem> mediaItems) {
                super.onPostExecute(mediaItems);
                // The listener receives the loaded items before header rows are inserted.
                if(selectionListener!=null)
                    selectionListener.onImagesLoaded(mediaItems);
                // The same list object is refilled in place instead of being replaced with a new
                // one.
                images.clear();
                images.addAll(imageRepository.insertDateHeaders(mediaItems));
                updateImages(images);
                imagesAdapter.notifyDataSetChanged();
                // The counts come from the repository after the load, and they are sent to the
                // activity.
                mainActivity.updateCounts(imageRepository.getPhotoCount(),imageRepository.getVideoCount(),imageRepository.getAlbumCount(),true);

            }
        }.execute();

    }

    /**
     * A settings change rebuilds the layout for the column count and reloads the media, which also
     * rebuilds the headers.
     */
    GalleryMainActivity.SettingsListener reloadListener = new GalleryMainActivity.SettingsListener(){
        @Override
        public void onSettingsChanged() {
            setupGridLayout();
            reloadImages();
        }
    };

    AdHelper.FileOperationListener fileOperationListener = new AdHelper.FileOperationListener() {
        @Override
        public void onDeleteRequested(int photoPosition) {
            // The viewer's photo index is mapped to a list index. -1 means no media item is there.
            int position = imagesAdapter.getItemPosition(photoPosition);
            if(position!=-1) {
                // Only this item is marked here, but deleteSelected removes every selected item,
                // including any selected earlier.
                images.get(position).setSelected(true); //select current item
                deleteSelected();
            }
        }

        @Override
        public void onFileRenamed(int photoPosition, File file) {
            int position = imagesAdapter.getItemPosition(photoPosition);
            if(position!=-1) {
                // getPath() holds the full path (shareSelected builds a File from it), so it
                // receives the new path and getName() the new file name.
                images.get(position).setPath(file.getPath()); //update path
                images.get(position).setName(file.getName());

            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Registers on every visibility change, whether the fragment becomes visible or hidden.
        AdHelper.setFileOperationListener(fileOperationListener);
    }

    /**
     * Scratch value written by getHeaderName on each call.
     */
    private String headerName = "";
    private void shareSelected(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<>();
        // Only selected items are shared. getPath() is used as the file path.
        for(MediaItem item : images)
        {
            if(item.isSelected()) {
                File file = new File(item.getPath());
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                files.add(uri);
            }
        }
        // Grants the receiving app access to the content URIs listed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    /**
     * Static, so the listener set here serves every instance and replaces any earlier one.
     */
    public static void setCopyProgressListener(CopyProgressListener copyProgressListener){
        copyListener = copyProgressListener;
    }

    /**
     * Static, replacing any earlier listener for all instances.
     */
    public static void setSelectionListener(SelectionListener selectorListener){
        selectionListener= selectorListener;
    }

    /**
     * Receives each FileCopier progress event as forwarded by onCopyProgress, including the final
     * event with finished set.
     */
    public interface CopyProgressListener{
        public void onCopyTextChanged(File currentFile, File targetFile, int total, int progress,long totalSize,long processedSize, boolean moving, boolean finished);
    }

    /**
     * Implemented elsewhere. It receives selection totals, select-all state, deleted photo
     * positions and freshly loaded media.
     */
    public interface SelectionListener{
        public void updateTitle(String size, int count);
        public void updateProgress(String size, int count , int index , boolean isSelection,boolean operationVisible);
        /**
         * Receives the getPhotoPosition values of the items just deleted.
         */
        public void updateSelectedIds(ArrayList<Integer> selectedIds);
        public void setSelectAllState(boolean state);
        public void onImagesLoaded(ArrayList<MediaItem> mediaItems);

    }

}
