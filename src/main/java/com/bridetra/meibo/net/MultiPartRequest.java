/*
 * Collects multipart text fields by name and files by parameter name, and exposes both as maps.
 */
package com.bridetra.meibo.net;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
	void addStringUpload(String name, String value);

	void addFileUpload(String param, File file);

	Map<String, String> getStringUploads();

	Map<String, File> getFileUploads();
}
