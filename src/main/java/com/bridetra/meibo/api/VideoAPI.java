/*
 * Builds the server calls for the video screens, such as comments, replies, flowers, forwards,
 * play notices, lists, reports, deletion, description, banners and upload. Almost every method
 * fills a fresh HashMap of string parameters, often adds the cached user's id from
 * MeiboApplication.getCacheUser(), and passes the map with an endpoint code to
 * HttpUtilsRequest.jsonPost. It returns whatever Request that call gives back, and the result
 * reaches the caller's JSONObject listener or error listener. Many methods first log the map as
 * JSON through DebugUtils. uploadVideo is the exception: it posts multipart form data to a fixed
 * URL on its own Volley queue and returns nothing. The class keeps no state between calls apart
 * from the log tag.
 */
package com.bridetra.meibo.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.net.MultiPartStack;
import com.bridetra.meibo.net.MultiPartStringRequest;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.DeviceInfo;
import com.bridetra.meibo.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoAPI {

    /**
     * Tag that DebugUtils uses for every log line written by this class.
     */
    private static final String TAG = "VideoAPI";

    /**
     * 鲜花评论请求
     *
     * @param videoId
     * @param receiverId
     * @param flowerCount
     * @param listener
     * @param errorListener
     * @return 
     */


    public static Request<?> sendFlowerRequest(String videoId, String receiverId, String flowerCount,
                                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Each call builds its own map, so requests never share or change each other's parameters.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("videoId",videoId);
        // The sender id is not a parameter; it is read from the cached user at call time, so a
        // user must already be cached before any method that reads it is called.
        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("receiverId",receiverId);
        params.put("actionType","flower");
        // The flower count is passed through as the caller's string, with no parsing or range
        // check here.
        params.put("actionValue",flowerCount);

        DebugUtils.i(TAG,"***** 送花接口：004-007 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        // Flowers, forwards and play notices all go to endpoint 004-007 and differ only in
        // actionType and actionValue.
        return HttpUtilsRequest.jsonPost("004-007",params,true,listener,errorListener);
    }
    /**
     * 删除自己发表的动态
     * @param replyDynamicId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> delDynamicRequest(String replyDynamicId,
                                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends only the status value and the dynamic's id; no user id is added, unlike most other
        // methods here.
        HashMap<String,String> params = new HashMap<>();
        // The status code is sent as the fixed string "4", the same value removeVideoRequest sends
        // for videos.
        params.put("status","4");
        params.put("id",replyDynamicId);
        return HttpUtilsRequest.jsonPost("004-011",params,true,listener,errorListener);
    }
    /**
     * 发表评论的回复
     *
     * @param commentId
     * @param videoId
     * @param replyMsg
     * @param receiverId
     * @param listener
     * @param errorListener
     * @return
     */

    public static Request<?> sendReplyRequest(String commentId, String videoId, String replyMsg, String receiverId,
                                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        // A reply uses the same endpoint and fields as a top-level comment, plus a commentId that
        // ties it to the comment being answered.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("videoId",videoId);
        params.put("commentId",commentId);
        params.put("msgType","1");
        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("receiverId",receiverId);
        // The reply text is sent as given, while sendCommentRequest passes its text through
        // StringUtils.stringFilter first.
        params.put("content",replyMsg);

        DebugUtils.i(TAG,"***** 发表评论接口：004-001 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("004-001",params,true,listener,errorListener);

    }

    /**
     * 发送评论请求
     *
     *
     * @param videoId
     * @param receiverId
     * @param commentMsg
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> sendCommentRequest(String videoId, String receiverId, String commentMsg,
                                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Same field set as sendReplyRequest but without commentId, so the server receives it as a
        // comment on the video itself.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("videoId",videoId);
        params.put("msgType","1");
        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("receiverId",receiverId);
        // Only the comment text goes through StringUtils.stringFilter; the ids are sent unchanged.
        params.put("content",StringUtils.stringFilter(commentMsg));

        DebugUtils.i(TAG,"***** 发表评论接口：004-001 *****");
        DebugUtils.i(TAG,JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("004-001",params,true,listener,errorListener);
    }

    /**
     * 转发视频
     *
     * @param videoId
     * @param receiverId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> redirectVideoRequest(String videoId, String receiverId,
                                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Forwarding always reports an actionValue of "1", so every call counts as one forward.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("videoId",videoId);
        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("receiverId",receiverId);
        params.put("actionType","redirect");
        params.put("actionValue","1");

        DebugUtils.i(TAG,"***** 转发视频接口：004-007 *****");
        DebugUtils.i(TAG,JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("004-007", params, true, listener, errorListener);
    }
    /**
     * 播放视频请求
     *
     * @param videoId
     * @param receiverId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> havePlayedRequest(String videoId, String receiverId,
                                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Reports one play of the video, tagged with both the viewing user and the receiver id the
        // caller supplies.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("videoId",videoId);
        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("receiverId",receiverId);
        params.put("actionType","play");
        params.put("actionValue","1");

        DebugUtils.i(TAG,"***** 通知后台视频播放接口：004-007 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("004-007",params,true,listener,errorListener);
    }

    /**
     * 获取视频评论列表请求
     *
     * @param videoId
     * @param page
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> commentListRequest(String videoId, String page,
                                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Only the video id and page go out; no user id is added for comment lists.
        HashMap<String, String > params = new HashMap<String , String >();

        params.put("videoId",videoId);
        params.put("page", page);
        // Page size is fixed at 5, so page "2" asks for comments 6 to 10 if pages are counted from
        // 1.
        params.put("pageSize", "5");
        DebugUtils.i(TAG,"***** 视频评论列表接口：004-002 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("004-002",params,true,listener,errorListener);
    }

    /**
     * Sends both the viewing user's id from the cache and the author whose videos are listed, plus
     * a caller-chosen type string.
     */
    public static Request<?> videoListRequest(String authorId, String page, String type,
                                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("authorId",authorId);
        params.put("type",type);
        params.put("page",page);
        // Page size is fixed at 10 here, twice the size used for comment and related-video lists.
        params.put("pageSize","10");
        DebugUtils.i(TAG,"***** 用户视频列表接口：002-007 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("002-007",params,true,listener,errorListener);
    }

    /**
     * 相关视频
     *
     * @param userId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> relativeVideoRequest(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){
        // Uses the userId argument, not the cached user, and always asks for page "1" with five
        // items, so callers cannot page through related videos.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",userId);
        params.put("page","1");
        params.put("pageSize","5");
        DebugUtils.i(TAG,"***** 相关视频列表接口：002-009 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("002-009",params,true,listener,errorListener);
    }

    /**
     * 获取我关注的用户视频列表
     *
     * @param page
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> friendVideosRequest(String page, Response.Listener<JSONObject> listener,
                                                 Response.ErrorListener errorListener) {

        // The list belongs to whichever user is cached, so it takes only the page number from the
        // caller.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId",MeiboApplication.getCacheUser().userId);
        params.put("page",page);
        params.put("pageSize","10");
        DebugUtils.i(TAG,"***** 用户关注的用户的视频列表：002-005 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("002-005",params,true,listener,errorListener);
    }

    /**
     * Sends a report about one video, with the caller's text as the report content.
     */
    public static Request<?> reportVideoRequest(String videoID ,String msg,Response.Listener<JSONObject> listener,
                                                Response.ErrorListener errorListener){

        HashMap<String, String> params = new HashMap<String, String >();

        params.put("userId", MeiboApplication.getCacheUser().userId);
        // resType is fixed at "0" and resId carries the video id, so this call only ever reports
        // videos.
        params.put("resType","0");
        params.put("resId",videoID);
        params.put("content",msg);

        DebugUtils.i(TAG,"***** 视频举报接口：010-001 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("010-001",params,true,listener,errorListener);
    }

    /**
     * 获取热门视频
     *
     * @param userId
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> hotVideoRequest(String userId, int page,
                                             int pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Unlike the string-based list methods, page and size arrive as ints and are turned into
        // strings by concatenation, so page 3 and size 20 become "3" and "20".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        return HttpUtilsRequest.jsonPost("004-004", params, true, listener,
                errorListener);
    }

    /**
     * 获取视频分类的视频集
     *
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> videoTypeRequest(
            int page, int pageSize,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {

        // Takes no user or category id; only paging values are sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        return HttpUtilsRequest.jsonPost("002-014", params, true,
                listener, errorListener);
    }

    /**
     * 根据分类获取视频列表
     *
     * @param id
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> videoListByCategoryReq(int id, int page,
                                                    int pageSize, Response.Listener<JSONObject> listener,
                                                    Response.ErrorListener errorListener) {
        // The category id is converted to a string the same way as the paging values, so id 7 is
        // sent as "7".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id + "");
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        return HttpUtilsRequest.jsonPost("002-015", params, true,
                listener, errorListener);
    }

    /**
     * Posts the same title, description, third-party id and size fields to the same endpoint code
     * as uploadVideo, but as a JSON post without device info or a preview image.
     */
    public static Request<?> publishVideoDesc(String title, String des, String thirdPartyId,
                                              String size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("title", title);
        params.put("des",des);
        params.put("thirdPartyId",thirdPartyId);
        params.put("size",size);

        DebugUtils.i(TAG,"***** 上传视频描述信息接口：002-002 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("002-002",params,true,listener,errorListener);
    }

    /**
     * Asks for one video's details, sending the cached user's id alongside the video id.
     */
    public static Request<?> getVideoInfoRequest(String videoid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener){

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("videoId",videoid);
        params.put("userId",MeiboApplication.getCacheUser().userId);

        DebugUtils.i(TAG,"***** 获取视频详细信息接口：002-004 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("002-004",params,true,listener,errorListener);
    }

    /**
     * 删除视频请求
     * @param videoId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> removeVideoRequest(String videoId, Response.Listener<JSONObject> listener,
                                                Response.ErrorListener errorListener) {
        // Deletion is sent as a status change to "4" together with the video id and the cached
        // user's id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("videoId", videoId);
        params.put("status", "4");
        params.put("userId", MeiboApplication.getCacheUser().userId);
        DebugUtils.i(TAG,"***** 删除视频接口：002-013 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("002-013", params, true, listener,
                errorListener);
    }

    /**
     * 分页获取用户的非正常状态视频
     * @param userId
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request<?> notNomalVideoRequest(String userId, String page,String pageSize,
                                                  Response.Listener<JSONObject> listener,
                                                  Response.ErrorListener errorListener) {
        // Page and page size pass through as strings, and the user id comes from the caller, so a
        // caller can query a user other than the cached one.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        DebugUtils.i(TAG,"***** 删除视频接口：002-016 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("002-016", params, true, listener,
                errorListener);
    }

    /**
     * 上传文件 1,请求视频标题 2，请求视频描述 3，3rd video id 3, video size以及视频预览图（头像）
     * 
     * @param context
     * @param title
     * @param des
     * @param thirdPartyId
     * @param size
     * @param icon 图片
     * @param successLisener
     * @param errorListener
     */
    public static void uploadVideo(Context context,String title, String des, String thirdPartyId,String size, File icon,
                                           Response.Listener<String> successLisener, Response.ErrorListener errorListener) {

        // Declared final because the anonymous request subclass below reads it from
        // getStringUploads.
        final HashMap<String, String> params = new HashMap<String, String>();

        params.put("userId", MeiboApplication.getCacheUser().userId);
        params.put("title",title);
        params.put("des",des);
        params.put("thirdPartyId",thirdPartyId);
        params.put("size",size);
        // Device info is serialized to a JSON string and sent as a single form field beside the
        // other text fields.
        params.put("basicData",JSON.toJSONString(DeviceInfo.getDeviceInfo()));
        DebugUtils.i(TAG,"***** 上传视频接口：002-002 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");

        // The full URL is fixed here rather than built from an endpoint code by HttpUtilsRequest.
        String serviceUrl = "http://service.example/service/002-002";
        // The anonymous subclass supplies the text fields by returning the shared params map from
        // getStringUploads.
        final MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, serviceUrl,  successLisener, errorListener) {

            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }
        };

        // The preview image is attached as the "videopic" part only when a file is given and
        // exists on disk; otherwise the upload goes out with text fields only.
        if (null != icon && icon.exists())
            multiPartRequest.addFileUpload("videopic", icon);
        // Each call builds a new request queue with MultiPartStack instead of going through
        // HttpUtilsRequest, and stops it once the request is finished. The method returns nothing,
        // so the caller holds no Request to cancel and learns the outcome only through the two
        // listeners.
        final RequestQueue queue = Volley.newRequestQueue(context,new MultiPartStack());
        // Volley calls this listener when the request has finished, whether it succeeded, failed
        // or was cancelled, so the private queue is stopped in every case.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                queue.stop();
            }
        });
        // Adding the request starts the send; success and failure reach the caller only through
        // successLisener and errorListener.
        queue.add(multiPartRequest);
    }

    /**
     * This overload sends only a typeId taken from showType and adds no user id.
     */
    public static Request<?> bannerRequest(String showType, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("typeId",showType);

        DebugUtils.i(TAG,"***** 删除视频接口：004-017 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("004-017",params,true,listener,errorListener);

    }

    /**
     * This overload has no type argument; it sends the cached user's id to a different endpoint
     * code, 004-008.
     */
    public static Request<?> bannerRequest(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId", MeiboApplication.getCacheUser().userId);

        DebugUtils.i(TAG,"***** 删除视频接口：004-008 *****");
        DebugUtils.i(TAG, JSON.toJSONString(params));
        DebugUtils.i(TAG,"************************");
        return HttpUtilsRequest.jsonPost("004-008",params,true,listener,errorListener);


    }
}
