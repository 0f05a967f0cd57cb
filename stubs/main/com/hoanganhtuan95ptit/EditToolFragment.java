/*
 * Stand-in for the unserved photo-editor library, written for this project: the screen of one
 * editing tool. It shows the picture, a slider sets the tool's value and the preview follows;
 * Apply writes the result as a new PNG file, hands its path to the tool's listener and goes back,
 * Cancel goes back with nothing changed.
 */
package com.hoanganhtuan95ptit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class EditToolFragment extends Fragment {

    /** One pixel's new ARGB colour from its old one. */
    protected interface PixelOp {
        int apply(int argb);
    }

    /** Where the tool hands the path of the picture it wrote. */
    protected interface Output {
        void deliver(String outputPath);
    }

    private String inputPath;
    private int maxValue;
    private int neutralValue;
    private Output output;
    private Bitmap source;
    private ImageView preview;
    private int value;

    /**
     * The tool on the picture at path: its slider goes from 0 to maxValue, neutralValue leaves the
     * picture as it is, and Apply hands the result to output.
     */
    protected static <T extends EditToolFragment> T withInput(T fragment, String path, int maxValue, int neutralValue, Output output) {
        EditToolFragment tool = fragment;
        tool.inputPath = path;
        tool.maxValue = maxValue;
        tool.neutralValue = neutralValue;
        tool.output = output;
        return fragment;
    }

    protected abstract Bitmap apply(Bitmap source, int value);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF000000);
        root.setClickable(true);
        preview = new ImageView(getContext());
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        SeekBar slider = new SeekBar(getContext());
        slider.setMax(maxValue);
        slider.setProgress(neutralValue);
        root.addView(slider);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText("Cancel");
        Button apply = new Button(getContext());
        apply.setText("Apply");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(apply, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        source = BitmapFactory.decodeFile(inputPath);
        value = neutralValue;
        preview.setImageBitmap(source);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value = progress;
                preview.setImageBitmap(apply(source, value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        cancel.setOnClickListener(v -> getFragmentManager().popBackStack());
        apply.setOnClickListener(v -> save());
        return root;
    }

    private void save() {
        File output = new File(getContext().getCacheDir(), "EDIT_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(output)) {
            apply(source, value).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        this.output.deliver(output.getPath());
        getFragmentManager().popBackStack();
    }

    protected static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    protected static Bitmap mapPixels(Bitmap source, PixelOp op) {
        int[] pixels = pixels(source);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.apply(pixels[i]);
        }
        return Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Each of red, green and blue through the same op, clamped to 0..255; alpha kept. */
    protected static Bitmap mapChannels(Bitmap source, PixelOp op) {
        return mapPixels(source, c -> (c & 0xFF000000) | clamp(op.apply((c >> 16) & 0xFF)) << 16
                | clamp(op.apply((c >> 8) & 0xFF)) << 8 | clamp(op.apply(c & 0xFF)));
    }

    protected static int clamp(int channel) {
        return Math.max(0, Math.min(255, channel));
    }

    protected static int rgb(int alphaFrom, int r, int g, int b) {
        return (alphaFrom & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }
}
