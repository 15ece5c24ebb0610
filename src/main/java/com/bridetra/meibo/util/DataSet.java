package com.bridetra.meibo.util;

import android.content.Context;

import com.bridetra.meibo.service.UploadInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The records of this run's video uploads, by upload id.
 */
public class DataSet {
	private static Map<String, UploadInfo> uploadInfos;

	public static void init(Context context) {
		uploadInfos = new LinkedHashMap<String, UploadInfo>();
	}

	/** Adds info, replacing a record of the same upload id. */
	public static void addUploadInfo(UploadInfo info) {
		uploadInfos.put(info.getUploadId(), info);
	}

	/** The record of uploadId, or null. */
	public static UploadInfo getUploadInfo(String uploadId) {
		return uploadInfos.get(uploadId);
	}
}
