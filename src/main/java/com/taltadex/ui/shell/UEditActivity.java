/*
 * Lets a logged-in user view and edit profile fields, sending each change to the server one field
 * at a time. refreshViews fills every row from the UserSession copy of UserInfo. onClick routes
 * row taps to dialogs, sub-screens or third-party login. Every server edit goes through
 * updateUserInfo, which shows a progress dialog and refreshes the rows once the reply carries
 * data. Avatar changes chain through three activity results: camera or gallery, then the crop
 * screen, then upload of the encoded file; sub-screens opened with codes 1901 to 1903 only trigger
 * a refresh on return.
 */
package com.taltadex.ui.shell;

import app.api.SettingApi2;
import app.api.request.UserApi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltadex.app.AppShare;
import com.taltadex.app.BaseShellPage;
import com.taltadex.app.EActivity;
import com.taltadex.app.EWindow;
import com.taltadex.app.GlideHelper;
import com.taltadex.app.IntentNavigator;
import com.taltadex.app.TyfAppUtils;
import com.taltadex.app.UserSession;
import com.taltadex.http.HttpCallback;
import com.taltadex.http.RequestParams;
import com.taltadex.inject.Click;
import com.taltadex.inject.Extra;
import com.taltadex.inject.ViewById;
import com.taltadex.pojo.ReplyInfo;
import com.taltadex.pojo.SettingBaseInfo;
import com.taltadex.pojo.UserInfo;
import com.taltadex.ui.AboutFriendsActivity;
import com.taltadex.ui.shell.cilp.ClipImageActivity;
import com.taltadex.util.BytesCodec;
import com.taltadex.util.FileUtils;
import com.taltadex.util.OnCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yiisports.app.R;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.javatuples.Pair;
import org.json.JSONObject;

@EActivity(layout = R.layout.v4_user_info_edit, inject = true)
@EWindow(title = "完善信息", noActionBar = true)
public class UEditActivity extends BaseShellPage {

  /**
   * Shown instead of headPhotoView when the user info carries an avatar update description;
   * refreshViews toggles the two views together.
   */
  @ViewById(R.id.updateHeadImgDesc)
  TextView updateHeadImgDescText;
  @ViewById(R.id.headphoto)
  ImageView headPhotoView;
  @ViewById(R.id.mobilePhone)
  TextView mobilePhoneText;
  @ViewById(R.id.nickname)
  TextView nicknameText;
  @ViewById(R.id.sex)
  TextView sexText;
  @ViewById(R.id.birthday)
  TextView birthdayText;
  @ViewById(R.id.description)
  TextView descriptionText;
  @ViewById(R.id.bindWeibo)
  TextView bindWeiboText;
  @ViewById(R.id.bindWeixin)
  TextView bindWeixinText;
  @ViewById(R.id.bindQQ)
  TextView bindQqText;

  /**
   * Reloaded from UserSession by each refreshViews call and read by the click handlers to pre-fill
   * values or compare against new ones.
   */
  UserInfo userInfo;

  /**
   * Holds the BytesCodec encoding of the cropped image file, which is sent as the headImg field.
   */
  String headImgPath;

  /**
   * True when the screen is opened from registration; it decides whether the skip button is
   * visible.
   */
  @Extra(REGISTER_ENTER_KEY)
  boolean registerEnter;

  public static final String REGISTER_ENTER_KEY = "registerEnter";
  /**
   * Camera and gallery results both lead to ClipImageActivity, whose result comes back under
   * REQUEST_CROP.
   */
  private static final int REQUEST_CAMERA = 50;
  private static final int REQUEST_GALLERY = 100;
  private static final int REQUEST_CROP = 200;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    userInfo = UserSession.getInstance().getUserInfo();

    // Account types 1 and below close this screen.
    if (userInfo.getAccountType() <= 1) {
      finish();
    }

    // Only account types 2, 3 and 10 get the change-password row.
    if (userInfo.getAccountType() == 2 ||
        userInfo.getAccountType() == 3 ||
        userInfo.getAccountType() == 10) {
      findViewById(R.id.alterPasswordLayout).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.alterPasswordLayout).setVisibility(View.GONE);
    }

    // The skip button exists only on the registration path.
    if (registerEnter) {
      findViewById(R.id.btnJumpOver).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.btnJumpOver).setVisibility(View.GONE);
    }

    refreshViews();

    // Of the loaded config pair, only the JSON half (getValue1) is used here.
    new SettingApi2().getAppConfig()
        .compose(this.<Pair<SettingBaseInfo, JSONObject>>bindUntilDestroy())
        .subscribe(new Consumer<Pair<SettingBaseInfo, JSONObject>>() {
          @Override
          public void accept(Pair<SettingBaseInfo, JSONObject> settings) throws Exception {
            handleSettings(settings);
          }

          public void handleSettings(Pair<SettingBaseInfo, JSONObject> settings) throws Exception {
        /* show.hotHome 隐藏微博绑定 */
            JSONObject o = settings.getValue1();
            // The Weibo row is hidden only when config JSON exists and show.hotHome is not 1; with
            // no JSON, or with show.hotHome equal to 1, it stays visible.
            boolean hide = o != null && o.optInt("show.hotHome") != 1;
            findViewById(R.id.bindWeiboLayout).setVisibility(hide ? View.GONE : View.VISIBLE);
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Removes any progress dialog left by showDialogFragment whenever the screen returns to the
    // foreground.
    removeDialogFragment();
  }

  /**
   * Re-reads UserInfo from UserSession rather than using the field as it was set, so every row
   * reflects the session's copy.
   */
  void refreshViews() {
    userInfo = UserSession.getInstance().getUserInfo();

    // A non-empty avatar update description replaces the avatar image with that text.
    if (!TextUtils.isEmpty(userInfo.getUpdateHeadImgDesc())) {
      updateHeadImgDescText.setText(userInfo.getUpdateHeadImgDesc());
      updateHeadImgDescText.setVisibility(View.VISIBLE);
      headPhotoView.setVisibility(View.GONE);
    } else {
      updateHeadImgDescText.setVisibility(View.GONE);
      headPhotoView.setVisibility(View.VISIBLE);
      GlideHelper.with(getActivity())
          .load(TyfAppUtils.buildResizedImageUrl(userInfo.getHeadImg(), -1, 140))
          .placeholder(R.drawable.nodata_userheader)
          .into(headPhotoView);
    }

    // The mobile row shows, in order of priority, the update description, then the phone number,
    // then the bind-now prompt when no number is set.
    if (!TextUtils.isEmpty(userInfo.getUpdateMobilePhoneDesc())) {
      mobilePhoneText.setText(userInfo.getUpdateMobilePhoneDesc());
    } else {
      mobilePhoneText.setText(TextUtils.isEmpty(userInfo.getMobilePhone())
          ? "立即绑定"
          : userInfo.getMobilePhone());
    }

    if (!TextUtils.isEmpty(userInfo.getUpdateNicknameDesc())) {
      nicknameText.setText(userInfo.getUpdateNicknameDesc());
    } else {
      nicknameText.setText(userInfo.getNickname());
    }

    // Only sex 1 shows male; any other value, including 0, shows female.
    sexText.setText(userInfo.getSex() == 1 ? "男" : "女");
    // An empty birth date shows 1970-01-01, and the birthday picker then also starts from that
    // date.
    birthdayText.setText(TextUtils.isEmpty(userInfo.getBirthDate())
        ? "1970-01-01"
        : userInfo.getBirthDate());
    descriptionText.setText(userInfo.getDescription());

    // Each third-party row shows a bind prompt in colour E54211 when its id is empty and a grey
    // bound label otherwise; the same ids decide between bind and unbind in bindThirdPartyAccount.
    if (TextUtils.isEmpty(userInfo.getWeiboId())) {
      bindWeiboText.setTextColor(0xFFE54211);
      bindWeiboText.setText("立即绑定");
    } else {
      bindWeiboText.setTextColor(0xFF999999);
      bindWeiboText.setText("已绑定");
    }

    if (TextUtils.isEmpty(userInfo.getWeixinId())) {
      bindWeixinText.setTextColor(0xFFE54211);
      bindWeixinText.setText("立即绑定");
    } else {
      bindWeixinText.setTextColor(0xFF999999);
      bindWeixinText.setText("已绑定");
    }

    if (TextUtils.isEmpty(userInfo.getQqId())) {
      bindQqText.setTextColor(0xFFE54211);
      bindQqText.setText("立即绑定");
    } else {
      bindQqText.setTextColor(0xFF999999);
      bindQqText.setText("已绑定");
    }
  }

  @Click({android.R.id.home,
      R.id.headerLayout,
      R.id.btnJumpOver,
      R.id.mobilePhoneLayout,
      R.id.nicknameLayout,
      R.id.sexLayout,
      R.id.birthdayLayout,
      R.id.descriptionLayout,
      R.id.bindWeiboLayout,
      R.id.bindWeixinLayout,
      R.id.bindQQLayout,
      R.id.alterPasswordLayout,
      R.id.itemFriend})
  void onClick(View view) {
    // Every annotated id has a case below; home and skip both act as back.
    int id = view.getId();
    switch (id) {
      case android.R.id.home:
      case R.id.btnJumpOver: {
        getActivity().onBackPressed();
      }
      break;
      case R.id.mobilePhoneLayout: {
        // Passes the whole UserInfo to the phone-binding screen; code 1903 triggers a refresh on
        // RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("userInfo", userInfo);
        IntentNavigator.from(getActivity())
            .withExtrasFrom(intent)
            .setRequestCode(1903)
            .toShell(UBindPhoneActivity.class)
            .start();
      }
      break;
      case R.id.nicknameLayout:
      case R.id.descriptionLayout: {
        // Nickname and description share one input screen: nickname uses code 1901 and type 1,
        // description uses 1902 and type 2, each pre-filled with the current value.
        int requestCode = id == R.id.nicknameLayout
            ? 1901
            : 1902;
        int type = id == R.id.nicknameLayout
            ? 1
            : 2;
        String text = id == R.id.nicknameLayout
            ? userInfo.getNickname()
            : userInfo.getDescription();

        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        IntentNavigator.from(getActivity())
            .withExtrasFrom(intent)
            .setRequestCode(requestCode)
            .toShell(UserInputTextActivity.class)
            .start();
      }
      break;
      case R.id.headerLayout: {
        new AlertDialog.Builder(getActivity()).setItems(new String[]{"图库", "相机"},
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Item 0 is the gallery and item 1 is the camera.
                    if (which == 0) {
                      Intent intent = new Intent();
                      int sdkVersion = Build.VERSION.SDK_INT;
                      // Above API 19 the gallery opens with ACTION_GET_CONTENT, otherwise with
                      // ACTION_PICK.
                      if (sdkVersion > 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                      } else {
                        intent.setAction(Intent.ACTION_PICK);
                      }
                      intent.setType("image/*");
                      startActivityForResult(intent, REQUEST_GALLERY);
                    } else {
                      // The camera opens only when the permission callback reports true; a denial
                      // does nothing.
                      TyfAppUtils.requestCameraPermission(getActivity(), new OnCallback<Boolean>() {
                        @Override
                        public void onReply(Boolean paramObj) {
                          handleCameraPermission(paramObj);
                        }

                        public void handleCameraPermission(Boolean success) {
                          if (success) {
                            startActivityForResult(TyfAppUtils.createCaptureIntent(),
                                REQUEST_CAMERA);
                          }
                        }
                      });
                    }
                  }
                })
            .show();
      }
      break;
      case R.id.sexLayout: {
        // The list pre-selects index 0 when sex is 1 and index 1 otherwise.
        new AlertDialog.Builder(getActivity()).setTitle("性别")
            .setSingleChoiceItems(new String[]{"男", "女"},
                userInfo.getSex() == 1 ? 0 : 1,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Maps the list index back to a sex value: index 0 becomes 1 and index 1
                    // becomes 0; nothing is sent when the result equals the stored value.
                    int sex = which == 0 ? 1 : 0;
                    if (sex != userInfo.getSex()) {
                      updateUserInfo("sex", sex, null);
                    }
                  }
                })
            .show();
      }
      break;
      case R.id.birthdayLayout: {
        // Starts from today; if the shown birthday cannot be parsed, the exception is ignored and
        // the picker opens on today.
        Calendar cal = Calendar.getInstance();
        try {
          Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(TextUtils
              .isEmpty(birthdayText.getText())
              ? "1970-01-01"
              : birthdayText.getText().toString());
          if (date != null) cal.setTime(date);
        } catch (ParseException e) {
        }

        new DatePickerDialog(getActivity(),
            new DatePickerDialog.OnDateSetListener() {
              @Override
              public void onDateSet(DatePicker datePicker, int year, int mon, int day) {
                // DatePicker months are zero-based, like Calendar.MONTH, so mon is set directly;
                // the time of day stays at the current time.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, mon);
                cal.set(Calendar.DAY_OF_MONTH, day);

                // Rejects future dates: picking tomorrow yields a time later than now and only
                // shows a toast, while today passes because cal was built before currentTimeMillis
                // is read.
                if (cal.getTimeInMillis() > System.currentTimeMillis()) {
                  TyfAppUtils.showToast(getActivity(), "生日不能大于当前时间");
                } else {
                  String birthDate =
                      new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cal.getTime());
                  // Sends the yyyy-MM-dd string only when it differs from the stored birth date.
                  if (!birthDate.equals(userInfo.getBirthDate())) {
                    updateUserInfo("birthDate", birthDate, null);
                  }
                }
              }
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)).show();
      }
      break;
      case R.id.bindWeiboLayout:
      case R.id.bindWeixinLayout:
      case R.id.bindQQLayout:
        // Weibo maps to type 1, Weixin to 2 and QQ to 3.
        bindThirdPartyAccount(id == R.id.bindWeiboLayout
            ? 1
            : id == R.id.bindWeixinLayout
            ? 2
            : id == R.id.bindQQLayout ? 3 : 4);
        break;
      case R.id.alterPasswordLayout:
        IntentNavigator.from(getActivity()).toShell(UAlterPasswordActivity.class).start();
        break;
      case R.id.itemFriend:
        startActivity(new android.content.Intent(getActivity(), AboutFriendsActivity.class));
        break;

    }
  }

  /**
   * Toggles a third-party link. type selects a UserInfo field (1 weiboId, 2 weixinId, 3 qqId,
   * otherwise taobaoId), which is read by reflection; a non-empty value leads to an unbind
   * confirmation, and an empty one to a third-party login whose user id is saved into that field.
   */
  void bindThirdPartyAccount(final int type) {
    try {
      String field = type == 1
          ? "weiboId"
          : type == 2 ? "weixinId" : type == 3 ? "qqId" : "taobaoId";
      Field f = UserInfo.class.getDeclaredField(field);
      // setAccessible lets get read the field even if UserInfo declares it non-public.
      f.setAccessible(true);

      String openId = (String) f.get(userInfo);
      if (!TextUtils.isEmpty(openId)) {
        // 解绑
        String platform = type == 1
            ? "微博"
            : type == 2 ? "微信" : type == 3 ? "QQ" : "淘宝";
        new AlertDialog.Builder(getActivity()).setTitle("解除绑定")
            .setMessage(String.format("确定要解除账号与%s的关联吗？", platform))
            .setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Unbinding sends an empty string for the field.
                updateUserInfo(field, "", null);
              }
            })
            .setNegativeButton("取消", null)
            .show();
      } else {
        // 绑定
        SHARE_MEDIA media = null;
        if (type == 1) {
          media = SHARE_MEDIA.SINA;
        } else if (type == 2) {
          media = SHARE_MEDIA.WEIXIN;
        } else if (type == 3) {
          media = SHARE_MEDIA.QQ;
        }

        // The login callback removes this progress dialog, and so does onResume.
        showDialogFragment(true);
        AppShare.create(getActivity()).setMedia(media).login(new OnCallback<AppShare.ShareAccount>() {
          @Override
          public void onReply(AppShare.ShareAccount paramObj) {
            handleShareAccount(paramObj);
          }

          public void handleShareAccount(AppShare.ShareAccount account) {
            // Ignores the login result once the activity is finishing.
            if (isFinishing()) return;

            UEditActivity.this.removeDialogFragment();

            // A null account or an empty user id ends binding without a message.
            if (account == null || TextUtils.isEmpty(account.userId)) {
              return;
            }

            updateUserInfo(field, account.userId, null);
          }
        });

      }
    } catch (Exception e) {
      // Reflection and cast failures are only logged.
      e.printStackTrace();
    }
  }

  /**
   * Sends a single field and value to the server. When callback is not null, it receives false for
   * a missing reply or missing data and true otherwise, before the views refresh; every caller
   * here passes null.
   */
  void updateUserInfo(String field, Object value, final OnCallback<Boolean> callback) {
    RequestParams params = new RequestParams();
    params.put(field, value);

    showDialogFragment(true);
    new UserApi(getActivity()).updateUser(params, new HttpCallback<ReplyInfo<UserInfo>>() {
      @Override
      public void onCallback(ReplyInfo<UserInfo> paramObj) {
        handleUserInfo(paramObj);
      }

      public void handleUserInfo(ReplyInfo<UserInfo> reply) {
        // Skips handling, including removing the dialog, when the activity is already finishing.
        if (isFinishing()) return;
        UEditActivity.this.removeDialogFragment();

        // A null reply or missing data counts as failure and is reported through showReplyToast.
        if (reply == null || reply.getData() == null) {
          if (callback != null) callback.onReply(false);
          TyfAppUtils.showReplyToast(getActivity(), reply, null);
          return;
        }

        if (callback != null) callback.onReply(true);

        // Stores the UserInfo returned by the server; refreshViews then reloads it from
        // UserSession.
        userInfo = reply.getData();
        refreshViews();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The camera photo is located through TyfAppUtils.getCaptureImageFile, not through data, and
    // its path is handed to the crop screen under cilp_path.
    if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
      String path = TyfAppUtils.getCaptureImageFile().getAbsolutePath();

      Intent cp_intent = new Intent();
      cp_intent.putExtra("cilp_path", path);

      IntentNavigator.from(getActivity())
          .withExtrasFrom(cp_intent)
          .setRequestCode(REQUEST_CROP)
          .toShell(ClipImageActivity.class)
          .start();

    } else if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        Uri uri = data.getData();
        // Converts the picked content Uri to a file path; an empty path shows an image-not-found
        // toast and stops the flow.
        String path = FileUtils.getPathFromUri(getActivity(), uri);
        if (TextUtils.isEmpty(path)) {
          TyfAppUtils.showToast(getActivity(), "图片没找到");
          return;
        }

        Intent cp_intent = new Intent();
        cp_intent.putExtra("cilp_path", path);
        IntentNavigator.from(getActivity())
            .withExtrasFrom(cp_intent)
            .setRequestCode(REQUEST_CROP)
            .toShell(ClipImageActivity.class)
            .start();
      }
    } else if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
      if (data != null) {
        String path = data.getStringExtra("crop_image");

        try {
          // The crop screen returns a file path under crop_image; that file is encoded and the
          // result uploaded as headImg.
          headImgPath = BytesCodec.encodeFile(path);
        } catch (IOException e) {
          e.printStackTrace();
        }

        updateUserInfo("headImg", headImgPath, null);
      }
    } else if (requestCode == 1901 && resultCode == Activity.RESULT_OK) {
      // The nickname, description and phone sub-screens report success with RESULT_OK; this screen
      // only refreshes its rows.
      refreshViews();
    } else if (requestCode == 1902 && resultCode == Activity.RESULT_OK) {
      refreshViews();
    } else if (requestCode == 1903 && resultCode == Activity.RESULT_OK) {
      refreshViews();
    }
  }
}
