/*
 * Shows a list of image URLs either as one image sized from its own proportions or as rows of up
 * to three square cells. Everything fits in five-sevenths of the screen width minus 40 dp.
 * setResourcePics, or the list constructor, rebuilds the children through initView. The URL
 * helpers read each image's pixel size from its file name and add a size query. onLayout then
 * places the children itself, left to right, and wraps once maxWidth is passed.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltadex.app.GlideHelper;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.util.DensityUtil;
import com.yiisports.app.R;

import java.util.List;

public class ShowUserImageLayout extends LinearLayout {
	private Context context;
	//图片区域宽度，后续根据所需做调整
	private int parentWidth = 0;
	private int maxWidth = 0;
	/**
	 * The gap in pixels between cells and between rows. It is converted from VIEW_DIP in the
	 * constructors.
	 */
	private int VIEW_MARGIN = 0;
	private List<String> resources;
	private int VIEW_DIP = 10;
	private int GRID_IMG_PX = 0;
	/**
	 * The width and height for the single-image case. getWrapUrlFromUrl fills them before initView
	 * reads them.
	 */
	private int[] imgParams = new int[2];

	public ShowUserImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		VIEW_MARGIN = DensityUtil.dpToPx(context, VIEW_DIP);
	}
	public ShowUserImageLayout(Context context,
			List<String> resourcePics,int with) {
		super(context);
		this.context = context;
		this.resources = resourcePics;
		
		VIEW_MARGIN = DensityUtil.dpToPx(context, VIEW_DIP);
		initView();
	}
	
	
	public void setViewMargin(int dip) {
		VIEW_DIP = dip;
		this.requestLayout();
	}
	
	public interface OnLayoutCompleteListener {
		public void onComplete(ShowUserImageLayout instance, int width, int height);
	}
	
	public void setOnLayoutCompleteListener(OnLayoutCompleteListener listener) {

	}
	
	public void setResourcePics(List<String> resourcePics,int width) {
		this.resources = resourcePics;
		initView();
    }
	
	private void initView() {
		this.setOrientation(LinearLayout.VERTICAL);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Example: if the screen is 1080 px wide and 40 dp is 120 px, parentWidth is 960 and
		// maxWidth is 685. With a 30 px margin, GRID_IMG_PX is (685-120)/3 = 188.
		parentWidth = DensityUtil.getScreenSize(manager)[0] - DensityUtil.dpToPx(context, 40.0F);  //最大宽度
		maxWidth = parentWidth * 5 / 7;
		GRID_IMG_PX = (maxWidth - VIEW_MARGIN * 4) / 3;//设置多图时候的图片以及容器的宽度
		removeAllViews();
		if(resources == null || resources.size() == 0)
			return;

		int rows = resources.size() / 3 + (resources.size() % 3 > 0 ? 1 : 0);
		int parentViewWidth = GRID_IMG_PX;
		ViewGroup.LayoutParams parMatchWidth = new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, parentViewWidth);
		LinearLayout newRow = null;
		if (resources.size() == 1) {
			// This call must come before imgParams is read below, because it fills imgParams as a
			// side effect.
			String imgUrl = getWrapUrlFromUrl(resources.get(0));
			imgUrl = TyfAppUtils.buildResizedImageUrl(imgUrl, 0, 0);
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams imgNew = new ViewGroup.LayoutParams(imgParams[0], imgParams[1]);
			iv.setLayoutParams(imgNew);
			GlideHelper.withApplication(context)
					.load(imgUrl)
					.placeholder(R.drawable.nodata_userheader).into(iv);
			addView(iv);
		} else {
	
			// Sets this view's height to all rows plus the gaps between them. For example, 5
			// images make 2 rows, which gives 188*2 + 30 = 406.
			setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					GRID_IMG_PX * rows + VIEW_MARGIN*(rows-1)));
			int h = GRID_IMG_PX;
			int w = GRID_IMG_PX;
			ViewGroup.LayoutParams img = new ViewGroup.LayoutParams(w, h);
			for (int i = 0; i < resources.size(); i++) {
				if (i % 3 == 0 || newRow == null) {
					newRow = new LinearLayout(context);
					newRow.setOrientation(LinearLayout.HORIZONTAL);
					newRow.setLayoutParams(parMatchWidth);
				}
				String imgUrl = getGridImgUrl(resources.get(i));
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(img);
				GlideHelper.withApplication(context)
						.load(imgUrl)
						.placeholder(R.drawable.nodata_userheader).into(iv);
				LinearLayout tmp = new LinearLayout(context);
				// A spacer VIEW_MARGIN wide follows every cell, so a full row is 3 × (cell +
				// margin) wide.
				tmp.setLayoutParams(new LayoutParams(VIEW_MARGIN, GRID_IMG_PX));
				if (newRow != null) {
					newRow.addView(iv);
					newRow.addView(tmp);
				}
				if (i % 3 == 2) {
					addView(newRow);
					newRow = null;
				}
				// Adds a last row that holds fewer than three images, because the i % 3 == 2 check
				// above never adds it.
				if (newRow != null && i == resources.size() - 1) {
					addView(newRow);
					newRow = null;
				}
			}
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {


		int childCount = this.getChildCount();
		int currentWidth = 0;
		int currentHeight = 0;
		
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int width = child.getLayoutParams().width;
			int height = child.getLayoutParams().height;
			// A layout width of 1 or less, which includes the negative WRAP_CONTENT and
			// MATCH_PARENT constants, is replaced by the measured size when one exists.
			if(width <= 1 && child.getMeasuredWidth() != 0) {
				width = child.getMeasuredWidth();
				height = child.getMeasuredHeight();
			}
			currentWidth += width + VIEW_MARGIN;
			
			// y is the child's bottom edge, and every earlier line is assumed to be this child's
			// height. With 654 px rows, 188 px cells and a 30 px margin, row one spans x 30 to
			// 684. Row two passes 715, so currentWidth resets to 684 and the row lands at y 218 to
			// 406.
			int y = (VIEW_MARGIN + height) * currentHeight + height;
			if(currentWidth > maxWidth + VIEW_MARGIN) {
				currentWidth = width + VIEW_MARGIN;
				currentHeight ++;
				y = (VIEW_MARGIN + height) * currentHeight + height;
			}
			int x = currentWidth;
			child.layout(x -width, y - height, x, y);

		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 处理多图片，根据是横图还是竖图来设置默认宽高
	 */
	private String  getWrapUrlFromUrl(String imgUrl) {
		int lastUnderLinePos = imgUrl.lastIndexOf("_");
		int endPos = imgUrl.lastIndexOf("x");//图片大小 大写还是小写？
		int suffixPos = imgUrl.lastIndexOf(".");
		String imgWrapperUrl = imgUrl;
		// Reads the size from a name such as a_800x600.jpg, which gives w=800 and h=600. A
		// landscape or square image gets maxWidth as its width (685, height 685*600/800 = 513) and
		// asks for ?w=685. A portrait image gets maxWidth as its height. A name without this
		// pattern throws an exception out of initView.
		String defaultW = imgUrl.substring(lastUnderLinePos + 1, endPos);
		String defaultH = imgUrl.substring(endPos + 1, suffixPos);//后续可抛出异常
		int w = Integer.parseInt(defaultW);
		int h = Integer.parseInt(defaultH);
		Boolean horizontalImg = w >= h ? true : false;
		
		if(horizontalImg) {
			imgParams[0] = maxWidth;
			imgParams[1] = (int)(Integer.valueOf(maxWidth).floatValue() * Integer.valueOf(h).floatValue() 
					/ Integer.valueOf(w).floatValue());
			imgWrapperUrl += "?w="+maxWidth;
		}else {
			imgParams[1] = maxWidth;
			imgParams[0] = (int)(Integer.valueOf(maxWidth).floatValue() * Integer.valueOf(w).floatValue() 
					/ Integer.valueOf(h).floatValue());
			imgWrapperUrl += "?h="+maxWidth;
		}
		 return imgWrapperUrl;
	}
	
	private String  getGridImgUrl(String imgUrl) {
		int lastUnderLinePos = imgUrl.lastIndexOf("_");
		int endPos = imgUrl.lastIndexOf("x");//图片大小
		int suffixPos = imgUrl.lastIndexOf(".");
		String imgWrapperUrl = imgUrl;
			String defaultW = imgUrl.substring(lastUnderLinePos + 1, endPos);
			String defaultH = imgUrl.substring(endPos + 1, suffixPos);//后续可抛出异常
			int w = Integer.parseInt(defaultW);
			int h = Integer.parseInt(defaultH);
			Boolean horizontalImg = w >= h ? true : false;
			
			// Limits the shorter side to the cell size. A landscape image asks for ?h=188 and a
			// portrait one for ?w=188, so CENTER_CROP can fill the square cell.
			if(horizontalImg) {
				
				imgWrapperUrl += "?h="+GRID_IMG_PX;
			}else {
				
				imgWrapperUrl += "?w="+GRID_IMG_PX;
			}
		
		 return imgWrapperUrl;
	}
	
}
