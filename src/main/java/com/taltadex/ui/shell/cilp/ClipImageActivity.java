/*
 * Crops an image file to its centered square, scales it to 400 by 400 pixels and writes it as a
 * JPEG into the cache directory. It returns the saved file's path as the result. The source path
 * arrives in the cilp_path extra and is decoded at creation. The submit button then does the crop,
 * save, result and finish in one step.
 */
package com.taltadex.ui.shell.cilp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.yiisports.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：cilp_path 传入图片路径，裁成居中正方形，结果以 crop_image 返回
 */
@EActivity(inject = true, layout = R.layout.v5_clip_image)
@EWindow(title = "裁剪头像")
public class ClipImageActivity extends BaseShellPage {
    /**
     * Output side in pixels. The square is scaled to this size whatever its source size, up or
     * down.
     */
    private static final int CLIP_SIZE = 400;

    @Extra("cilp_path")
    String cilpPath;

    @ViewById(R.id.clipImage)
    ImageView clipImage;

    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing path or a file that cannot be decoded shows a toast and finishes the page.
        // This is why onClick can treat bitmap as non-null.
        bitmap = cilpPath != null ? BitmapFactory.decodeFile(cilpPath) : null;
        if (bitmap == null) {
            TyfAppUtils.showToast(getActivity(), "图片没找到");
            finish();
            return;
        }
        clipImage.setImageBitmap(bitmap);
    }

    @Click(R.id.btnSubmit)
    void onClick(View v) {
        // Center square example: for a 1200x800 image the side is 800, the x offset is
        // (1200-800)/2 = 200 and the y offset is 0.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        Bitmap clipped = Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true);
        // The file name is fixed, so each crop overwrites the previous one in the cache directory.
        File file = new File(getActivity().getCacheDir(), "crop_image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saves as JPEG at quality 90. Try-with-resources closes the stream whether or not
            // writing succeeds.
            clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            TyfAppUtils.showToast(getActivity(), "保存失败");
            // If writing fails, the page stays open with no result set, so the user can press
            // submit again.
            return;
        }
        Intent data = new Intent();
        // The caller reads the absolute path of the saved file from the crop_image extra.
        data.putExtra("crop_image", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
