/*
 * Shares a Video to Weibo, WeChat or Qzone and turns Weibo share results into toasts. The Weibo
 * and WeChat paths load the small thumbnail with ImageLoader in an AsyncTask background step, then
 * build the share in onPostExecute on the UI thread; Qzone instead sends an image URL from a plain
 * thread. All three link to the same video-info page built from the video id and author id, and
 * desSubString shortens descriptions for titles.
 */
package com.bridetra.meibo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.model.Video;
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

import java.util.ArrayList;

public class MeiboShare implements IWeiboHandler.Response {

	public static void shareToWeibo(final Context mContext, final Video video) {
		// The API object is created on each call and captured by the AsyncTask below, so
		// registration and sending use the same instance.
		final IWeiboShareAPI iWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_WEIBO_APP_KEY", false);
		iWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		// Sharing is attempted only when the client is installed and supports the share API;
		// otherwise only a toast is shown and no image is loaded.
		if (iWeiboShareAPI.isWeiboAppInstalled() && iWeiboShareAPI.isWeiboAppSupportAPI()) {
			new AsyncTask<String, Integer, Bitmap>() {
				@Override
				protected Bitmap doInBackground(String... params) {
					Bitmap bitmap = null;
					try {
						String url = ImgUrlUtils.getVideoImgUrl(video, ImgUrlUtils.ImgType.S);
						// Runs off the UI thread because loadImageSync blocks; any failure is
						// logged and yields a null thumbnail, and the share still goes ahead.
						bitmap = ImageLoader.getInstance().loadImageSync(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					WeiboMessage weiboMsg = new WeiboMessage();
					weiboMsg.mediaObject = getVideoObj(mContext, video, result);
					SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
					req.message = weiboMsg;
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.packageName = MeiboApplication.getInstance().getPackageName();
					iWeiboShareAPI.sendRequest(req);
				}
			}.execute();

		} else {
			ShowUtils.showToast("未安装微博客户端或已安装版本不支持分享功能");
		}
	}

	/**
	 * 获取 Video 对象。
	 *
	 * @return 返回 Video 对象。
	 */
	private static VideoObject getVideoObj(Context context, final Video video, Bitmap bitmap) {
		// Builds the media object with a fresh GUID on each call, a fixed title and a duration of
		// 10, the full description, and defaultText shortened to 8 characters.
		VideoObject videoObject = new VideoObject();

		videoObject.identify = Utility.generateGUID();
		videoObject.title = "美播";
		videoObject.description = video.getDes();

		// 设置 Bitmap 类型的图片到视频对象里
		videoObject.setThumbImage(bitmap);
		videoObject.actionUrl = "http://share.example/web/video-info.jsp?videoId=" + video.getId() + "&userId=" + video.getAuthorId();
		videoObject.duration = 10;
		videoObject.defaultText = desSubString(video.getDes(), 8);
		return videoObject;
	}

	/**
	 * The wx value is passed through unchanged as the "wx" extra.
	 */
	public static void shareToWX(final Context mContext, final Video video, final int wx) {
		new AsyncTask<String, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				String url = ImgUrlUtils.getVideoImgUrl(video, ImgUrlUtils.ImgType.S);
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
				intent.putExtra("des", desSubString(video.getDes(), 8));
				intent.putExtra("videoUrl",
						"http://share.example/web/video-info.jsp?videoId=" + video.getId() + "&userId=" + video.getAuthorId());
				intent.putExtra("wx", wx);
				// The thumbnail travels as a Parcelable extra and may be null if loading failed;
				// the "share" extra set to "1" goes with it.
				intent.putExtra("bitmap", bitmap);
				mContext.startActivity(intent);
			}
		}.execute();
	}

	public static void shareToQzone(final FragmentActivity activity, final Video video) {
		// Unlike the other paths, Qzone gets an image URL instead of a bitmap, so nothing is
		// downloaded here.
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", desSubString(video.getDes(), 8));
		params.putString("summary", video.getDes());
		params.putString("targetUrl",
				"http://share.example/web/video-info.jsp?videoId=" + video.getId() + "&userId=" + video.getAuthorId());
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(ImgUrlUtils.getVideoImgUrl(video.getAuthorId(), video.getId() + "", ImgUrlUtils.ImgType.S, video.getType(), video.getSourceAuthorId(), video.getSourceVideoId() + ""));
		params.putStringArrayList("imageUrl", imageUrls);
		// The SDK call runs on a new plain thread; the listener shows a toast on error, completion
		// or cancel.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MeiboApplication.mTencent.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onError(UiError error) {
						ShowUtils.showToast("OnError:" + error.errorMessage);
					}

					@Override
					public void onComplete(Object response) {
						ShowUtils.showToast("onComplete:" + response.toString());
					}

					@Override
					public void onCancel() {
						ShowUtils.showToast("onCancel:");
					}
				});
			}
		}).start();

	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		String hintText;
		// Maps code 0 to success, 1 to cancelled, 2 to failed, and any other value to an
		// unknown-error failure hint.
		switch (baseResponse.errCode) {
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
	}

	private static String desSubString(String des, int length) {
		// Keeps the first length characters and adds an ellipsis when the text is longer, then
		// always appends the source suffix; for example, a 10-character text with length 8 keeps 8
		// characters plus "...". des must not be null.
		if (des.length() > length) {
			des = des.substring(0, length) + "...";
		}
		return des + "(来自美播)";
	}
}
