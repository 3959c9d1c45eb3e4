/*
 * Shows one chosen image tile with an upload progress overlay and a cancel button, and carries a
 * position index that identifies it to listeners. setProgress and setUploadResult post messages to
 * a Handler, which applies the visual changes on the thread that created the view. This lets
 * upload code running elsewhere drive the tile. Progress messages show the overlay and hide the
 * button. Result messages either switch the button to a success icon with no click action, or
 * restore it as a cancel button. Clicks on the image or the cancel button are forwarded to the two
 * listeners along with the position.
 */
package com.dorvolin.activity.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltadex.app.GlideHelper;
import com.yiisports.app.R;

import java.io.File;

@SuppressLint("HandlerLeak")
public class ImageDisplayer extends LinearLayout implements OnClickListener {

    /**
     * 显示图片的ImageView
     */
    private ImageView imageViewDisplayer;

    /**
     * 显示上传进度的View
     */
    private View showUploadView;

    /**
     * 进度条
     */
    private ProgressBar showUploadProgress;

    /**
     * 进度文本
     */
    private TextView showUploadProgressText;

    /**
     * 取消按钮
     */
    private ImageButton cancelChooseButton;

    /**
     * 显示的图片
     */
    private Bitmap showImage;

    private Context context;

    private OnCancelImageChooseListener onCancelImageChooseListener;

    private OnChooseImageClickListener onChooseImageClickListener;

    /**
     * Passed to both listeners. The AttributeSet constructor leaves it at 0 until setPosition is
     * called.
     */
    private int position;

    public ImageDisplayer(Context context, int position) {
        super(context);
        this.context = context;
        this.position = position;
        initView();
    }

    public ImageDisplayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent, then added below so that it fills this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_image_displayer_layout, null);
        showUploadView = view.findViewById(R.id.showProgressLayout);
        showUploadProgress = (ProgressBar) view.findViewById(R.id.uploadProgress);
        showUploadProgressText = (TextView) view.findViewById(R.id.uploadProgressText);
        imageViewDisplayer = (ImageView) view.findViewById(R.id.imageViewDisplayer);
        imageViewDisplayer.setOnClickListener(this);
        cancelChooseButton = (ImageButton) view.findViewById(R.id.cancelChooseButton);
        cancelChooseButton.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnCancelImageChooseListener(OnCancelImageChooseListener onCancelImageChooseListener) {
        this.onCancelImageChooseListener = onCancelImageChooseListener;
    }

    public void setOnChooseImageClickListener(OnChooseImageClickListener onChooseImageClickListener) {
        this.onChooseImageClickListener = onChooseImageClickListener;
    }

    /**
     * The bitmap is kept so getDisplayImage can return it. setDisplayImageUrl does not update it,
     * so after that call getDisplayImage still returns the last bitmap set here, or null.
     */
    public void setDisplayImage(Bitmap image) {
        this.showImage = image;
        imageViewDisplayer.setImageBitmap(image);
    }

    /**
     * Loads a local file path through Glide and shows the placeholder until the image is ready.
     */
    public void setDisplayImageUrl(String filePath) {
        GlideHelper.withApplication(context)
                .load(new File(filePath))
                .placeholder(R.drawable.nodata_list_cf)
                .into(imageViewDisplayer);
    }

    public Bitmap getDisplayImage() {
        return showImage;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setProgress(int progress) {
        // Negative values become 0. There is no upper clamp, so any value of 100 or more is
        // treated as finished.
        progress = progress >= 0 ? progress : 0;
        Message message = new Message();
        message.what = 1;
        message.arg1 = progress;
        handle.sendMessage(message);
    }

    @SuppressLint("HandlerLeak")
    private Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int progress = msg.arg1;
                if (showUploadView.getVisibility() != View.VISIBLE) {
                    showUploadView.setVisibility(View.VISIBLE);
                }
                showUploadProgress.setProgress(progress);
                showUploadProgressText.setText(progress + "%");
                if (cancelChooseButton.getVisibility() != View.GONE) {
                    cancelChooseButton.setVisibility(View.GONE);
                }
                // At 100 the overlay is hidden and the button gets the success icon and loses its
                // click listener. The button stays hidden until a result message makes it visible.
                if (progress >= 100) {
                    showUploadView.setVisibility(View.GONE);
                    cancelChooseButton.setBackgroundResource(R.drawable.comment_upload_success);
                    cancelChooseButton.setOnClickListener(null);
                }
            }

            if (msg.what == 2) {
                // arg1 1 means success and shows the success icon without a click action. Any
                // other value restores the cancel icon and its listener, so the user can remove
                // the image.
                if (msg.arg1 == 1) {
                    showUploadProgress.setProgress(100);
                    showUploadView.setVisibility(View.GONE);
                    cancelChooseButton.setVisibility(View.VISIBLE);
                    cancelChooseButton.setBackgroundResource(R.drawable.comment_upload_success);
                    cancelChooseButton.setOnClickListener(null);
                } else {
                    showUploadView.setVisibility(View.GONE);
                    cancelChooseButton.setVisibility(View.VISIBLE);
                    cancelChooseButton.setBackgroundResource(R.drawable.comment_cancel_choose);
                    cancelChooseButton.setOnClickListener(ImageDisplayer.this);
                }
            }
        }
    };

    /**
     * Message code 2 carries the result in arg1: 1 for success and 0 for failure.
     */
    public void setUploadResult(boolean result) {
        Message message = new Message();
        message.arg1 = result ? 1 : 0;
        message.what = 2;
        handle.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener, so the view id decides which callback fires.
        if (v.getId() == R.id.cancelChooseButton) {
            if (onCancelImageChooseListener != null) {
                onCancelImageChooseListener.onCancelClick(this, position);
            }
        }
        if (v.getId() == R.id.imageViewDisplayer) {
            if (onChooseImageClickListener != null) {
                onChooseImageClickListener.onImageClick(position);
            }
        }
    }

    public interface OnCancelImageChooseListener {
        void onCancelClick(ImageDisplayer imageDisplayer, int position);
    }

    public interface OnChooseImageClickListener {
        void onImageClick(int position);
    }

}
