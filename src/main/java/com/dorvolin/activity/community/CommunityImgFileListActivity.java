/*
 * Lists the device's image folders as a grid and opens the picture picker for the tapped folder.
 * initView asks AlbumImageLoader to group images by folder and turns each group into a map of
 * name, count and first path for the adapter. It keeps the original list so a click can pass the
 * matching FileTraversal to CommunityImgsActivity as the "data" parcel. Folder thumbnails are
 * cached per position in bitmaps and recycled in onDestroy, and the static fileActivity lets
 * CommunityImgsActivity close this screen after a selection is sent.
 */
package com.dorvolin.activity.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.BaseActivity;
import com.taltadex.app.EWindow;
import com.yiisports.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片分类ViewActivity
 */
@EWindow(title = "图库")
public class CommunityImgFileListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private GridView gridView; // 分类列表
	private AlbumImageLoader util;
	private List<FileTraversal> locallist; // 分类结果列表
	private CommunityImgFileListAdapter listAdapter; // 分类适配器
	/**
	 * Set in initView and cleared in onDestroy, so it is non-null only while this screen exists.
	 */
	public static CommunityImgFileListActivity fileActivity; // 保存在一个静态Activity中，方便另外一个Activity关闭它
	/**
	 * One slot per folder, indexed by grid position; allocated by the adapter constructor and
	 * filled as thumbnails arrive.
	 */
	private Bitmap[] bitmaps;// 保存图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_img_file_list_layout);
		initView();
	}

	private void initView() {
		fileActivity = this;
		gridView = (GridView) findViewById(R.id.listView1);
		util = new AlbumImageLoader(this);
		locallist = util.groupImagesByFolder();
		List<HashMap<String, String>> listdata = new ArrayList<HashMap<String, String>>();
		// A null result leaves listdata empty, giving an empty grid.
		if (locallist != null) {
			for (int i = 0; i < locallist.size(); i++) {
				HashMap<String, String> temp = new HashMap<String, String>();
				temp.put("filecount", locallist.get(i).filePaths.size() + "");
				// The first path of each folder serves as its cover image.
				temp.put("imgpath", locallist.get(i).filePaths.get(0) == null ? null
						: locallist.get(i).filePaths.get(0));
				temp.put("filename", locallist.get(i).filename);
				listdata.add(temp);
			}
		}
		listAdapter = new CommunityImgFileListAdapter(this, listdata);
		gridView.setAdapter(listAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CommunityImgsActivity.class);
		Bundle bundle = new Bundle();
		// Grid positions match locallist indices because listdata was built in the same order.
		bundle.putParcelable("data", locallist.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class CommunityImgFileListAdapter extends BaseAdapter {
		String filename = "filename";
		String filecount = "filecount";
		String imgpath = "imgpath";
		Context context;
		List<HashMap<String, String>> listdata;
		List<View> holderlist;
		private int index = -1;

		public CommunityImgFileListAdapter(Context context,
				List<HashMap<String, String>> listdata) {
			this.context = context;
			this.listdata = listdata;
			// Sized here from listdata so every position has a cache slot before getView runs.
			bitmaps = new Bitmap[listdata.size()];
			holderlist = new ArrayList<View>();
		}

		@Override
		public int getCount() {
			return listdata.size();
		}

		@Override
		public Object getItem(int position) {
			return listdata.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemHolder holder;
			View view;
			// The else branch reuses the view stored at this position in holderlist; views are
			// appended in the order they are created.
			if (position != index && position > index) {
				holder = new ItemHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.comunity_img_file_item_layout, null);
				holder.photo = (ImageView) view
						.findViewById(R.id.filephoto_imgview);
				holder.name = (TextView) view
						.findViewById(R.id.filename_textview);
				view.setTag(holder);
				holderlist.add(view);
			} else {
				holder = (ItemHolder) holderlist.get(position).getTag();
				view = holderlist.get(position);
			}
			// The label is the folder name followed by its image count in parentheses, e.g.
			// "Camera (12)".
			holder.name.setText(listdata.get(position).get(filename) + " ("
					+ listdata.get(position).get(filecount) + ")");
			// A cached thumbnail is shown directly; otherwise the loader fills the view and the
			// callback stores the bitmap under this position for later calls.
			if (bitmaps[position] == null) {
				util.loadThumbnails(holder.photo, new CommunityImgsActivity.ImgCallBack() {
					@Override
					public void resultImgCall(ImageView imgView,
							Bitmap bitmap) {
						bitmaps[position] = bitmap;
						imgView.setImageBitmap(bitmap);
					}
				}, listdata.get(position).get(imgpath));
			} else {
				holder.photo.setImageBitmap(bitmaps[position]);
			}
			return view;
		}

		class ItemHolder {
			public ImageView photo;
			public TextView name;
		}

	}

 

	@Override
	public void onDestroy() {
		super.onDestroy();
		fileActivity = null;
		// Recycles each cached thumbnail once, skipping slots never filled and bitmaps already
		// recycled.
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
