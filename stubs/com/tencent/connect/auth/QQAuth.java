package com.tencent.connect.auth;

/**
 * Plain stand-in for the QQ SDK's auth holder; the app only declares a field of this type.
 */
public class QQAuth {
}
