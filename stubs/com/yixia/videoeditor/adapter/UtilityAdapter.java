package com.yixia.videoeditor.adapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Yixia SDK's native ffmpeg: the command line is run by Debian's ffmpeg
 * as a process.
 */
public class UtilityAdapter {

	/**
	 * Runs an "ffmpeg ..." command line (double quotes group words; the SDK's own "-d stdout" is
	 * dropped) and returns ffmpeg's exit code, 0 on success.
	 */
	public static int FFmpegRun(String tag, String cmd) {
		List<String> args = new ArrayList<String>();
		args.add("ffmpeg");
		args.add("-nostdin");
		List<String> words = split(cmd);
		for (int i = 0; i < words.size(); i++) {
			String word = words.get(i);
			if (i == 0 && word.equals("ffmpeg")) {
				continue;
			}
			if (word.equals("-d") && i + 1 < words.size()) {
				i++;
				continue;
			}
			args.add(word);
		}
		try {
			Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
			InputStream out = process.getInputStream();
			byte[] buffer = new byte[4096];
			while (out.read(buffer) != -1) {
				// ffmpeg's log is not kept
			}
			return process.waitFor();
		} catch (Exception e) {
			return -1;
		}
	}

	private static List<String> split(String cmd) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		boolean inWord = false;
		for (char c : cmd.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				inWord = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (inWord) {
					words.add(word.toString());
					word.setLength(0);
					inWord = false;
				}
			} else {
				word.append(c);
				inWord = true;
			}
		}
		if (inWord) {
			words.add(word.toString());
		}
		return words;
	}
}
