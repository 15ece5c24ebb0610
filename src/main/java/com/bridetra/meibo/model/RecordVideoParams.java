/*
 * Builds fixed recording settings for MediaRecorder at construction, and only getters are exposed
 * afterward. Duration and file size limits come from strings on the application instance, which
 * must exist before construction, and fall back to defaults when those strings are empty.
 */
package com.bridetra.meibo.model;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.bridetra.meibo.MeiboApplication;

public class RecordVideoParams extends BaseModel {

    /**
     * The output format is fixed to MPEG-4 and never changed.
     */
    private int videoFormat = MediaRecorder.OutputFormat.MPEG_4;
    private int maxDuration;
    private int videoWidth;
    private int videoHeight;
    private int videoFrameRate;
    private int videoEncoder;
    private int audioEncoder;
    private int audioChannels;
    private int videoEncodingBitRate;
    private int audioEncodingBitRate;
    private long maxFileSize;

    public RecordVideoParams() {
        String maxfileSize = MeiboApplication.getInstance().videoMaxFileSize;
        String maxvideoLength = MeiboApplication.getInstance().videoMaxLength;
        // The length is taken in seconds and stored in milliseconds, so "60" becomes 60000.
        if (TextUtils.isEmpty(maxvideoLength)) {
            // 默认5分钟 300秒
            maxDuration = 5 * 60 * 1000;
        } else {
            // A string that is not numeric throws NumberFormatException here.
            maxDuration = Integer.parseInt(maxvideoLength) * 1000;
        }

        // The size, frame rate, codecs, channels and bit rates below are constants that no input
        // changes.
        videoWidth = 640;
        videoHeight = 480;
        videoFrameRate = 90;
        videoEncoder = MediaRecorder.VideoEncoder.H264;
        audioEncoder = MediaRecorder.AudioEncoder.AAC;
        audioChannels = 2;
        videoEncodingBitRate = 1000 * 1000;
        audioEncodingBitRate = 141000;
        // The default is 100 MiB, that is 104857600 bytes.
        if (TextUtils.isEmpty(maxfileSize)) {
            maxFileSize = 100 * 1024 * 1024;
        } else {
            // The size is taken in megabytes and computed in long arithmetic, so "20" gives 20 *
            // 1024 * 1024 = 20971520 bytes.
            maxFileSize = Long.parseLong(maxfileSize) * 1024 * 1024;
        }

    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoEncoder() {
        return videoEncoder;
    }

    public int getAudioEncoder() {
        return audioEncoder;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getVideoEncodingBitRate() {
        return videoEncodingBitRate;
    }

    public int getAudioEncodingBitRate() {
        return audioEncodingBitRate;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

}
