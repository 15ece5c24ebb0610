/*
 * Connects to the WeChat SDK, both to receive SDK callbacks and to send a webpage share built from
 * intent extras. onCreate registers the app and passes the launching intent to handleIntent so
 * that onReq or onResp can fire. It then checks that WeChat is installed and meets a minimum API
 * level before sharing. shareToWX reads the description, URL, optional bitmap and target scene,
 * sends one SendMessageToWX request and finishes, and the other paths through this code also end
 * in finish().
 */
package com.bridetra.meibo.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridetra.meibo.R;
import com.bridetra.meibo.util.BitmapUtils;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ImgUrlUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001; //553779201
	
	/**
	 * Set on every onCreate and returned by getInstance; null until the first instance is created.
	 */
	private static WXEntryActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		// Runs before the install and version checks, so callbacks are dispatched even when those
		// checks end the activity.
		api.handleIntent(getIntent(), this);
		
		if (!api.isWXAppInstalled()) {
			ShowUtils.showToast(getString(R.string.hint_WxAppNotInstall));
			finish();
			return;
		}
		
        int wxAppSupportAPI = api.getWXAppSupportAPI();
        
		// Any reported API level below this constant ends the activity with a hint before a share
		// is attempted.
		if (wxAppSupportAPI < TIMELINE_SUPPORTED_VERSION) {
			ShowUtils.showToast(getString(R.string.hint_WxAppNotSupportTimeLine));
			finish();
			return;
		}
		
		String share = getIntent().getStringExtra("share");
		
		// Sharing runs only when a non-empty "share" extra is present; its value is otherwise
		// unused.
		if (!TextUtils.isEmpty(share)) {
			shareToWX();
		}
	}

	public void shareToWX() {
		
		String des = getIntent().getStringExtra("des");
		String videoUrl = getIntent().getStringExtra("videoUrl");
		Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default);
		// Scaling applies to either the passed or the default bitmap; if it yields null, the check
		// below decodes the default again, unscaled.
		bitmap = BitmapUtils.createBitmapThumbnail(bitmap);
		int wx = getIntent().getIntExtra("wx", 0);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = videoUrl;
		if (bitmap == null) bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_default);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = des;
		msg.description = des;
		msg.thumbData = ImgUrlUtils.bmpToByteArray(bitmap, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "video" + System.currentTimeMillis();
		req.message = msg;
		// wx == 1 targets a single chat; any other value, including the default 0 when the extra
		// is missing, posts to the timeline.
		if (wx == 1) req.scene = SendMessageToWX.Req.WXSceneSession; //分享到好友
		else  req.scene = SendMessageToWX.Req.WXSceneTimeline; //分享到朋友圈
		DebugUtils.d(getClass(), "sendReq wx " + api.sendReq(req));
		finish();
	}
	
	public static WXEntryActivity getInstance(){
		return instance;
	}
	
// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		DebugUtils.d("debug", "wx.req:" + req.getType() + "tostring:" + req.toString());
		finish();
	}
	
// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		String hint = "";
		// 0 is success, -2 a user cancel and -4 a denial; every other code gets the unknown hint.
		switch (resp.errCode) {
		case 0:
			hint = getString(R.string.hint_share_success);
			break;
		case -2:
			hint = getString(R.string.hint_share_cancel);
			break;
		case -4:
			hint = getString(R.string.hint_share_deny);
			break;
		default:
			hint = getString(R.string.hint_share_unkown);
			break;
		}
		ShowUtils.showToast(hint);
		finish();
		DebugUtils.d("debug", "wx.resp:code" + resp.errCode + " errStr:" + resp.errStr + "tostring:" + resp.toString());
	}

}
