/*
 * Hosts the photo editing screen: it shows the image whose path was given to newInstance, offers a
 * horizontal strip of six edit tools, and returns the final path and size to the caller. Picking a
 * tool pushes that tool's fragment onto the host EditPhotoActivity, passing the current imagePath
 * and this fragment as the listener. Each tool reports an output path back through its callback,
 * which reloads the image from that path, so edits chain with each tool starting from the previous
 * tool's output. Decoding runs on an RxJava io thread, and results are shown on the main thread.
 */
package com.bramerel.gallery.gallerypro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.hoanganhtuan95ptit.brightness.BrightnessFragment;
import com.hoanganhtuan95ptit.brightness.OnBrightnessListener;
import com.hoanganhtuan95ptit.contrast.ContrastFragment;
import com.hoanganhtuan95ptit.contrast.OnContrastListener;
import com.hoanganhtuan95ptit.crop.CropFragment;
import com.hoanganhtuan95ptit.crop.OnCropListener;
import com.hoanganhtuan95ptit.fillter.FilterFragment;
import com.hoanganhtuan95ptit.fillter.OnFilterListener;
import com.hoanganhtuan95ptit.rotate.OnRotateListener;
import com.hoanganhtuan95ptit.rotate.RotateFragment;
import com.hoanganhtuan95ptit.saturation.OnSaturationListener;
import com.hoanganhtuan95ptit.saturation.SaturationFragment;
import com.bramerel.gallery.gallerypro.EditPhotoActivity;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.adapters.EditAdapter;
import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.model.EditTool;
import com.bramerel.gallery.gallerypro.utils.BitmapUtils;
import com.bramerel.gallery.gallerypro.utils.CenterSnapHelper;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EditPhotoFragment extends Fragment implements OnCropListener, OnBrightnessListener,
        OnContrastListener, OnFilterListener, OnRotateListener,
        OnSaturationListener, EditAdapter.OnEditClickListener {
    private RatingPromptManager ratingManager;
    ImageView photoView;
    AVLoadingIndicatorView loadingView;
    RecyclerView toolsList;
    ImageView cancelButton;
    ImageView checkButton;
    /**
     * Path of the image currently requested and handed to the next tool. loadImage replaces it
     * before decoding starts, so it holds the latest request even if that decode fails.
     */
    private String imagePath;
    /**
     * Filled in showBitmap from the bitmap actually displayed, that is, after BitmapUtils.prepare
     * has run.
     */
    int imageHeight, imageWidth;
    /**
     * Holds the Disposable of the most recent load only. Each loadImage replaces it, and onDestroy
     * disposes that one.
     */
    private Disposable loading;

    public EditPhotoFragment() {

    }

    /**
     * The path is stored under the "inputUrl" argument key, which initViews reads back to start
     * the first load.
     */
    public static EditPhotoFragment newInstance(String inputUrl) {
        EditPhotoFragment fragment = new EditPhotoFragment();
        Bundle args = new Bundle();
        args.putString("inputUrl", inputUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_edit_photo, container, false);
        try {
            // On failure the exception is printed and ratingManager stays null.
            this.ratingManager = RatingPromptManager.getInstance(this.getContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        this.photoView = view.findViewById(R.id.ivPhotoView);
        this.loadingView = view.findViewById(R.id.ivLoadingEdit);
        this.toolsList = view.findViewById(R.id.listEdit);
        this.cancelButton = view.findViewById(R.id.ivCancel);
        this.checkButton = view.findViewById(R.id.ivCheck);
        EditAdapter editAdapter = new EditAdapter(getActivity());
        editAdapter.setOnEditClickListener(this);
        // The strip is not reversed.
        this.toolsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.toolsList.setAdapter(editAdapter);
        CenterSnapHelper centerSnapHelper = new CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(this.toolsList);
        // The order of these calls is the order of the tools in the strip. onEditClick handles
        // each of these six values.
        editAdapter.addItem(EditTool.Crop);
        editAdapter.addItem(EditTool.Filter);
        editAdapter.addItem(EditTool.Rotate);
        editAdapter.addItem(EditTool.Saturation);
        editAdapter.addItem(EditTool.Brightness);
        editAdapter.addItem(EditTool.Contrast);
        // Hidden first, so the indicator shows only while a load is in progress.
        this.hideLoading();
        // Without arguments, no image is loaded and imagePath stays null.
        if (this.getArguments() != null) {
            this.imagePath = this.getArguments().getString("inputUrl");
            this.loadImage(this.imagePath);
        }

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel finishes the host without setting a result, so the caller receives the
                // activity's default canceled result.
                EditPhotoFragment.this.getActivity().finish();
            }
        });
        // Returns the latest imagePath (replaced after each tool) and the last shown bitmap's
        // size. Both sizes are 0 if no bitmap was shown yet.
        this.checkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("path", EditPhotoFragment.this.imagePath);
                resultIntent.putExtra("height", EditPhotoFragment.this.imageHeight);
                resultIntent.putExtra("width", EditPhotoFragment.this.imageWidth);
                EditPhotoFragment.this.getActivity().setResult(Activity.RESULT_OK, resultIntent);
                EditPhotoFragment.this.getActivity().finish();
            }
        });
    }

    private void loadImage(String path) {
        this.imagePath = path;
        // map runs loadBitmap on an io thread, and observeOn delivers onNext, onComplete and
        // onError on the main thread, where the ImageView may be touched. A null bitmap ends in
        // onError, because RxJava 2 does not allow null values.
        Observable.just(path).map(input -> {
            return this.loadBitmap(input);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onNext(Bitmap out) {
                showBitmap(out);
            }

            @Override
            public void onSubscribe(Disposable d) {
                loading = d;
                System.out.println(">>> show loading.....");
                EditPhotoFragment.this.showLoading();
            }

            @Override
            public void onComplete() {
                System.out.println(">>> hide loading.....");
                EditPhotoFragment.this.hideLoading();
            }

            // Displays the bitmap and records its pixel size, which the check button later
            // returns.
            public void showBitmap(Bitmap bitmap) {
                EditPhotoFragment.this.photoView.setImageBitmap(bitmap);
                EditPhotoFragment.this.imageWidth = bitmap.getWidth();
                EditPhotoFragment.this.imageHeight = bitmap.getHeight();
            }

            @Override
            public void onError(Throwable e) {
                EditPhotoFragment.this.hideLoading();
                Toast.makeText(getContext(), "Unable to load the picture.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Bitmap loadBitmap(String path) {
        return this.decodeBitmap(path);
    }

    private Bitmap decodeBitmap(String path) {
        // load reads the file and prepare post-processes that bitmap. Both run on the io thread
        // when called from loadImage.
        return BitmapUtils.prepare(BitmapUtils.load(path));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops delivery of a decode still in flight, so its result never reaches the
        // views of a destroyed fragment.
        if (loading != null)
            loading.dispose();
    }

    @Override
    public void onEditClick(EditTool editTool) {
        // Each case requires the host to be EditPhotoActivity and passes the current imagePath, so
        // the tool edits the latest result. Contrast is the last case and needs no break.
        switch (editTool) {
            case Crop:
                ((EditPhotoActivity) this.getActivity()).pushFragment(CropFragment.create(this.imagePath, this));
                break;
            case Filter:
                ((EditPhotoActivity) this.getActivity()).pushFragment(FilterFragment.create(this.imagePath, this));
                break;
            case Rotate:
                ((EditPhotoActivity) this.getActivity()).pushFragment(RotateFragment.create(this.imagePath, this));
                break;
            case Saturation:
                ((EditPhotoActivity) this.getActivity()).pushFragment(SaturationFragment.create(this.imagePath, this));
                break;
            case Brightness:
                ((EditPhotoActivity) this.getActivity()).pushFragment(BrightnessFragment.create(this.imagePath, this));
                break;
            case Contrast:
                ((EditPhotoActivity) this.getActivity()).pushFragment(ContrastFragment.create(this.imagePath, this));
        }

    }

    private void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.hide();
        }

    }

    private void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.show();
        }

    }

    /**
     * All six tool callbacks do the same thing. They load the tool's output path, which also makes
     * it the new imagePath for the next tool and for the returned result.
     */
    @Override
    public void onCrop(String output) {
        this.loadImage(output);
    }

    @Override
    public void onBrightness(String output) {
        this.loadImage(output);
    }

    @Override
    public void onContrast(String output) {
        this.loadImage(output);
    }

    @Override
    public void onFilter(String output) {
        this.loadImage(output);
    }

    @Override
    public void onRotate(String output) {
        this.loadImage(output);
    }

    @Override
    public void onSaturation(String output) {
        this.loadImage(output);
    }
}
