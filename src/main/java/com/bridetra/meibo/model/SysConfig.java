/*
 * Server-sent system settings kept as public fields with no logic. Every field is a string except
 * versionCode, which is an int beside the string versionName. The class does not extend BaseModel,
 * so it has no toJson.
 */
package com.bridetra.meibo.model;

public class SysConfig {

    /**
     * 启动页面
     */
    public String start_img;
    /**
     * 视频长度
     */
    public String video_length;
    /**
     * 视频文件大小
     */
    public String video_size;
    /**
     * 安全密钥
     */
    public String security_des_key;
    /**
     * 当前最新的版本号
     */
    public String versionName;
    /**
     * 新版本号码
     */
    public int versionCode;
    /**
     * 更新信息
     */
    public String update_msg;
    /**
     * 更新地址
     */
    public String apkUrl;
    public String activity_icon;

    /**
     * 启动活动页面 URL
     */
    public String activity_url;

    /**
     * 视频的快捷评论
     */
    public String quick_comment;

    public String app_cache_path;

}
