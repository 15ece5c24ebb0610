package com.bridetra.meibo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CCUploaderServiceTest {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@Test
	public void uploadBroadcastsTheCloudsVideoId() throws Exception {
		File video = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[300 * 1024]);
		out.close();
		final AtomicReference<Intent> done = new AtomicReference<Intent>();
		MeiboApplication.getInstance().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				done.set(intent);
			}
		}, new IntentFilter("video.upload"));

		Intent start = new Intent().putExtra("title", "海边").putExtra("filePath", video.getPath())
				.putExtra("uploadId", "U_" + video.getPath());
		CCUploaderService service = Robolectric.buildService(CCUploaderService.class, start).create().get();
		service.onStartCommand(start, 0, 1);
		TestUtil.idleUntil("the upload's broadcast", () -> done.get() != null);

		assertEquals(400, done.get().getIntExtra("status", -1));
		assertEquals("U_" + video.getPath(), done.get().getStringExtra("uploadId"));
		assertNotNull(done.get().getStringExtra("videoId"));
		assertEquals(String.valueOf(video.length()), done.get().getStringExtra("size"));
		assertEquals(100, ((CCUploaderService.UploadBinder) service.onBind(start)).getProgress());
	}
}
