/*
 * Shows the cached user's profile for editing and saves it to a server. onCreate fills the icon,
 * nickname, sex and signature views from MeiboApplication's cached user and builds one input
 * dialog that is reused. The change rows only edit the on-screen text, through that dialog or
 * through action sheets. A picked or taken photo goes through onActivityResult to
 * PhotoEditActivity, and the cropped file it returns is kept in usrIconFile. Saving reads the
 * views back and sends them, with that file, as a multipart POST on a shared static queue; on
 * success it copies the same values into the cache, drops the cached icon image, broadcasts and
 * closes.
 */
package com.bridetra.meibo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.net.MultiPartStack;
import com.bridetra.meibo.net.MultiPartStringRequest;
import com.bridetra.meibo.util.AppManager;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.FileUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.view.CircleImageView;
import com.bridetra.meibo.view.iosdialog.ActionSheetDialog;
import com.bridetra.meibo.view.iosdialog.SheetDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EditPersonalInfoActivity extends BaseActivity
{

	@InjectView(R.id.btn_right)
	Button btn_right;
	@InjectView(R.id.btn_back)
	Button btn_left;
	@InjectView(R.id.user_sex)
	TextView user_sex;

	@InjectView(R.id.title)
	TextView title;
	@InjectView(R.id.user_icon)
	CircleImageView user_icon;
	@InjectView(R.id.user_sign)
	TextView user_sign;
	@InjectView(R.id.user_nickname)
	TextView user_nickname;
	private Dialog dialog;
	private TextView dialog_title;
	private EditText dialog_input;
	private Button dialog_submit;
	private File usrIconFile;
	private String iconUrl;
	/**
	 * Set from the "isback" extra, which defaults to true; when false, the back button is hidden
	 * and the hardware back key does nothing.
	 */
	private boolean isBack = true;
	private InputStream stream;
	/**
	 * These codes drive onActivityResult: codes 1 (camera) and 2 (gallery) lead into a crop step,
	 * and the crop returns with code 3.
	 */
	private static final int TAKE_PIC_CODE = 1;
	private static final int GET_PIC_CODE = 2;
	private static final int CLIP_PIC_CODE = 3;
	/**
	 * Path of the image handed to PhotoEditActivity; the camera and gallery paths set it, and it
	 * is cleared before a gallery pick.
	 */
	private String mPhotoPath;
	/**
	 * Handles the server's JSON reply to the save. exeStatus "0" means failure, and errCode "211"
	 * picks the nickname message. Any other non-empty exeStatus counts as success. A null object
	 * or an empty exeStatus is treated as failure.
	 */
	private Response.Listener<String> listener = new Response.Listener<String>()
	{
		@Override
		public void onResponse(String response)
		{
			// Progress is hidden first, so every outcome below ends the spinner that handleClick
			// showed.
			hideProgress();
			JSONObject object = JSON.parseObject(response);
			if (object != null && !(TextUtils.isEmpty(object.getString("exeStatus"))))
			{
				if (object.getString("exeStatus").equals("0"))
				{
					if (object.getString("errCode").equals("211"))
					{
						ShowUtils.showToast(R.string.nick_unable);
					}
					else
					{
						ShowUtils.showToast(R.string.personinfo_update_fail);
					}
				}
				else
				{
					ShowUtils.showToast(R.string.personinfo_update_succ);
					CacheUserInfo cache = MeiboApplication.getCacheUser();
					// The cache is filled from the current view text, converted the same way
					// handleClick converts it before sending.
					String nickname = user_nickname.getText().toString().trim();
					String sex = user_sex.getText().toString().trim();
					String sign = user_sign.getText().toString().trim();
					// Same mapping as in handleClick: "男" gives "1", "女" gives "0", and any other
					// text, including the empty text shown for an unspecified sex, gives "2".
					if ("男".equals(sex))
					{
						sex = "1";
					}
					else
					{
						if ("女".equals(sex))
						{
							sex = "0";
						}
						else
						{
							sex = "2";
						}
					}
					cache.gender = sex;
					cache.nickName = nickname;
					cache.signature = sign;
					MeiboApplication.setCacheUser(cache);

					// The icon URL depends only on the user id, so a new upload keeps the same
					// URL. Removing it from both image caches makes the next displayImage fetch
					// the new icon instead of the old copy.
					String tempUrl = ImgUrlUtils.getUserImgUrl(MeiboApplication.getCacheUser().userId,
							ImgUrlUtils.ImgType.Other);
					MemoryCacheUtils.removeFromCache(tempUrl, ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache(tempUrl, ImageLoader.getInstance().getDiskCache());

					// Broadcasts this action so any registered receiver can react to the changed
					// profile; the screen closes after that.
					Intent receive = new Intent("bridetra.meibo.loginsucc");
					sendBroadcast(receive);
					AppManager.getAppManager().finishActivity(EditPersonalInfoActivity.this);
					System.out.println(response);
				}
			}
			else
			{
				ShowUtils.showToast(R.string.personinfo_update_fail);
			}
		}
	};
	/**
	 * Any network or HTTP failure only hides the progress and shows the failure toast; the cache
	 * and the views are left unchanged.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			hideProgress();
			ShowUtils.showToast(R.string.personinfo_update_fail);
			System.out.println("error");
		}
	};
	/**
	 * Static, so one queue serves every instance of this activity for the life of the process.
	 */
	private static RequestQueue mSingleQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editinfo);
		isBack = getIntent().getBooleanExtra("isback", true);
		CacheUserInfo usrInfo = MeiboApplication.getCacheUser();
		// Must follow setContentView because it looks the views up in that layout; every injected
		// field used below depends on it.
		ButterKnife.inject(this);
		if (!isBack)
		{
			btn_left.setVisibility(View.GONE);
		}
		else
		{
			btn_left.setVisibility(View.VISIBLE);
		}
		// The default image stays until ImageLoader loads the remote icon, and it is all that
		// shows when there is no cached user.
		user_icon.setImageResource(R.drawable.default_person);
		title.setText(R.string.txt_title_editinfo);
		btn_right.setText(R.string.txt_save);
		// The multipart stack lets this queue send file parts. addPutUploadFileRequest relies on
		// the queue being set here: made once, on the application, and kept for later openings.
		if (mSingleQueue == null)
		{
			mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
		}
		if (usrInfo != null)
		{
			String url = ImgUrlUtils.getUserImgUrl(usrInfo.userId, ImgUrlUtils.ImgType.Other);
			ImageLoader.getInstance().displayImage(url, user_icon, MeiboApplication.getImageShowOption(2));
			user_nickname.setText(usrInfo.nickName);
			// Gender "0" shows the woman label and "1" shows the man label.
			if (usrInfo.gender.equals("0"))
			{
				user_sex.setText(R.string.txt_sex_woman);
			}
			else if (usrInfo.gender.equals("1"))
			{
				user_sex.setText(R.string.txt_sex_man);
			}
			else
			{
				// Unspecified ("2"): left empty, so saving keeps "2".
				user_sex.setText("");
			}
			user_sign.setText(usrInfo.signature);
		}
		// One dialog is built here and reused for both the nickname and the signature edits;
		// showDialg swaps its title, hint and submit listener each time it opens.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_reply);
		dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		});
		dialog_title = (TextView) dialog.findViewById(R.id.title);
		dialog_input = (EditText) dialog.findViewById(R.id.input);
		dialog_submit = (Button) dialog.findViewById(R.id.send);
		dialog_submit.setText(R.string.txt_submit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the current icon, usrIconFile and mPhotoPath stay as
		// they were.
		if (resultCode == RESULT_OK)
		{
			DebugUtils.d("debug", "path:" + mPhotoPath + "-" + requestCode + "-" + resultCode);
			if (requestCode == CLIP_PIC_CODE)
			{
				if (data != null)
				{
					String img = data.getStringExtra("image");
					if (!TextUtils.isEmpty(img))
					{
						usrIconFile = new File(img);
						if (usrIconFile != null)
						{
							ImageLoader.getInstance().displayImage(
									"file://" + usrIconFile.getAbsolutePath(),
									user_icon);
						}
					}
				}
			}
			else if (requestCode == GET_PIC_CODE)
			{
				if (data == null)
				{
					ShowUtils.showToast(R.string.txt_get_image_failed);
				}
				else
				{
					// The gallery's content URI is turned into a file path by FileUtils.getPath,
					// and that path is sent to the crop step with code 3.
					mPhotoPath = FileUtils.getPath(this, data.getData());
					Intent getImg = new Intent(this, PhotoEditActivity.class);
					getImg.putExtra("path", mPhotoPath);
					startActivityForResult(getImg, CLIP_PIC_CODE);
				}
			}
			else if (requestCode == TAKE_PIC_CODE)
			{
				// The camera result carries no data, so the photo is read from the fixed temp.jpg
				// that dispatchTakePictureIntent gave the camera as its output.
				mPhotoPath = getCameraFilePath() + "/temp.jpg";
				Intent takeImg = new Intent(this, PhotoEditActivity.class);
				takeImg.putExtra("path", mPhotoPath);
				startActivityForResult(takeImg, CLIP_PIC_CODE);
			}
		}

	}

	@Override
	protected void onPause()
	{
		// Analytics session call, paired with the one in onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Sends the profile fields as a multipart POST, with the icon file attached when it exists.
	 */
	public void addPutUploadFileRequest(File file, final Map<String, String> params,
			Response.Listener<String> responseListener, Response.ErrorListener errorListener)
	{
		// getStringUploads is overridden so that params become the text parts of the multipart
		// body.
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST,
				"http://service.example/service/001-011", responseListener, errorListener)
		{
			@Override
			public Map<String, String> getStringUploads()
			{
				return params;
			}

		};

		// With no cropped icon (null), or a file that no longer exists, only the text fields are
		// sent.
		if (file != null && file.exists())
		{
			multiPartRequest.addFileUpload("usericon", file);
		}
		// Uses mSingleQueue, which onCreate creates, so this must not be called before onCreate;
		// the reply comes back to the listeners passed in.
		mSingleQueue.add(multiPartRequest);
	}

	@OnClick(
	{ R.id.btn_back, R.id.btn_right, R.id.change_icon, R.id.change_nickname, R.id.change_sex,
			R.id.change_sign })
	public void handleClick(View view)
	{
		// One handler serves all six bound views and switches on the clicked view's id.
		switch (view.getId())
		{
			case R.id.btn_back:
				AppManager.getAppManager().finishActivity(EditPersonalInfoActivity.this);
				break;
			case R.id.btn_right:
				String nickname = user_nickname.getText().toString().trim();
				// An empty nickname stops the save before any progress or request starts.
				if (TextUtils.isEmpty(nickname))
				{
					ShowUtils.showToast("昵称不能为空");
					return;
				}
				// The progress stays up until listener or errorListener hides it.
				showProgress("", "正在上传...");
				String sex = user_sex.getText().toString().trim();
				String sign = user_sign.getText().toString().trim();
				if ("男".equals(sex))
				{
					sex = "1";
				}
				else
				{
					if ("女".equals(sex))
					{
						sex = "0";
					}
					else
					{
						sex = "2";
					}
				}
				HashMap<String, String> params = new HashMap<String, String>();
				// Reads the user id from the cached user; the other three values come from the
				// views.
				params.put("userId", MeiboApplication.getCacheUser().userId);
				params.put("nickName", nickname);
				params.put("sex", sex);
				params.put("signature", sign);
				// usrIconFile stays null until a crop has finished, so a save without a new photo
				// sends no file.
				addPutUploadFileRequest(usrIconFile, params, listener, errorListener);
				break;
			case R.id.change_icon:
				// Sheet item 1 opens the gallery and item 2 the camera; any other value does
				// nothing.
				SheetDialogUtil.getChangeIconDialog(EditPersonalInfoActivity.this, new ActionSheetDialog.OnSheetItemClickListener()
				{

					@Override
					public void onClick(int which)
					{
						switch (which)
						{
							case 1:
								dispatchGetPictureIntent(GET_PIC_CODE);
								break;
							case 2:
								dispatchTakePictureIntent(TAKE_PIC_CODE);
								break;
						}
					}
				}).show();
				break;
			case R.id.change_nickname:
				// Caps the nickname at 8 characters. The filters must be set on every opening,
				// because the signature edit puts a 50-character filter on the same shared input.
				InputFilter[] filters =
				{ new InputFilter.LengthFilter(8) };
				dialog_input.setFilters(filters);
				showDialg(R.string.txt_change_nickname, R.string.txt_input_nickname_hint,
						new View.OnClickListener()
						{

							@Override
							public void onClick(View v)
							{
								// Only the on-screen nickname changes here; nothing is sent until
								// save. An empty value is accepted here, but save rejects it.
								user_nickname.setText(dialog_input.getText().toString().trim());
								InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
								m.hideSoftInputFromWindow(dialog_input.getWindowToken(), 0);
								dialog.dismiss();
							}
						});
				break;
			case R.id.change_sex:
				SheetDialogUtil.getChangeSexDialog(EditPersonalInfoActivity.this, new ActionSheetDialog.OnSheetItemClickListener()
				{

					@Override
					public void onClick(int which)
					{
						// Item 1 sets the man label and item 2 the woman label; no item brings
						// back the empty, unspecified text.
						switch (which)
						{
							case 1:
								user_sex.setText(R.string.txt_sex_man);
								break;
							case 2:
								user_sex.setText(R.string.txt_sex_woman);
								break;
						}
					}
				}).show();
				break;
			case R.id.change_sign:
				InputFilter[] signFilters =
				{ new InputFilter.LengthFilter(50) };
				dialog_input.setFilters(signFilters);
				showDialg(R.string.txt_change_sign, R.string.txt_input_sign_hint, new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Only the on-screen signature changes; it is sent with the next save.
						user_sign.setText(dialog_input.getText().toString().trim());
						dialog.dismiss();
					}
				});
				break;
		}

	}

	/**
	 * Readies the shared dialog for a new edit: it closes the dialog if it is open, clears the
	 * input, sets the title and hint, replaces the submit listener and shows the dialog.
	 */
	public void showDialg(int txtRes, int hintRes, View.OnClickListener listener)
	{
		if (dialog.isShowing())
		{
			dialog.dismiss();
		}
		dialog_title.setText(txtRes);
		dialog_input.setText("");
		dialog_input.setFocusable(true);
		dialog_input.requestFocus();
		// Called directly rather than as a focus listener, so the keyboard request is queued
		// before the dialog is shown.
		onFocusChange(dialog_input.isFocused(), dialog_input);
		dialog_input.setHint(hintRes);
		dialog_submit.setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * Runs 50 ms later on a Handler. With hasFocus it calls toggleSoftInput, which switches the
	 * keyboard's current state rather than forcing it open; otherwise it hides the keyboard from
	 * input's window.
	 */
	private void onFocusChange(final boolean hasFocus, final View input)
	{
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (hasFocus)
				{
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				else
				{
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
			}
		}, 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is always consumed. When isBack is true the screen closes through
		// AppManager; when false nothing happens, so back cannot leave this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isBack)
			{
				AppManager.getAppManager().finishActivity(EditPersonalInfoActivity.this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the imageClip folder under external storage and creates it first when it is missing.
	 */
	private String getCameraFilePath()
	{
		File rootPath = Environment.getExternalStorageDirectory();
		File filePath = new File(rootPath, "/imageClip");
		if (!filePath.exists())
		{
			filePath.mkdir();
		}
		return filePath.getAbsolutePath();
	}

	/**
	 * Creates temp.jpg in that folder, or keeps it if it already exists, and passes it as
	 * EXTRA_OUTPUT so the camera writes there; each new photo replaces the same file.
	 */
	private void dispatchTakePictureIntent(int actionCode)
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try
		{
			File picFile = new File(getCameraFilePath(), "temp.jpg");
			picFile.createNewFile();
			mPhotoPath = picFile.getPath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Without the file the camera would have no output target: it is not started.
			ShowUtils.showToast(R.string.txt_get_image_failed);
			return;
		}
		startActivityForResult(intent, actionCode);
	}

	/**
	 * 获取图片
	 * 
	 * @param actionCode
	 */
	private void dispatchGetPictureIntent(int actionCode)
	{
		mPhotoPath = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), actionCode);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, actionCode);
		}
	}

}
