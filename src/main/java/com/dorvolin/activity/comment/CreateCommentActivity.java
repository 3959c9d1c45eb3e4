/*
 * Builds the screen for writing a comment or reply. The user types text, can open an emoji panel,
 * and can attach up to nine pictures from the gallery or the camera; everything is then submitted
 * as one multipart post. Each picked image is decoded and saved as a copy under the upload folder.
 * It is then shown as a cell in the grid and recorded in two static ordered maps that share a
 * running counter key. Upload progress is matched back onto grid cells by byte count. On success,
 * the typed text and callback name are returned to the caller and the screen closes.
 */
package com.dorvolin.activity.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvolin.activity.community.AlbumImageLoader;
import com.taltadex.app.AppContextHolder;
import com.taltadex.app.AppHelper;
import com.taltadex.app.BaseActivity;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.pojo.JsPicInfo;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.util.DensityUtil;
import com.taltadex.util.JsonUtil;
import com.taltadex.util.OnCallback;
import com.taltadex.view.KeyboardLayout;
import com.yiisports.app.R;

import app.api.request.HttpApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CreateCommentActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Compared with the entry count of chooseBitmap before the picker dialog opens, so removing an
	 * image frees a slot.
	 */
	private static final int MAX_IMG_NUM = 9;// 最多上传图片的数量
	/**
	 * Request codes given to startActivityForResult; onActivityResult matches them to tell a
	 * gallery pick from a camera shot.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;// 判断选择本地相册
	private static final int FLAG_CHOOSE_PHONE = 6;// 判断是否手机拍照
	
	private TextView inputText;
	private Button commentSubmitButton;
	/**
	 * Holds the path resolved in onActivityResult only until addChooseImage uses it; it is reset
	 * to null straight after.
	 */
	private String CHOOSE_FILE_PATH;// 选择图片路径
	/**
	 * Running key for new images. It only grows, so a removed image's key is never reused and the
	 * map keys can have gaps.
	 */
	private int chooseImageNum = 0;

	public static final String IMAGE_PATH = "My_weixin";// 默认文件目录
	public final static File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public final static File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Folder that saveToLocal writes upload copies into; it is created on screen start and again
	 * before each save if it is missing.
	 */
	public final static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/upload");// 默认存储的图片目录
	private static String localTempImageFileName = "";

	/**
	 * Static and insertion-ordered, so iteration follows the order images were added. Shared by
	 * every instance and cleared in initView and onDestroy. Keys are the decimal text of
	 * chooseImageNum.
	 */
	public static HashMap<String, Bitmap> chooseBitmap = new LinkedHashMap<String, Bitmap>();
	/**
	 * Uses the same keys as chooseBitmap and maps each to the saved copy's path; upload reads its
	 * values in order to build the file list.
	 */
	public static HashMap<String, String> chooseBitmapUrl = new LinkedHashMap<String, String>();
	private FixGridLayout fixGridLayout;
	private ProgressBar showProgressBar;
	
	private FaceViewer faceViewer;
	private int userId;
	private int contentId;//内容id
	private int contentType;//内容类型
	private String title = "";//标题
	private int commentId;//回复的评论id
	private int replyId;//回复id
	/**
	 * Returned unchanged in the result intent after a successful post.
	 */
	private String callbackFun;//网页回调
	
	private KeyboardLayout keyboardLayout;
	private HttpMultipartPost post;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_create_comment_layout);
		Intent in = getIntent();
		contentId = in.getIntExtra("contentId", 0);
		contentType = in.getIntExtra("contentType", 0);
		title = in.getStringExtra("title");
		commentId = in.getIntExtra("commentId", 0);
		replyId = in.getIntExtra("replyId", 0);
		callbackFun = in.getStringExtra("callbackFun");
		
		initView();
	}

	private void initView() {
		// The maps are static, so entries left by an earlier screen must be dropped before this
		// one adds its own.
		chooseBitmap.clear();// 清空缓存
		chooseBitmapUrl.clear();

		if (!FILE_PIC_SCREENSHOT.exists()) {
			FILE_PIC_SCREENSHOT.mkdir();
		}

		// Expects a logged-in user here; the id becomes the prefix of saved file names.
		userId = UserSession.getInstance().getUserInfo().getId();
		inputText = (TextView) findViewById(R.id.inputText);
		fixGridLayout = (FixGridLayout) findViewById(R.id.fixGridLayout);
		fixGridLayout.setOnLayoutComplete(onLayoutComplete);
		
		faceViewer = (FaceViewer) findViewById(R.id.faceViewer);
		faceViewer.setInputText(inputText);
		
		// Grid cells are 88 by 64 dp, converted to pixels for the current screen density.
		int cellWidth = DensityUtil.dpToPx(this, 88);
		int cellheight = DensityUtil.dpToPx(this, 64);
		fixGridLayout.setmCellHeight(cellheight);
		fixGridLayout.setmCellWidth(cellWidth);
		
		findViewById(R.id.addImageButton).setOnClickListener(this);
		findViewById(R.id.addFaceButton).setOnClickListener(this);
		
		commentSubmitButton = (Button) findViewById(R.id.commentSubmit);
		commentSubmitButton.setOnClickListener(this);
		showProgressBar = (ProgressBar) findViewById(R.id.showProgressBar);
		
		findViewById(R.id.reviewButton).setOnClickListener(this);
		
		inputText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean isReply = false;
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) CreateCommentActivity.this
							.getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									inputText.getWindowToken(),
									0);
					isReply = true;
				}
				return isReply;
			}
		});
		
		initKeyboardLayout();
	}
	
	/**
	 * 根据图片本地路径 添加新的图片。
	 * @param imgFileName
	 */
	private void addChooseImage(final String imgFileName) {
		// 解析输入的图像文件
		Bitmap newBitmap = AlbumImageLoader.decodeScaledBitmap(imgFileName);
		// 保存图片到本地，应该是为了上传
		String newBitmapUrl = saveToLocal(newBitmap);
		// If decoding fails, nothing is added, and saveToLocal also returns null for a null
		// bitmap, so no file is written. On success both maps get the same key, then
		// chooseImageNum is post-incremented so the cell gets the key just used; for example, the
		// third image added gets key "2" and index 2.
		if (newBitmap != null) {
			chooseBitmap.put("" + chooseImageNum, newBitmap);// 缓存到内存
			chooseBitmapUrl.put("" + chooseImageNum, newBitmapUrl);// 缓存本地路径
			ImageDisplayer item = new ImageDisplayer(CreateCommentActivity.this, chooseImageNum++);
			int cellWidth = DensityUtil.dpToPx(CreateCommentActivity.this, 90);
			
			item.setDisplayImage(newBitmap);
			item.setOnCancelImageChooseListener(onCancelImageChooseListener);
			item.setOnChooseImageClickListener(onChooseImageClickListener);
			// Each cell is added at 90 dp square; the grid then reports its new height through
			// onLayoutComplete.
			fixGridLayout.addView(item,new ViewGroup.LayoutParams(cellWidth, cellWidth));
		}
	}
	
	/**
	 * With true, the submit button is greyed and disabled and the spinner is shown while a post is
	 * pending; false restores both. Every early exit in the submit path calls it with false so the
	 * button works again.
	 */
	private void changeSubmitButton(boolean isSubmit){
		if(isSubmit){
			commentSubmitButton.setBackgroundColor(Color.parseColor("#888888"));
			commentSubmitButton.setEnabled(false);
			showProgressBar.setVisibility(View.VISIBLE);
		}else{
			commentSubmitButton.setBackgroundColor(Color.parseColor("#C6360a"));
			commentSubmitButton.setEnabled(true);
			showProgressBar.setVisibility(View.GONE);
		}
	}
	
	private ImageDisplayer.OnCancelImageChooseListener onCancelImageChooseListener = new ImageDisplayer.OnCancelImageChooseListener() {

		@Override
		public void onCancelClick(ImageDisplayer view, int index) {
			removeChooseImage(view,index);
		}
	};
	
	/**
	 * Removes the cell and both map entries under the cell's key; the counter is not rewound, so
	 * later keys stay unique.
	 */
	private void removeChooseImage(ImageDisplayer view,int index){
		if(view != null && fixGridLayout != null){
			fixGridLayout.removeView(view);
			chooseBitmap.remove(""+index);
			chooseBitmapUrl.remove(""+index);
		}
	}
	
	private ImageDisplayer.OnChooseImageClickListener onChooseImageClickListener = new ImageDisplayer.OnChooseImageClickListener() {

		@Override
		public void onImageClick(int index) {
			
			// Opens the gallery on a single item built from this cell's saved local path, starting
			// at position 0.
			ArrayList<JsPicInfo> urls = new ArrayList<JsPicInfo>(); 
			JsPicInfo item = new JsPicInfo();
			item.setUrl(chooseBitmapUrl.get(""+index));
			urls.add(item);
			
			//跳转到查看本地图片，由本地路径
			IntentNavigator.from(CreateCommentActivity.this).toGallery(urls, 0).start();
		}
	};
	
	public FixGridLayout.OnLayoutComplete onLayoutComplete = new FixGridLayout.OnLayoutComplete() {
		
		// Applies the height reported by the grid to its own layout params and requests a layout.
		// It then sets the params again from the grid's message queue, so the change also lands
		// after the current layout pass.
		public void onComplete(int height, int num) {
			final ViewGroup.LayoutParams layoutParams = fixGridLayout.getLayoutParams();
			layoutParams.height=height;
            fixGridLayout.requestLayout();
            fixGridLayout.post(new Runnable() {
				public void run() {
					fixGridLayout.setLayoutParams(layoutParams);
				}
			});
		}
	};
	
	/**
	 * Only code -3 from the keyboard listener has an effect here: it hides the emoji panel if it
	 * is visible. Any other code falls through with no action.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -3:
				if( faceViewer.getVisibility() == View.VISIBLE){
					faceViewer.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 表情显示
		case R.id.addFaceButton:
			// Toggles the emoji panel; showing it also hides the soft keyboard so the two do not
			// share the screen.
			if (faceViewer != null && faceViewer.getVisibility() == View.GONE) {
				faceViewer.setVisibility(View.VISIBLE);
				toggleSoftInputMethod(false);
			} else if(faceViewer != null && faceViewer.getVisibility() == View.VISIBLE) {
				faceViewer.setVisibility(View.GONE);
			}
			break;
		// 选择图片，从相册或拍照
		case R.id.addImageButton:
			if (faceViewer != null && faceViewer.getVisibility() == View.VISIBLE) {
				faceViewer.setVisibility(View.GONE);
			}
			// The limit counts chooseBitmap entries; with nine images already in the grid, the
			// dialog never opens and a toast states the cap.
			if(chooseBitmap != null && chooseBitmap.size() >= MAX_IMG_NUM){
				TyfAppUtils.showToast(AppContextHolder.getContext(), "最多只能上传" + MAX_IMG_NUM + "张图片哦！");
				break;
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setItems(new String[]{"本地相册", "相机拍照"}, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	switch (which) {
					case 0:
						Intent intent = new Intent();
			            intent.setAction(Intent.ACTION_PICK);
			            intent.setType("image/*");
			            // The picked item comes back under FLAG_CHOOSE_IMG.
			            startActivityForResult(intent, FLAG_CHOOSE_IMG);
						break;
					case 1:
						// The camera opens only if the permission callback reports true and
						// external storage is mounted; its result comes back under
						// FLAG_CHOOSE_PHONE.
						TyfAppUtils.requestCameraPermission(CreateCommentActivity.this, new OnCallback() {
							@Override
							public void onReply(Object sender) {
								launchCamera((Boolean) sender);
							}
							
							public void launchCamera(Boolean isAllow) {
								if (isAllow && TyfAppUtils.checkSdCardMounted(CreateCommentActivity.this, true)) {
						            localTempImageFileName = "";
						            localTempImageFileName = String.valueOf((new Date())
						                    .getTime()) + ".png";
						            Intent cameraIntent = TyfAppUtils.createCaptureIntent();
						            startActivityForResult(cameraIntent,FLAG_CHOOSE_PHONE);
						        }
							}
						});
						break;

					default:
						break;
					}
	            }
	        });
	        builder.show();
			
			break;

		case R.id.reviewButton:
			finish();
			break;
		case R.id.commentSubmit:
			// Login is checked before the button is disabled, so a failed login check leaves the
			// button as it was.
			if(!UserSession.getInstance().checkLogin(this)){
				return;
			}
			
			// The button is disabled first, and each validation failure below re-enables it before
			// leaving.
			changeSubmitButton(true);

			// Checks run in this order: empty or whitespace-only text, then fewer than five
			// characters after trimming, then text made only of emoji. For example, "  abcd "
			// trims to four characters and is rejected.
			if (TextUtils.isEmpty(inputText.getText().toString())|| inputText.getText().toString().trim().length() == 0) {
				TyfAppUtils.showToast(AppContextHolder.getContext(), "你还没输入内容哦");
				changeSubmitButton(false);
				break;
			}else if(inputText.getText().toString().trim().length() < 5){
				TyfAppUtils.showToast(AppContextHolder.getContext(), "文字帖最少5个字哦");
				changeSubmitButton(false);
				break;
			}else if(FaceUtil.isFaceOnly(inputText.getText().toString().trim())){
				TyfAppUtils.showToast(AppContextHolder.getContext(), "不允许发纯表情哦");
				changeSubmitButton(false);
				break;
			}
			// Once all checks pass the post starts; the button stays disabled until the server
			// reply arrives.
			String url = new HttpApi(this).buildUrl("/comment/save");
			upload(url);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 接收选定的本地图片或拍照的图片。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. A content URI with an authority is resolved
		// through MediaStore's DATA column, and the cursor is closed in finally; a URI without an
		// authority is used as a plain file path.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				String authority = uri.getAuthority();
				if (!TextUtils.isEmpty(authority)) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// A null cursor ends handling with a toast, and no image is added.
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					String imgPath = null;
					try {
						int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// If there is no row or no DATA column, imgPath stays null and nothing is
						// added below.
						if (cursor.moveToFirst() && dataIndex >= 0) {
							imgPath = cursor.getString(dataIndex);
						}
					} finally {
						cursor.close();
					}
					CHOOSE_FILE_PATH = imgPath;
				} else {
					CHOOSE_FILE_PATH = uri.getPath();
				}
			}
		}else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
       	 	// The camera writes to the file TyfAppUtils supplies, so the path comes from there and
       	 	// not from the result intent.
       	 	File file =  TyfAppUtils.getCaptureImageFile();
            CHOOSE_FILE_PATH = file.getAbsolutePath();
        }
		// Clearing the path after use keeps a later cancelled or unrelated result from adding the
		// same image again.
		if (CHOOSE_FILE_PATH != null) {
			addChooseImage(CHOOSE_FILE_PATH);//传入本地图片路径
			CHOOSE_FILE_PATH = null;
		}
	}

	/**
	 * Writes bm into the upload folder as userId_millis with a .jpg suffix and returns that full
	 * path. It returns null for a null bitmap or when an I/O exception is caught. For example,
	 * user 42 at millis 1000 gives a path ending in 42_1000.jpg.
	 */
	public String saveToLocal(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		String fileName = userId + "_" + System.currentTimeMillis();
		if (!FILE_PIC_SCREENSHOT.exists()) {
			FILE_PIC_SCREENSHOT.mkdirs();
		}
		try {
			File file = new File(FILE_PIC_SCREENSHOT, fileName);
			FileOutputStream fileOutputStream = new FileOutputStream(file
					+ ".jpg");
			bm.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			return file + ".jpg";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the form fields, collects the saved image paths, attaches progress and reply
	 * callbacks, then runs the post on the parallel executor. commentId and replyId are sent only
	 * when positive, so a top-level comment leaves them out.
	 */
	private void upload(String url) {
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("clientToken", AppHelper.getCurrentValue());
		params.put("portalId", "15");
		params.put("contentId", ""+contentId);//微文id
		params.put("contentType", ""+contentType);//微文内容类别
		if (commentId > 0) params.put("commentId", "" + commentId);
		if (replyId > 0) params.put("replyId", "" + replyId);
		params.put("title", title);//标题
		params.put("content", inputText.getText().toString());//评论内容
		
		// Paths are copied in the map's insertion order, which is the order cells were added to
		// the grid, so file i lines up with grid child i.
		String[] imageUrl = new String[chooseBitmapUrl.size()];
		int index = 0;
		Iterator iter = chooseBitmapUrl.entrySet().iterator();
		while (iter.hasNext()) {
			HashMap.Entry entry = (HashMap.Entry) iter.next();
			String val = (String) entry.getValue();
			imageUrl[index] = val;
			index++;
		}
		
		post = new HttpMultipartPost(url, imageUrl,
				"pics", params);
		HttpMultipartPost.CallBack callBack = new HttpMultipartPost.CallBack(){

			@Override
			public void update(long sumsize, long nowSize, List<Long> fileSize) {
				// sumsize is the number of bytes sent so far and fileSize holds each file's size.
				// getCurrentFileIndex turns these into the file still in progress and its percent,
				// or null once every file counts as sent.
				if (fileSize.size()==0) {
					return ;
				}
				int [] result = getCurrentFileIndex(fileSize,sumsize);
				if (result==null) {
					return ;
				}
				if(fileSize==null||fileSize.size()==0){
					return ;
				}
				if(result[0]>fixGridLayout.getChildCount()){
					return ;
				}
				// The grid child at the returned index gets the percent; reaching 100 also marks
				// it as uploaded.
				ImageDisplayer newImageDisplayer = (ImageDisplayer) fixGridLayout.getChildAt(result[0]);
				if(newImageDisplayer != null){
					newImageDisplayer.setProgress(result[1]);//更新进度条
					if(result[1] >= 100){
						if(newImageDisplayer.getPosition() <= result[0]){
							newImageDisplayer.setUploadResult(true);
						}
					}
				}
			}
		};
		post.setCallBack(callBack);
		post.setCallBackMsg(new HttpMultipartPost.CallBackMsg() {
			@Override
			public void msg(String backJson) {
				// A blank reply leaves backBean null: a no-response toast is shown, every cell is
				// marked failed and the button is re-enabled.
				ReplyInfo backBean = null;
				if(!TextUtils.isEmpty(backJson)){
					backBean = JsonUtil.getGson().fromJson(backJson,ReplyInfo.class);
				}
				if(backBean == null){
					TyfAppUtils.showToast(AppContextHolder.getContext(), "服务器无响应！");
					//这里需要设置所有的上传项进度为  失败，注意：不是 以上传成功和失败分别计算后展示~
					for(int i = 0; i < fixGridLayout.getChildCount(); i++){
						ImageDisplayer newImageDisplayer = (ImageDisplayer) fixGridLayout.getChildAt(i);
						newImageDisplayer.setUploadResult(false);
					}
					changeSubmitButton(false);
					
				}
				if(backBean != null){
					// A parsed reply that reports failure also marks every cell failed and shows
					// the server's message.
					if(!backBean.isSuccess()){
						
						for(int i = 0; i < fixGridLayout.getChildCount(); i++){
							ImageDisplayer newImageDisplayer = (ImageDisplayer) fixGridLayout.getChildAt(i);
							newImageDisplayer.setUploadResult(false);
						}
						
						TyfAppUtils.showToast(AppContextHolder.getContext(), "发表失败！"+backBean.getMsg());
						changeSubmitButton(false);
					}
				}
				if(backBean != null){
					if(backBean.isSuccess()){
						// The success message differs: posts with pictures get a note that they
						// await review.
						if(chooseBitmap.size() == 0){
							TyfAppUtils.showToast(AppContextHolder.getContext(), "发表成功");
						}else{
							TyfAppUtils.showToast(AppContextHolder.getContext(), "提交成功;图片贴请待小编审核");
						}
						Handler handler2 = new Handler(Looper.getMainLooper());
						// After 200 ms, the typed text and callbackFun go back to the caller with
						// RESULT_OK and the screen finishes.
						handler2.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								String commentContent = inputText.getText().toString();
								Intent intent = new Intent();
								intent.putExtra("content", commentContent);
								intent.putExtra("callbackFun", callbackFun);
								setResult(RESULT_OK, intent);
								finish();
							}
						}, 200);
					}
				}
			}
		});
		// executeParallel runs the task on the thread-pool executor instead of the serial one.
		AsyncTaskCompat.executeParallel(post);
	}
	
	/**
	 * Walks the file sizes and subtracts each size that the remaining byte count exceeds, marking
	 * that grid cell complete and counting it. result[0] is that count and result[1] the percent
	 * of the file at that index. Example: sizes 100, 200 and 300 with 250 sent; 250 > 100 leaves
	 * 150 and marks cell 0, and 150 is not above 200 or 300, so it returns {1, 75}. It returns
	 * null when the count reaches the number of files.
	 */
	private int[] getCurrentFileIndex(List<Long> lengthData, long currentlength) {
		int[] result = null;
		if (lengthData==null||lengthData.size()==0) {
			return null;
		}
		//第一个索引  第二个进度
		result = new int[2];
		int index = 0;
			for(int i=0;i<lengthData.size();i++){
				if(currentlength>lengthData.get(i)){
					currentlength=currentlength-lengthData.get(i);
					
					ImageDisplayer newImageDisplayer = (ImageDisplayer) fixGridLayout.getChildAt(i);
					if(newImageDisplayer != null){
						//设置进度
						newImageDisplayer.setProgress(100);
						newImageDisplayer.setUploadResult(true);
					}
					
					index++;
				}
			}
		if(index>=lengthData.size()){
			return null;
		}else{
			result[0]=index;
			// The arithmetic is done in long before the cast, e.g. 100 * 150 / 200 = 75.
			result[1]=(int) (100*currentlength/lengthData.get(index));
		}
		return result;
	}
	
    /**
     * Keyboard states -3 and -2 are forwarded to handler1 as message codes; other states are
     * ignored.
     */
    private void initKeyboardLayout() {
    	keyboardLayout = (KeyboardLayout) this.findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			
			@Override
			public void onKeyBoardStateChange(int state, int keyBoardHeight) {
				switch (state) {
				case -3:
					handler1.sendEmptyMessage(state);
					break;
				case -2:
					handler1.sendEmptyMessage(state);
					break;

				}
			}
		});
	}
	
    /**
     * Hides the soft keyboard from the input field's window when called with false, as the emoji
     * toggle does.
     */
    public void toggleSoftInputMethod(boolean isShow){
    	InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	 if(!isShow){
    		 inputManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    	 }    	
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		chooseBitmap.clear();// 清空缓存
		chooseBitmapUrl.clear();

		faceViewer.recycleBimmap();
	}
}
