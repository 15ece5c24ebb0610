/*
 * Application object that sets up push, networking, image loading, login state, the QQ client and
 * the video recorder on start. It then serves as a shared holder of session data for the rest of
 * the app. Other code reaches it through the static getInstance(), which returns null until
 * onCreate has run. Login state comes from the cached user's expiry time, and while that is still
 * valid the friend list is fetched and reduced to a set of ids. Server configuration is requested
 * only when the current config has no security_des_key. Once parsed, it supplies the key, the
 * video limits, the activity banner preferences and the data for the version check, which can
 * download a new APK through DownloadManager.
 */
package com.bridetra.meibo;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.db.dao.JsonDao;
import com.bridetra.meibo.db.dao.impl.JsonDaoImpl;
import com.bridetra.meibo.model.CacheUserInfo;
import com.bridetra.meibo.model.SysConfig;
import com.bridetra.meibo.model.User;
import com.bridetra.meibo.model.Video;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.recorder.service.AssertService;
import com.bridetra.meibo.util.CacheUserUtils;
import com.bridetra.meibo.util.DataSet;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.ShowUtils;
import com.bridetra.meibo.util.StorageUtils;
import com.bridetra.meibo.util.StringUtils;
import com.bridetra.meibo.view.TextureVideoView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MeiboApplication extends Application{
	/**
	 * Assigned in onCreate; static so getInstance() can hand it out without a Context.
	 */
	private static MeiboApplication instance;
	/**
	 * Reset to false on every launch; onCreate sets it true only when the cached user's expiry
	 * time lies in the future.
	 */
	private boolean isLogin;
	private JsonDao dao;	
	private SysConfig sysConfig;
	/**
	 * Lazily created by getNoLoginUser(), so it is never null once read through that getter.
	 */
	private static CacheUserInfo noLoginUser;
	/**
	 * Loaded from CacheUserUtils on the first getCacheUser() call and then kept in memory;
	 * setCacheUser updates both memory and storage.
	 */
	private static CacheUserInfo cacheUser;
	public  Oauth2AccessToken mAccessToken;
	/**
	 * Ids of the user's friends, filled by the friend-list listener; a set, so duplicate ids
	 * collapse into one.
	 */
	private Set<String> userFriendId;
	/**
	 * keyStore and the two video limits are copied in setSysConfig and stay null until a server
	 * config has been parsed.
	 */
	public String keyStore;
	public String videoMaxFileSize;
	public String videoMaxLength;
	/**
	 * Static list of video views shared by every caller, created on the first getMediaPlayer()
	 * call.
	 */
	private static List<TextureVideoView> mMediaPlayer;
	private Video tempVideo;
	public static IWXAPI iwxapi = null;
	public static  QQAuth mQQAuth;  
	public static Tencent mTencent;  
	
	public static List<TextureVideoView> getMediaPlayer() {
		if(mMediaPlayer==null){
			mMediaPlayer=new ArrayList<TextureVideoView>();
		}
		return mMediaPlayer;
	}

	/**
	 * Never returns null: an empty Video is created on first access, and again after
	 * setTempVideo(null).
	 */
	public Video getTempVideo() {
		if(tempVideo==null){
			tempVideo=new Video();
		}
		return tempVideo;
	}

	public void setTempVideo(Video tempVideo) {
		this.tempVideo = tempVideo;
	}

	public static MeiboApplication getInstance(){
		return instance;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(getApplicationContext());
		instance=this;
		setLogin(false);
		init();
		// expireTime is a millisecond timestamp string. A value 1000 ms ahead of now marks the
		// user as logged in, an empty value keeps them logged out, and a non-numeric value makes
		// Long.parseLong throw.
		String expireTime = getCacheUser().expireTime;
		if (!TextUtils.isEmpty(expireTime) && Long.parseLong(expireTime) > System.currentTimeMillis()) {
			setLogin(true);
			getFriendList();
		}
		initLogin();
		// getDao() returns null until this line has run.
		dao=new JsonDaoImpl();
		DataSet.init(this);
		initRecorder();
	}

	/**
	 * Points the recorder cache at DCIM/Camera/Meibo/. When DeviceUtils.isZte() is true and DCIM
	 * is missing, /sdcard/ is rewritten to /sdcard-ext/, so /sdcard/DCIM becomes
	 * /sdcard-ext/DCIM/Camera/Meibo/.
	 */
	private void initRecorder() {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (DeviceUtils.isZte()) {
			if (dcim.exists()) {
				VCamera.setVideoCachePath(dcim + "/Camera/Meibo/");
			} else {
				VCamera.setVideoCachePath( dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/Camera/Meibo/");
			}
		} else {
			VCamera.setVideoCachePath(dcim + "/Camera/Meibo/");
		}

		VCamera.setDebugMode(true);
		VCamera.initialize(this);
		// AssertService is started only after VCamera.initialize has run.
		startService(new Intent(this,	AssertService.class));
	}

	public String getVersionName(){
		// Returns an empty string instead of null when the config has no versionName.
		return  getSysConfig().versionName==null?"":getSysConfig().versionName;
	}
	
	public SysConfig getSysConfig() {
		// Before any server reply this is an empty SysConfig, so callers get defaults rather than
		// null.
		if(sysConfig==null){
			sysConfig=new SysConfig();
		}
		return sysConfig;
	}

	public void setSysConfig(SysConfig sysConfig) {
		// sysConfig must be non-null, since its fields are read straight away; commit() writes the
		// preferences synchronously.
		this.sysConfig = sysConfig;
		keyStore=sysConfig.security_des_key;
		videoMaxFileSize=sysConfig.video_size;
		videoMaxLength=sysConfig.video_length;
		// the side menu's activity banner (MenuAdapter) reads these
		getSharedPreferences("ACTIVITY", MODE_PRIVATE).edit().putString("activity_icon", sysConfig.activity_icon)
				.putString("activity_url", sysConfig.activity_url).commit();
	}

	private void init() {
		RequestManager.init(this);
		// Only the new, empty config exists at this point, so this check decides whether a fresh
		// config is fetched from the server.
		if(TextUtils.isEmpty(getSysConfig().security_des_key)){
			requestConfig();	
		}
		initImageLoader(this);
		
	}

	private void initLogin(){
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}
	
	/**
	 * Uses a 2 MB LRU memory cache and a 50 MB, 100-file disk cache with MD5 file names. Tasks run
	 * LIFO, so the newest requests load first, on threads two steps below normal priority.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2*1024*1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Maps an index to a placeholder preset. Presets 0 and 4 cache in memory and on disk, 1 caches
	 * only in memory, and 2 and 3 cache nowhere; any other index returns null.
	 */
	public static DisplayImageOptions getImageShowOption(int which){
		DisplayImageOptions  options=null;
		switch (which) {
		case 0:
			options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_preview) //设置图片在下载期间显示的图片  
            .showImageForEmptyUri(R.drawable.default_preview)//设置图片Uri为空或是错误的时候显示的图片  
            .showImageOnFail(R.drawable.default_preview)  //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
			.build();
			break;
		case 1:
			options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_user) //设置图片在下载期间显示的图片  
            .showImageForEmptyUri(R.drawable.default_user)//设置图片Uri为空或是错误的时候显示的图片  
            .showImageOnFail(R.drawable.default_user)  //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
			.build();
			break;
		case 2:
			options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_person)//设置图片在下载期间显示的图片  
            .showImageForEmptyUri(R.drawable.default_person)//设置图片Uri为空或是错误的时候显示的图片  
            .showImageOnFail(R.drawable.default_person)  //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(false)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
			.build();
			break;
		case 3:
			options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.slide_user_default) //设置图片在下载期间显示的图片  
            .showImageForEmptyUri(R.drawable.slide_user_default)//设置图片Uri为空或是错误的时候显示的图片  
            .showImageOnFail(R.drawable.slide_user_default)  //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(false)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
			.build();
			break;
		case 4:
			options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_grid) //设置图片在下载期间显示的图片  
            .showImageForEmptyUri(R.drawable.default_grid)//设置图片Uri为空或是错误的时候显示的图片  
            .showImageOnFail(R.drawable.default_grid)  //设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
			.build();
			break;
		default:
			break;
		}
		
		return options;
	}
	
	public JsonDao getDao(){
		return dao;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	public static CacheUserInfo getNoLoginUser() {
		if(noLoginUser==null){
			noLoginUser = new CacheUserInfo();
		}
		return noLoginUser;
	}

	public static void setNoLoginUser(CacheUserInfo user) {
		noLoginUser=user;
	}

	/**
	 * After the first call this returns the in-memory copy without reading storage again.
	 */
	public static CacheUserInfo getCacheUser() {
		if(cacheUser==null){
			cacheUser = CacheUserUtils.getUserInfo();
		}
		return cacheUser;
	}

	public static void setCacheUser(CacheUserInfo userInfo) {
		// Passing null clears the memory copy, so the next getCacheUser() reloads from
		// CacheUserUtils.
		cacheUser = userInfo;
		CacheUserUtils.setUserInfo(userInfo);
	}

	public Set<String> getUserFriendId() {
		if(userFriendId==null){
			userFriendId=new HashSet<String>();
		}
		return userFriendId;
	}

	public void setUserFriendId(Set<String> userFriendId) {
		this.userFriendId = userFriendId;
	}
	
	/**
	 * Reads the friends JSON string, collects the ids of non-null users into a fresh set that
	 * replaces the old one, and caches the raw JSON; a missing or empty friends field leaves both
	 * unchanged.
	 */
	private Response.Listener<JSONObject> listener=new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject obj) {
			if(obj!=null){
				String json=obj.getString("friends");
				if (!TextUtils.isEmpty(json)){
					List<User> friend=JSON.parseArray(StringUtils.nullJsonString(json), User.class);
					DebugUtils.e("getString", json );
					if(friend!=null){
						Set<String> ids=new HashSet<String>();
						for (User u : friend) {
							if(u!=null&&!ids.contains(u.getUserId())){
								ids.add(u.getUserId());
							}
						}
						MeiboApplication.getInstance().setUserFriendId(ids);
					}
					 
					// The raw JSON is cached even when parsing yields a null list.
					StorageUtils.storeJsonCache("user_all_friends", json);
				}
			}
			
		}
	};
	
	private Response.ErrorListener errorListener=new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ShowUtils.showToast(R.string.txt_getfriendfail);
		}
	};
	
	/**
	 * Uses the cached user's id, so getCacheUser() must already hold the logged-in user; the reply
	 * goes to listener or errorListener above.
	 */
	public void getFriendList(){
		RequestManager.addRequest(UserAPI.friendsListRequest(MeiboApplication.getCacheUser().userId, "1", "100000", listener, errorListener));
	}
	
	/**
	 * 获取系统配置
	 */
	private void requestConfig(){
		HashMap<String, String> params = new HashMap<String, String>();
		String channel=getChannelId();
		params.put("channelId", channel);
		// Sends the channel id from getChannelId(); success and failure both go to processConfig,
		// failure with null, which leaves the config as it was.
		Request<?> request = HttpUtilsRequest.post("009-001", params, false,
		                new Response.Listener<String>() {
		                    @Override
		                    public void onResponse(String response) {
		                        DebugUtils.d("debug", "009-001 channelId===>>" + response);
		                        processConfig(response);
		                    }
		                },new Response.ErrorListener() {
		                    @Override
		                    public void onErrorResponse(VolleyError error) {
		                        processConfig(null);
		                    }
		                });
		RequestManager.addRequest(request);
	}
	
	private void processConfig(String res){
		// The config is applied only when exeStatus is the string "1". For example,
		// {"exeStatus":"1","config":{...}} calls setSysConfig, while any other status, or a parse
		// error that is printed and swallowed, keeps the current config.
		if(!TextUtils.isEmpty(res)){
			try {
				DebugUtils.d(getClass(), "res:" + res);
				JSONObject obj = JSON.parseObject(res);
				String exeStatus = obj.getString("exeStatus");
				DebugUtils.d(getClass(), "exeStatus:" + exeStatus);
				if ("1".equals(exeStatus)) {
					SysConfig sysConfig = JSON.parseObject(obj.getString("config"), SysConfig.class);
					setSysConfig(sysConfig);
				}
		   } catch (Exception e) {
		            e.printStackTrace();
		   }
		}
		
	}
	
	
	public PackageInfo getPackageInfo() {
		// Returns null if the package manager cannot find this package.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}
	
	/**
	 *检查更新和提示
	 */	
	public void compareVersion(Context mContext, boolean isFirst){
		// If the server versionCode is 12 and the installed one is 11, the update dialog appears.
		// Otherwise the latest-version toast shows only when isFirst is false, and any exception,
		// such as one from a null PackageInfo, is printed and ignored.
		try {
			PackageInfo packageInfo = getPackageInfo();
			int localVersion = packageInfo.versionCode;
			if (getSysConfig().versionCode > localVersion) {
		            showUpdate(mContext);
			}else{
				if(!isFirst) {
					ShowUtils.showToast(R.string.txt_newest_version);
				}
			}
		}catch (Exception ex) {
		            ex.printStackTrace();
		}
	}
	
	private void showUpdate(Context mContext){
		 AlertDialog.Builder alert = new   AlertDialog.Builder(mContext);
		 // update_msg uses ^ as its line separator, so "a^b" is shown on two lines.
		 alert.setTitle("发现新版本")
		     .setMessage("更新内容:\r\n"+sysConfig.update_msg.replace("^", "\r\n"))
		     .setPositiveButton("更新", new   DialogInterface.OnClickListener() {
		          @Override
		          public   void  onClick(DialogInterface dialog,  int  which) {
		                downLoadNewVersion();
		          }
		      })
		     .setNegativeButton("取消", new   DialogInterface.OnClickListener() {
		          @Override
		          public   void  onClick(DialogInterface dialog,  int  which) {
		        	   dialog.dismiss();
		          }
		      });
		     alert.create().show();
	}
	
	public String getChannelId(){
		// Falls back to "oneself" when reading the meta-data fails for any reason other than a
		// ClassCastException.
		String channel ="oneself";
		ApplicationInfo appInfo = null;
		try {
			appInfo=getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo != null){
				// get() plus "" turns any value type into text: a numeric 123 becomes "123", and a
				// missing key gives "null".
				channel=appInfo.metaData.get("UMENG_CHANNEL")+"";
			}
			
		} catch (ClassCastException e){
			// Retries the read with getString() when the value could not be cast.
			channel=appInfo.metaData.getString("UMENG_CHANNEL")+"";
			DebugUtils.d("debug", "----------------------------");
		}catch (Exception e) {
			
		}
		return channel;
	}
	
	private void downLoadNewVersion(){
		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// Queues the APK at the config's apkUrl under the app name with the APK MIME type; the
		// returned id is stored as a string under download/downloadId.
		Uri uri = Uri.parse(getSysConfig().apkUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(getString(R.string.app_name));
		request.setMimeType("application/vnd.android.package-archive");
		long id = downloadManager.enqueue(request);
		StorageUtils.putString("download", "downloadId", id+"");
	}
}
