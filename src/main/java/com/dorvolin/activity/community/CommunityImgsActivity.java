/*
 * Shows the images of one folder in a grid and lets the user pick up to ten of them. onCreate
 * takes the FileTraversal passed as the "data" extra, titles the screen with its folder name and
 * gives its paths to ImgsAdapter. Tapping a cell runs onItemClickClass, which toggles the cell's
 * checkbox, adds or removes the path in filelist and updates the confirm button's count and
 * background. sendfiles broadcasts the chosen paths under ACTION_IMG_CHOOSE and closes both this
 * screen and the folder list. Thumbnails are cached per position in bitmaps and recycled in
 * onDestroy.
 */
package com.dorvolin.activity.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.BaseActivity;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class CommunityImgsActivity extends BaseActivity {
	private GridView imgGridView;
	private AlbumImageLoader util;
	private ImgsAdapter imgsAdapter;
	private FileTraversal fileTraversal;
	private Bundle bundle;
	private Button choise_button;
	/**
	 * Selected paths in tap order; each cell's checkbox mirrors whether its path is here.
	 */
	private ArrayList<String> filelist;
	/**
	 * Receivers of this broadcast read the chosen paths from the "files" string list extra.
	 */
	public static final String ACTION_IMG_CHOOSE = "action_imgs_choose";
	private Bitmap[] bitmaps;

 
	@Override
	@SuppressLint("UseSparseArrays")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_photo_grally_layout);
		imgGridView = (GridView) findViewById(R.id.gridView1);
		bundle = getIntent().getExtras();
		// Requires the starting Intent to carry a FileTraversal under "data", as the folder list
		// supplies.
		fileTraversal = bundle.getParcelable("data");
		TextView title = (TextView) findViewById(com.amar.library.R.id.title);
		title.setText(fileTraversal.filename);
		// onItemClickClass is a field initializer, so it already exists when passed here.
		imgsAdapter = new ImgsAdapter(this, fileTraversal.filePaths, onItemClickClass);
		imgGridView.setAdapter(imgsAdapter);
		choise_button = (Button) findViewById(R.id.chooseButton);
		filelist = new ArrayList<String>();
		util = new AlbumImageLoader(this);
	}

	
	/**
	 * 返回按钮执行方法
	 */
	public void tobreak(View v) {
		finish();
	}

	/**
	 * 确定后。发送事件
	 */
	public void sendfiles(View view) {
		// With nothing selected the user gets a toast and the screen stays open.
		if (filelist.size() <= 0) {
			TyfAppUtils.showToast((Context) this, (CharSequence) "你还没选择图片呢！");
			return;
		} else {
			Intent intent = new Intent();
			intent.setAction(ACTION_IMG_CHOOSE);
			intent.putStringArrayListExtra("files", filelist);
			sendBroadcast(intent);
			finish();
			// Also closes the folder list, which the static reference makes reachable from here.
			if (CommunityImgFileListActivity.fileActivity != null) {
				CommunityImgFileListActivity.fileActivity.finish();
			}
		}
	}

	/**
	 * Delivers a loaded thumbnail together with the view it was requested for.
	 */
	public interface ImgCallBack {
		void resultImgCall(ImageView imgView, Bitmap bitmap);
	}

	OnItemClickClass onItemClickClass = new OnItemClickClass() {
		@Override
		public void OnItemClick(View v, int Position, CheckBox sFlag, View checkLayout, ImageView checkImage) {
			String path = fileTraversal.filePaths.get(Position);
			// The checkbox state sets the direction of the toggle: checked cells are deselected,
			// others are selected if room remains.
			if (sFlag.isChecked()) {
				sFlag.setChecked(false);
				filelist.remove(path);
				// The label shows the current count out of the limit of ten, e.g. three picks give
				// "(3/10)".
				choise_button.setText("确定(" + filelist.size() + "/10)");
				if (filelist.size() <= 0) {
					choise_button.setBackgroundResource(R.drawable.comunity_img_choose_no_sure);
				} else {
					choise_button.setBackgroundResource(R.drawable.community_img_choose_sure);
				}
				checkLayout.setVisibility(View.GONE);
				checkImage.setImageResource(R.drawable.community_img_nochoose);
			} else {
				// An eleventh pick is refused with a toast and nothing else changes.
				if (filelist != null && filelist.size() >= 10) {
					TyfAppUtils.showToast((Context) CommunityImgsActivity.this, (CharSequence) "最多只允许发10张图片哦！");
				} else {
					sFlag.setChecked(true);
					filelist.add(path);
					choise_button.setText("确定(" + filelist.size() + "/10)");
					if (filelist.size() <= 0) {
						choise_button.setBackgroundResource(R.drawable.comunity_img_choose_no_sure);
					} else {
						choise_button.setBackgroundResource(R.drawable.community_img_choose_sure);
					}
					checkLayout.setVisibility(View.VISIBLE);
					checkImage.setImageResource(R.drawable.community_img_choose);
				}
			}
		}
	};

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox sFlag, View checkLayout, ImageView checkImage);
	}

	private class ImgsAdapter extends BaseAdapter {
		Context context;
		List<String> data;
		OnItemClickClass onItemClickClass;
		List<View> holderlist; 

		public ImgsAdapter(Context context, List<String> data, OnItemClickClass onItemClickClass) {
			this.context = context;
			this.data = data;
			this.onItemClickClass = onItemClickClass;
			// Allocates the activity-wide cache with one slot per path, replacing any earlier
			// array.
			bitmaps = new Bitmap[data.size()];
			holderlist = new ArrayList<View>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Highest position inflated so far; -1 until the first call.
		 */
		private int index = -1;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			View view;
			// When positions first arrive in increasing order, each new view lands in holderlist
			// at the index of its position. E.g. calls for 0, 1, 2 inflate three views and set
			// index to 2; a later call for 1 takes holderlist.get(1).
			if (position != index && position > index) {
				index = position;
				view = LayoutInflater.from(context).inflate(R.layout.community_imgs_item_layout, null);
				vh = new ViewHolder();
				vh.image = (ImageView) view.findViewById(R.id.imageView1);
				vh.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
				vh.checkLayout = view.findViewById(R.id.checkLayout);
				vh.checkImage = (ImageView) view.findViewById(R.id.checkImg);
				view.setTag(vh);
				holderlist.add(view); 
			} else {
				vh = (ViewHolder) holderlist.get(position).getTag();
				view = holderlist.get(position);
			}

			if (bitmaps[position] == null) {
				util.loadThumbnails(vh.image, new ImageLoadCallback(position),
						data.get(position));
			} else {
				vh.image.setImageBitmap(bitmaps[position]);
			}

			// A fresh listener on each call binds this position to the widgets of the cell that
			// shows it.
			view.setOnClickListener(new ItemClickListener(position, vh.checkBox, vh.checkLayout, vh.checkImage));
			return view;
		}

		private class ItemClickListener implements View.OnClickListener {
			CheckBox checkBox;
			int position;
			View checkLayout;
			ImageView checkImage;

			public ItemClickListener(int position, CheckBox checkBox, View checkLayout, ImageView checkImage) {
				this.position = position;
				this.checkBox = checkBox;
				this.checkLayout = checkLayout;
				this.checkImage = checkImage;
			}

			@Override
			public void onClick(View v) {
				// Forwards to the activity callback, which owns the selection state.
				if (data != null && onItemClickClass != null) {
					onItemClickClass.OnItemClick(v, position, checkBox,
							checkLayout, checkImage);
				}
			}
		}

		class ViewHolder {
			ImageView image;
			CheckBox checkBox;
			View checkLayout;
			ImageView checkImage;
		}

		public class ImageLoadCallback implements ImgCallBack {
			int position;

			public ImageLoadCallback(int position) {
				this.position = position;
			}

			@Override
			public void resultImgCall(ImageView imgView, Bitmap bitmap) {
				// Stores into the shared array so getView can reuse the bitmap and onDestroy can
				// recycle it.
				bitmaps[position] = bitmap;
				imgView.setImageBitmap(bitmap);
			}

		}

	}

	ImgCallBack imgCallBack = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView imgView, Bitmap bitmap) {
			imgView.setImageBitmap(bitmap);
		}
	};

 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles each cached thumbnail once, skipping empty slots and bitmaps already recycled.
		if (bitmaps != null && bitmaps.length > 0) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null) {
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
	}
}
