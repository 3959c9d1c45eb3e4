/*
 * Loads gallery images from the media store and decodes them into smaller bitmaps. queryImagePaths
 * reads every external image path, and groupImagesByFolder groups those paths by parent directory
 * name. decodeSampledUri measures an image before decoding it at a sample rate near a requested
 * size. loadThumbnails runs that decoding in a ThumbnailTask off the main thread and hands the
 * result, with its ImageView, to a CommunityImgsActivity.ImgCallBack. Every instance method reads
 * through the Context given to the constructor.
 */
package com.dorvolin.activity.community;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AlbumImageLoader {
    /**
     * Supplies the ContentResolver for the media query and for opening image streams.
     */
    Context context;

    /**
     * The first decode only reads the bounds, and the sample size comes from the width alone: 900
     * px gives 1, 1000 px gives 2 and 2500 px gives 4. Any exception, including division by a zero
     * height, makes the method return null.
     */
    public static Bitmap decodeScaledBitmap(String path) {
        Bitmap res = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);//先测量大小
            int width = options.outWidth;
            int height = options.outHeight;
            float radio = width / height;
            int destWidth = 480;
            int destHeight = 480;
            // 计算缩放后大小
            if (width > height) {
                destHeight = destWidth * height / width;
            } else {
                destWidth = destHeight * width / height;
            }
            // 计算inSampleSize
            options = new BitmapFactory.Options();
            int be = 1;
            if (width <= 480) {
                be = 1;
            }
            if (width > 480 && width <= 960) {
                be = 1;
            }
            if (width > 960 && width <= 1920) {
                be = 2;
            }
            if (width > 1920) {
                be = 4;
            }
            // 真正解码
            options.inJustDecodeBounds = false;
            options.outHeight = destHeight;
            options.outWidth = destWidth;
            options.inSampleSize = be;
            res = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    public AlbumImageLoader(Context context) {
        this.context = context;
    }

    /**
     * 查找图片
     */
    public ArrayList<String> queryImagePaths() {
        Uri mImageUri = null;
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The pick intent only carries the external images content URI, which getData hands back
        // for the query.
        mImageUri = pickIntent.getData();

        ArrayList<String> imgsPath = new ArrayList<String>();
        // 图片路径列
        String[] thumbCols = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(mImageUri,
                thumbCols, null, null, null);

        while (cursor.moveToNext()) {
            String imgPath = cursor.getString(0);

            // Only the path column is requested, so column 0 is the path; results keep the
            // cursor's order.
            imgsPath.add(new File(imgPath).getAbsolutePath());
        }
        return imgsPath;
    }

    /**
     * 分组后的文件夹集合
     */
    public List<FileTraversal> groupImagesByFolder() {
        // Groups by the last directory name alone, so same-named folders under different parents
        // share one group. Example: /s/DCIM/x.jpg, /s/Camera/y.jpg and /s/DCIM/z.jpg give Camera
        // [y] and DCIM [z, x].
        List<FileTraversal> folders = new ArrayList<FileTraversal>();
        List<String> allImaPaths = queryImagePaths();
        if (allImaPaths == null) return folders;

        List<String> folderNameList = new ArrayList<String>();
        for (String imagePath : allImaPaths) {
            String folderName = getFolderName(imagePath);
            folderNameList.add(folderName);
        }

        // The TreeSet drops duplicate names and sorts them alphabetically, which fixes the order
        // of the returned groups.
        Set<String> folderNameSet = new TreeSet<String>();
        for (int i = 0; i < folderNameList.size(); i++) {
            folderNameSet.add(folderNameList.get(i));
        }
        String[] folderNames = folderNameSet.toArray(new String[0]);
        for (int i = 0; i < folderNames.length; i++) {
            String folderNam = folderNames[i];
            FileTraversal folder = new FileTraversal();
            folder.filename = folderNam;
            folders.add(folder);
        }

        for (int i = 0; i < folders.size(); i++) {
            // Paths are scanned from the end, so each group lists its images in reverse query
            // order.
            for (int j = allImaPaths.size() - 1; j >= 0; j--) {
                if (folders.get(i).filename.equals(getFolderName(allImaPaths.get(j)))) {
                    folders.get(i).filePaths.add(allImaPaths.get(j));
                }
            }
        }
        return folders;
    }


    // 根据缩放比例读取文件，生成Bitmap
    public Bitmap decodeSampledUri(Uri uri, int reqWidth, int reqHeight)
            throws FileNotFoundException {
        // Decodes in two passes and opens the stream twice, because the bounds pass consumes it.
        // Sampling applies only when the image exceeds the request in both dimensions, using the
        // larger ratio. For a 200x200 request, 1000x600 gives ratios 5 and 3, so inSampleSize is
        // 5; 1000x150 has a height ratio of 1 and decodes at full size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 只解析图片边沿，获取宽高
        opts.inJustDecodeBounds = true;
        InputStream boundsStream = context.getContentResolver()
                .openInputStream(uri);
        BitmapFactory.decodeStream(boundsStream, null, opts);
        if (boundsStream != null) {
            try {
                boundsStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int widthRatio = (int) Math.ceil((float) opts.outWidth / reqWidth);
        int heightRatio = (int) Math.ceil((float) opts.outHeight / reqHeight);

        if ((widthRatio > 1) && (heightRatio > 1)) {
            // 设置采样率
            if (widthRatio > heightRatio) {
                opts.inSampleSize = widthRatio;
            } else {
                opts.inSampleSize = heightRatio;
            }
        }
        // 真正解码图片
        opts.inJustDecodeBounds = false;
        InputStream inputStream = context.getContentResolver()
                .openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 获取文件夹名称
     */
    public String getFolderName(String imagePath) {
        // Returns the second-to-last segment: /storage/DCIM/a.jpg splits into empty, storage, DCIM
        // and a.jpg, giving DCIM. A path with no slash makes the index -1 and throws.
        String[] strings = imagePath.split("/");
        if (strings != null) {
            return strings[strings.length - 2];
        }
        return null;
    }

    public void loadThumbnails(ImageView tmpImageView,
                               CommunityImgsActivity.ImgCallBack callback, String... path) {
        // Each call starts a new task; all the given paths go to that one task, which delivers a
        // single bitmap.
        new ThumbnailTask(tmpImageView, callback).execute(path);
    }

    public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {

        ImageView view;
        CommunityImgsActivity.ImgCallBack callback;

        ThumbnailTask(ImageView view,
                      CommunityImgsActivity.ImgCallBack callback) {
            super();
            this.view = view;
            this.callback = callback;
        }

        /**
         * 将图片加载成缩略图
         */
        @Override
        protected Bitmap doInBackground(String... paths) {
            // Each path is decoded at a 200 by 200 target, but only the last bitmap is kept. A
            // path that cannot be opened ends the loop, and the previous bitmap, or null, is
            // returned.
            Bitmap bitmap = null;
            if (paths != null) {
                try {
                    for (int i = 0; i < paths.length; i++) {
                        bitmap = decodeSampledUri(
                                Uri.fromFile(new File(paths[i])), 200, 200);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            return bitmap;
        }

        /**
         * 完成图片回调
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the callback may touch the view directly.
            deliverBitmap(result);
        }

        protected void deliverBitmap(Bitmap result) {
            super.onPostExecute(result);
            // A null bitmap, from no paths or a failed decode, produces no callback at all.
            if (result != null) {
                callback.resultImgCall(view, result);
            }
        }
    }
}
