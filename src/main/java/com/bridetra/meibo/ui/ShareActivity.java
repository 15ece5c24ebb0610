package com.bridetra.meibo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.R;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Share host started with a "target" extra ("qq" or "weibo") and a parcelable "video". It finishes
 * once the share is sent or answered.
 */
public class ShareActivity extends Activity implements IWeiboHandler.Response{
	//微博
	private IWeiboShareAPI iWeiboShareAPI = null;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册到新浪
		iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY", false);
		// registerApp must run before sendRequest, which comes later in shareToWeibo.
		iWeiboShareAPI.registerApp();
		setContentView(R.layout.layout_dialog);

		String target = getIntent().getStringExtra("target");
		Video video = getIntent().getParcelableExtra("video");
		// Any other target starts no share, and the activity stays open until back is pressed.
		if ("qq".equals(target)) {
			shareToQzone(video);// qq
		} else if("weibo".equals(target)){
			shareToWeibo(this, video);// 微博
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/*
	 * 微博分享
	 */
	public void shareToWeibo(final Context mContext, final Video video) {
		// If there is no installed Weibo client that supports the API, the user gets a toast and
		// the activity closes at once.
		if (iWeiboShareAPI.isWeiboAppInstalled() && iWeiboShareAPI.isWeiboAppSupportAPI()) {
			new AsyncTask<String, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap bitmap = null;
					try {
						String url = ImgUrlUtils.getVideoImgUrl(video,ImgUrlUtils.ImgType.S);
						bitmap = ImageLoader.getInstance().loadImageSync(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return bitmap;
				}
				@Override
	            protected void onPostExecute(Bitmap result) {
					if(null==result)
					{
						result = BitmapFactory.decodeResource(getResources(),R.drawable.share_default);
					}
					WeiboMessage weiboMessage = new WeiboMessage();
					weiboMessage.mediaObject = getVideoObj(mContext, video,result);
					SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
					request.message = weiboMessage;
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.packageName = MeiboApplication.getInstance().getPackageName();
					iWeiboShareAPI.sendRequest(request);
				}
			}.execute();
		} else {
			ShowUtils.showToast("未安装微博客户端或已安装版本不支持分享功能");
			finish();
		}
	}

	private VideoObject getVideoObj(Context context, Video video,Bitmap bitmap) {
		VideoObject videoObject = new VideoObject();
		videoObject.identify =  Utility.generateGUID();
		videoObject.title =  "美播";
		videoObject.description = video.getDes();
		videoObject.setThumbImage(bitmap);
		videoObject.actionUrl = "http://api.example/web/video-info.jsp?videoId="+video.getId()+"&userId="+video.getAuthorId();
		videoObject.duration = 10;
		videoObject.defaultText = desSubString(video.getDes(),8);
		return videoObject;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/*
	 * 微信分享
	 */
	public void shareToWX(final Context mContext,final Video video,final int wx) {
		new AsyncTask<String, Integer, Bitmap>() {
			@Override 
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				String url = ImgUrlUtils.getVideoImgUrl(video,ImgUrlUtils.ImgType.S);
				try {
					bitmap = ImageLoader.getInstance().loadImageSync(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}
			@Override
            protected void onPostExecute(Bitmap bitmap) {  
				Intent intent = new Intent(mContext, WXEntryActivity.class);
				intent.putExtra("share", "1");
				intent.putExtra("des", desSubString(video.getDes(),8));
				intent.putExtra("videoUrl", "http://api.example/web/video-info.jsp?videoId="+video.getId()+"&userId="+video.getAuthorId());
				intent.putExtra("wx", wx);
				// The bitmap is passed on as is and may be null when loading failed.
				intent.putExtra("bitmap", bitmap);
				mContext.startActivity(intent);
            }  
		}.execute();
	}
	
	/*
	 * QQ分享
	 */
	public void shareToQzone(final Video video) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", desSubString(video.getDes(),8));
		params.putString("summary", video.getDes());
		params.putString("targetUrl", "http://api.example/web/video-info.jsp?videoId="+video.getId()+"&userId="+video.getAuthorId());
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Here the image URL is built from single video fields, not from the Video object as in
		// the other share paths.
		String imagePath = ImgUrlUtils.getVideoImgUrl(video.getAuthorId(), video.getId()+"", ImgUrlUtils.ImgType.S, video.getType(), video.getSourceAuthorId(), video.getSourceVideoId()+"");
		imageUrls.add(imagePath);
		params.putStringArrayList("imageUrl", imageUrls);
		new Thread(new Runnable() {
			@Override
			public void run() {
				MeiboApplication.mTencent.shareToQzone(ShareActivity.this, params, new IUiListener() {
					@Override
					public void onError(UiError e) {
						DebugUtils.e(ShareActivity.class,"onError:"+e.errorMessage);
					}
					@Override
					public void onComplete(Object response) {
						DebugUtils.e(ShareActivity.class,"onComplete:"+response.toString());
					}
					@Override
					public void onCancel() {
						DebugUtils.e(ShareActivity.class,"onCancle:");
						
					}
				});
			}
		}).start();
		// The activity finishes right after the share thread starts and does not wait for the
		// listener.
		exit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		exit();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * str must not be null. A string longer than size is cut and gets "...": with size 8, a
	 * 10-character text becomes its first 8 characters plus "..." plus the suffix. A string of 8
	 * or fewer stays whole before the suffix.
	 */
	private static String desSubString(String str,int size)
	{
		if(str.length()>size)
		{
			str = str.substring(0, size) + "...";
		}
		return str+"(来自美播)";
	}
	
	public void exit() {
		finish();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		String hintText = "";
		// Codes 0, 1 and 2 map to success, cancel and failure, and any other code shows the
		// unknown-error text. In every case the activity then closes.
		switch (baseResp.errCode) {
		case 0:
			hintText = "分享成功";
			break;
		case 1:
			hintText = "分享取消";
			break;
		case 2:
			hintText = "分享失败";
			break;
		default:
			hintText = "分享失败：未知错误";
			break;
		}
		ShowUtils.showToast(hintText);
		exit();
	}
}
