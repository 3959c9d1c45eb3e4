/*
 * Shows the face picker: faces from FaceUtil's resource array are laid out in pages of 21 cells on
 * a 7-column grid inside a ViewPager with a dot indicator. Tapping a face inserts its name into
 * the attached toolbar edit text and input text, with an ImageSpan drawing the face over that
 * name; the 21st cell of every page sends a delete key instead. Resource ids are cached in
 * faceRes, which is filled both by a background thread started from initView and, on demand, by
 * the grid adapter. recycleBimmap releases the TypedArray, after which neither of these may run.
 */
package com.dorvolin.activity.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.e;
import com.taltadex.app.GlideHelper;
import com.taltadex.util.DensityUtil;
import com.taltadex.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情Viewer
 */
@SuppressLint({ "Recycle", "NewApi" })
public class FaceViewer extends LinearLayout {

	// Cells per page; this also makes position 20 of each page the delete cell.
	private static final int PAGE_FACE_NUM = 21;// 3x7
	private TextToolbar toolbar;
	private TextView inputText;
	private TypedArray faceImages;
	// Resource id per face index; a value of 0 or less means it has not been read yet.
	private int[] faceRes;
	private String[] faceNames;
	private int maxHeight = 0;
	private FaceGridAdapter[] adapters;
	private Context context;
	private int pageNum;
	private ViewPagerAdapter adapter;
	private ViewPager viewPager;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x00000002) {
				new Thread() {

					@Override
					public void run() {
						for (int i = 0; i < faceImages.length(); i++) {
							faceRes[i] = faceImages.getResourceId(i, 0);
						}
					}
				}.start();
			}
		}
	};

	public FaceViewer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FaceViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void setToolbar(TextToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void setInputText(TextView textView) {
		inputText = textView;
	}

	@SuppressLint("NewApi")
	public void initView() {
		faceImages = FaceUtil.getFaceResources(context);
		faceNames = FaceUtil.getFaceNames(context);
		faceRes = new int[faceImages.length()];
		maxHeight = DensityUtil.dpToPx(context, 30);

		LayoutParams viewPagerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1);
		LayoutParams indicatorParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
		viewPager = new ViewPager(context);
		List<View> pagerViews = createFacePage();
		adapter = new ViewPagerAdapter(pagerViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(5);
		CirclePageIndicator indicator = new CirclePageIndicator(context);
		indicator.setStrokeWidth(0);
		indicator.setPageColor(0xff595959);
		indicator.setFillColor(0xff242424);
		indicator.setRadius(DensityUtil.dpToPx(context, 3));
		int padding = DensityUtil.dpToPx(context, 8);
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setViewPager(viewPager);
		setOrientation(LinearLayout.VERTICAL);
		addView(viewPager, viewPagerParams);
		addView(indicator, indicatorParams);

		// 在子线程中预先读取全部表情的资源ID
		handler.sendEmptyMessage(0x00000002);
	}

	private List<View> createFacePage() {
		int count = faceImages.length();

		// Example: 45 faces give 2 full pages and a remainder of 3, so pageNum is 3 and the last
		// page shows faces 42 to 44.
		boolean isLeave = count % PAGE_FACE_NUM != 0;
		pageNum = count / PAGE_FACE_NUM + (isLeave ? 1 : 0);
		List<View> pagerViews = new ArrayList<View>();

		adapters = new FaceGridAdapter[pageNum];

		for (int i = 0; i < pageNum; i++) {
			GridView grid = new FaceGrid(context);
			grid.setOnItemClickListener(new FaceItemClickListener(i));
			grid.setNumColumns(7);
			adapters[i] = new FaceGridAdapter(i);
			grid.setAdapter(adapters[i]);
			pagerViews.add(grid);
		}
		return pagerViews;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every event that reaches this view, so an enclosing scrollable parent cannot
		// take over swipes between pages.
		getParent().requestDisallowInterceptTouchEvent(true);// 表情栏拦截listView点击
		return super.dispatchTouchEvent(ev);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		private List<View> chatView;

		public ViewPagerAdapter(List<View> chatView) {
			this.chatView = chatView;
		}

		@Override
		public int getCount() {
			return chatView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages act as their own keys because instantiateItem returns the stored view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are built once in createFacePage and only detached here, so they keep their
			// adapters when added again.
			container.removeView(chatView.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(chatView.get(position));
			return chatView.get(position);
		}
	}

	private final class FaceGridAdapter extends BaseAdapter {

		private int page;

		public FaceGridAdapter(int page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// Every page reports all 21 cells, so extra cells on the last page still exist as
			// blank, clickable views.
			return PAGE_FACE_NUM;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv;
			// New cells fill the column width and are 30 dp high; reused views keep the params
			// they already have.
			if (convertView == null) {
				iv = new ImageView(context);
				iv.setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.MATCH_PARENT, maxHeight));
			} else {
				iv = (ImageView) convertView;
			}

			// Global face index = page * 21 + position, e.g. page 2, position 3 gives 45; cells
			// past the end get their image cleared.
			if (page * PAGE_FACE_NUM + position < faceRes.length) {
				// Reads the id here if the preload thread has not stored it yet.
				if (faceRes[page * PAGE_FACE_NUM + position] <= 0) {
					faceRes[page * PAGE_FACE_NUM + position] = faceImages
							.getResourceId(page * PAGE_FACE_NUM + position, 0);
				}

				GlideHelper
						.with(context)
						.load(faceRes[page * PAGE_FACE_NUM + position])
						.diskCacheStrategy(e.b).into(iv);
			} else {
				iv.setImageDrawable(null);
			}
			return iv;
		}
	}

	private class FaceItemClickListener implements AdapterView.OnItemClickListener {

		private int pageIndex = 0;

		public FaceItemClickListener(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 20 on any page; the same key event goes to both the toolbar edit text and
			// the input text when both are set.
			if ((position + 1) % PAGE_FACE_NUM == 0) {// 删除
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL);
				if (toolbar != null)
					toolbar.getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, event);
				if (inputText != null)
					inputText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
			} else {
				int index = pageIndex * PAGE_FACE_NUM + position;
				// 最后一页的空白格子没有表情
				if (index >= faceRes.length)
					return;
				int resource = faceRes[index];
				String name = faceNames[index];
				if (toolbar != null)
					setFace(toolbar.getEditText(), name, resource);
				if (inputText != null)
					setFace(inputText, name, resource);
			}
		}

		private void setFace(TextView view, String name, int resource) {
			// The target needs editable text and a selection start of 0 or more.
			int index = view.getSelectionStart();
			Editable edit = view.getEditableText();

			// insert returns the same Editable, so the span lands on the live text over exactly
			// the inserted name, e.g. a 4-character name inserted at cursor 10 covers 10..14.
			Spannable spannable = edit.insert(index, name);

			Drawable faceDrawable = getResources().getDrawable(resource);
			int faceSize = DensityUtil.dpToPx(context, 18);
			// A fixed 18 dp square, independent of the face size used when comments are shown.
			faceDrawable.setBounds(0, 0, faceSize, faceSize);
			ImageSpan imageSpan = new ImageSpan(faceDrawable, name + ".png",
					ImageSpan.ALIGN_BOTTOM);
			spannable.setSpan(imageSpan, index, index + name.length(), 33);
		}
	}

	/**
	 * 表情图片移入回收堆时回收其Bitmap
	 */
	private class FaceGrid extends GridView implements AbsListView.RecyclerListener {

		int verticalSpa = 0;

		public FaceGrid(Context context) {
			super(context);
			if (verticalSpa <= 0) {
				verticalSpa = DensityUtil.dpToPx(context, 12);
			}
			this.setVerticalSpacing(verticalSpa);
			this.setPadding(0, 10, 0, 0);
		}

		@Override
		public void onMovedToScrapHeap(View view) {
			if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				BitmapDrawable image = (BitmapDrawable) imageView.getDrawable();
				if (image != null && image.getBitmap() != null
						&& !image.getBitmap().isRecycled()) {
					image.getBitmap().recycle();
				}
			}
		}
	}

	// 释放表情资源
	public void recycleBimmap() {
		// faceImages is null afterwards, so no grid cell may be bound and the preload thread must
		// have finished before this call.
		faceImages.recycle();
		faceImages = null;
		System.gc();
	}
}
