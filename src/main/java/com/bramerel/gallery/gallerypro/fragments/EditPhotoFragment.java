package com.bramerel.gallery.gallerypro.fragments;

import a.c.d_2;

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

import com.hoanganhtuan95ptit.a.e;
import com.bramerel.gallery.gallerypro.EditPhotoActivity;
import com.bramerel.gallery.gallerypro.R;
import com.bramerel.gallery.gallerypro.adapters.EditAdapter;
import com.bramerel.gallery.gallerypro.managers.RatingPromptManager;
import com.bramerel.gallery.gallerypro.model.EditTool;
import com.bramerel.gallery.gallerypro.utils.BitmapUtils;
import com.bramerel.gallery.gallerypro.utils.CenterSnapHelper;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Photo editor shell: shows the image, offers a horizontal tool strip, and reloads the image
 * whenever a tool returns an output path.
 */
public class EditPhotoFragment extends Fragment implements e, com.hoanganhtuan95ptit.brightness.b_2,
        com.hoanganhtuan95ptit.contrast.b_2, com.hoanganhtuan95ptit.fillter.e, com.hoanganhtuan95ptit.rotate.a_2,
        com.hoanganhtuan95ptit.saturation.a_2, EditAdapter.OnEditClickListener {
    private RatingPromptManager databaseHelper;
    ImageView photoView;
    AVLoadingIndicatorView loadingView;
    RecyclerView toolsList;
    ImageView cancelButton;
    ImageView checkButton;
    private String imagePath;
    int imageHeight, imageWidth;

    public EditPhotoFragment() {

    }

    /**
     * The path is kept in the arguments under "inputUrl" and read back in initViews. With no
     * arguments, nothing is loaded and imagePath stays null.
     */
    public static EditPhotoFragment newInstance(String inputUrl) {
        EditPhotoFragment fragment = new EditPhotoFragment();
        Bundle args = new Bundle();
        args.putString("inputUrl", inputUrl);
        fragment.g(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_edit_photo, container, false);
        try {
            // On failure the exception is printed and databaseHelper stays null.
            this.databaseHelper = RatingPromptManager.getInstance(this.i());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initViews(view);
        return view;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    private void initViews(View view) {
        this.photoView = (ImageView) view.findViewById(R.id.ivPhotoView);
        this.loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.ivLoadingEdit);
        this.toolsList = (RecyclerView) view.findViewById(R.id.listEdit);
        this.cancelButton = (ImageView) view.findViewById(R.id.ivCancel);
        this.checkButton = (ImageView) view.findViewById(R.id.ivCheck);
        EditAdapter editAdapter = new EditAdapter(k());
        editAdapter.setOnEditClickListener(this);
        // 0 is LinearLayoutManager.HORIZONTAL. The strip is not reversed.
        this.toolsList.setLayoutManager(new LinearLayoutManager(k(), 0, false));
        this.toolsList.setAdapter(editAdapter);
        CenterSnapHelper centerSnapHelper = new CenterSnapHelper();
        centerSnapHelper.attachToRecyclerView(this.toolsList);
        editAdapter.addTool(EditTool.Crop);
        editAdapter.addTool(EditTool.Filter);
        editAdapter.addTool(EditTool.Rotate);
        editAdapter.addTool(EditTool.Saturation);
        editAdapter.addTool(EditTool.Brightness);
        editAdapter.addTool(EditTool.Contrast);
        this.hideLoading();
        if (this.g() != null) {
            this.imagePath = this.g().getString("inputUrl");
            this.loadImage(this.imagePath);
        }

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditPhotoFragment.this.k().finish();
            }
        });
        // Returns the latest imagePath (replaced after each tool) and the last shown bitmap's
        // size. Both sizes are 0 if no bitmap was shown yet. -1 is Activity.RESULT_OK.
        this.checkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("path", EditPhotoFragment.this.imagePath);
                resultIntent.putExtra("height", EditPhotoFragment.this.imageHeight);
                resultIntent.putExtra("width", EditPhotoFragment.this.imageWidth);
                EditPhotoFragment.this.k().setResult(-1, resultIntent);
                EditPhotoFragment.this.k().finish();
            }
        });
    }

    private void loadImage(String path) {
        // Set before decoding starts, so a confirm during a load already reports the newest path.
        this.imagePath = path;
        a.c.b_2.b(path).b(input -> {
            return this.loadBitmap(input);
        }).b(a.c.h.a_2.b()).a(a.c.a.b.a_2.a()).a(new d_2<Bitmap>() {
            @Override
            public void a_(Bitmap out) {
                showBitmap(out);
            }

            @Override
            public void a(a.c.b.b_2 d) {
                System.out.println(">>> show loading.....");
                EditPhotoFragment.this.showLoading();
            }

            @Override
            public void f_() {
                System.out.println(">>> hide loading.....");
                EditPhotoFragment.this.hideLoading();
            }

            // Width and height are taken from the decoded, prepared bitmap, not read from the
            // file.
            public void showBitmap(Bitmap bitmap) {
                EditPhotoFragment.this.photoView.setImageBitmap(bitmap);
                EditPhotoFragment.this.imageWidth = bitmap.getWidth();
                EditPhotoFragment.this.imageHeight = bitmap.getHeight();
            }

            @Override
            public void a(Throwable e) {

            }
        });
    }

    private Bitmap loadBitmap(String path) {
        return this.decodeBitmap(path);
    }

    private Bitmap decodeBitmap(String path) {
        return BitmapUtils.prepare(BitmapUtils.load(path));
    }

    @Override
    public void e() {
        super.e();
    }

    @Override
    public void onEditClick(EditTool editTool) {
        // Each tool opens on the current imagePath with this fragment as listener. The casts throw
        // ClassCastException unless the host is an EditPhotoActivity.
        switch (editTool) {
            case Crop:
                ((EditPhotoActivity) this.k()).pushFragment(com.hoanganhtuan95ptit.a.c_2.a(this.imagePath, this));
                break;
            case Filter:
                ((EditPhotoActivity) this.k()).pushFragment(com.hoanganhtuan95ptit.fillter.c_2.a(this.imagePath, this));
                break;
            case Rotate:
                ((EditPhotoActivity) this.k()).pushFragment(com.hoanganhtuan95ptit.rotate.c_2.a(this.imagePath, this));
                break;
            case Saturation:
                ((EditPhotoActivity) this.k()).pushFragment(com.hoanganhtuan95ptit.saturation.c_2.a(this.imagePath, this));
                break;
            case Brightness:
                ((EditPhotoActivity) this.k()).pushFragment(com.hoanganhtuan95ptit.brightness.a_2.a(this.imagePath, this));
                break;
            case Contrast:
                ((EditPhotoActivity) this.k()).pushFragment(com.hoanganhtuan95ptit.contrast.a_2.a(this.imagePath, this));
        }

    }

    private void hideLoading() {
        if (this.loadingView != null) {
            this.loadingView.b();
        }

    }

    /**
     * Null check covers calls made before initViews binds loadingView.
     */
    private void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.a();
        }

    }

    /**
     * Every tool callback feeds its output path back into loadImage. Edits chain, so the next tool
     * starts from the last result.
     */
    @Override
    public void a_(String output) {
        this.loadImage(output);
    }

    @Override
    public void b(String output) {
        this.loadImage(output);
    }

    @Override
    public void c(String output) {
        this.loadImage(output);
    }

    @Override
    public void d(String output) {
        this.loadImage(output);
    }

    @Override
    public void e(String output) {
        this.loadImage(output);
    }

    @Override
    public void f(String output) {
        this.loadImage(output);
    }
}
