/*
 * Holds the cached user's profile and session values as public fields, marked for parcelling by
 * the baoyz annotation. The counters start as "0" and userId starts with a preset value, while
 * every other field starts as null.
 */
package com.bridetra.meibo.model;

import com.baoyz.pg.Parcelable;

@Parcelable
public class CacheUserInfo {
    public String userId = "990856";
    public String token;
    public String expireTime;
    public String nickName;
    public String gender;
    public String profileUrl;
    public String videoNums = "0";
    public String followNums = "0";
    public String funsNums = "0";
    public String transmitNums = "0";
    public String phone;
    public String email;
    public String signature;

    public String openId;
    public String userFrom;
}
