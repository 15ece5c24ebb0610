/*
 * Backend replacement (stubs/server), the service codes. Part of the small working stand-in for the app's backend
 * (see BackendServer): state in memory, seeded from seed.json, every reply computed from that state.
 * Envelope {"exeStatus":"1"|"0","errCode":..,<payload>}. errCodes: 101 missing or bad parameter, 209 no such user
 * (or phone not registered), 210 wrong password, 211 phone already registered / nickname held by another user,
 * 212 wrong SMS code, 213 repeated action (flower twice, withdrawing no flower, repost twice), 403 not the author,
 * 404 unknown code or dynamic, 705 video gone.
 * Video status: "0"/"1" in review, "2" refused, "3" normal (listed), "4" deleted; uploads start at "0" and review
 * never completes by itself: the staff's service code "review" {videoId, status "3" passed | "2" refused} ends it.
 * Video type "0" uploaded, "1" repost (sourceAuthorId/sourceVideoId name the source).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Holds the backend's whole state in memory and answers each service code through call. Every
 * helper either returns a value or throws Refused. The catch blocks in call turn any throw into an
 * error envelope. Users and videos are keyed maps kept in insertion order. Messages of all three
 * kinds share one list, and follows, flowers and SMS codes sit in their own maps and sets.
 */
class Backend {

	static class User {
		/**
		 * hash is compared with the thirdPartyId that a phone login sends. For seeded users it is
		 * md5(mobileNo + password). For users who register by SMS it is the thirdPartyId as they
		 * sent it. channel is "4" for phone accounts and "1" or "2" for third-party logins, which
		 * are matched on thirdPartyId.
		 */
		String id, mobileNo, hash, channel, thirdPartyId, nickName, sex = "0", signature = "", profileUrl, createTime;
	}

	static class Video {
		/**
		 * sourceVideoId stays 0 for uploads and names the source only for reposts (type "1").
		 */
		long id, sourceVideoId;
		String authorId, title, des, type = "0", status, thirdPartyId, size = "0", sourceAuthorId = "", createTime, updateTime;
		int categoryId, playCnt, flowerCnt, commentCnt, redirectCnt;
	}

	/** A comment or reply (msgType 1), a letter (2) or a dynamic (3). */
	static class Msg {
		long id, videoId, commentId;
		int msgType;
		String senderId, receiverId, content, operateType, newComment, oldComment, createTime;
		boolean read, deleted;
		/**
		 * Users who deleted this conversation with 004-014. The letter stays visible to the other
		 * side.
		 */
		Set<String> hiddenFor = new HashSet<String>();
	}

	/** Ends a call with exeStatus "0" and this errCode. */
	static class Refused extends RuntimeException {
		/**
		 * Copied straight into the reply's errCode by call.
		 */
		final String code;

		Refused(String code) {
			super(code);
			this.code = code;
		}
	}

	private final JSONObject config;
	private final String imageBase;
	/**
	 * The same map the constructor was given, so images stored here are seen by its owner. Keys
	 * are "user/<id>.jpg" for icons and "video/<authorId>/<videoId>.jpg" for covers.
	 */
	private final Map<String, byte[]> images;
	/**
	 * The first key of the seed's "clips" object as iterated. Seeded videos that have no
	 * thirdPartyId of their own share this clip.
	 */
	private final String seedClip;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Long, Video> videos = new LinkedHashMap<Long, Video>();
	/** All messages in the order they were made (ids rise with time). */
	private final List<Msg> msgs = new ArrayList<Msg>();
	/** follower -> the users they follow, in follow order. */
	private final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	/** "userId/videoId" of each flower given. */
	private final Set<String> flowers = new HashSet<String>();
	/** "type/mobileNo" -> the SMS code sent. */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** userId -> the newest friends' video id seen when the flag was last cleared (004-016). */
	private final Map<String, Long> friendVideosSeen = new HashMap<String, Long>();
	private final List<JSONObject> categories = new ArrayList<JSONObject>();
	private final List<JSONObject> ads = new ArrayList<JSONObject>();
	private final List<JSONObject> feedback = new ArrayList<JSONObject>();
	private final Random random = new Random();
	/**
	 * The constructor raises these past the seeded ids. For example, seeded users 10001 and 10005
	 * make the next new user 10006.
	 */
	private long nextUserId = 10001, nextVideoId = 1, nextMsgId = 1;

	/**
	 * Users are loaded before comments, because seeded comments go through comment(). They
	 * therefore raise commentCnt and give the video's author a dynamic, unless the author wrote
	 * the comment. A comment naming an unknown user or video throws out of the constructor.
	 */
	Backend(JSONObject seed, Map<String, byte[]> images) {
		this.config = seed.getJSONObject("config");
		this.imageBase = config.getString("app_cache_path");
		this.images = images;
		this.seedClip = seed.getJSONObject("clips").keySet().iterator().next();
		for (JSONObject s : seed.getJSONArray("users").toJavaList(JSONObject.class)) {
			User u = new User();
			u.id = s.getString("userId");
			u.mobileNo = s.getString("mobileNo");
			// Stored as lowercase hex, so a phone login must send the MD5 of mobileNo followed by
			// the password as its thirdPartyId.
			u.hash = md5(u.mobileNo + s.getString("password"));
			u.channel = "4";
			u.nickName = s.getString("nickName");
			u.sex = s.getString("sex");
			u.signature = s.getString("signature");
			u.createTime = now();
			users.put(u.id, u);
			nextUserId = Math.max(nextUserId, Long.parseLong(u.id) + 1);
		}
		for (Object pair : seed.getJSONArray("follows")) {
			following(((JSONArray) pair).getString(0)).add(((JSONArray) pair).getString(1));
		}
		for (JSONObject c : seed.getJSONArray("categories").toJavaList(JSONObject.class)) {
			for (String key : new String[]{"startTime", "endTime", "createTime"}) {
				if (!c.containsKey(key)) {
					// Fills missing times: endTime gets a far-future date and the other two get a
					// fixed past date.
					c.put(key, key.equals("endTime") ? "2099-12-31 23:59:59" : "2015-06-01 00:00:00");
				}
			}
			categories.add(c);
		}
		for (JSONObject s : seed.getJSONArray("videos").toJavaList(JSONObject.class)) {
			Video v = new Video();
			v.id = s.getLongValue("id");
			v.authorId = s.getString("authorId");
			v.categoryId = s.getIntValue("categoryId");
			v.des = v.title = s.getString("des");
			v.status = s.getString("status");
			v.thirdPartyId = s.containsKey("thirdPartyId") ? s.getString("thirdPartyId") : seedClip;
			v.playCnt = s.getIntValue("playCnt");
			v.flowerCnt = s.getIntValue("flowerCnt");
			v.createTime = v.updateTime = s.getString("createTime");
			videos.put(v.id, v);
			nextVideoId = Math.max(nextVideoId, v.id + 1);
		}
		for (JSONObject c : seed.getJSONArray("comments").toJavaList(JSONObject.class)) {
			comment(users.get(c.getString("userId")), videos.get(c.getLongValue("videoId")), null, "", c.getString("content"));
		}
		ads.addAll(seed.getJSONArray("ads").toJavaList(JSONObject.class));
	}

	/**
	 * Synchronized, so calls run one at a time against the shared state. viewer is "" when userId
	 * is absent, and user("") then refuses with 209. Changes made before a throw are not undone.
	 * Only the reply is replaced by the error envelope.
	 */
	synchronized JSONObject call(String code, Map<String, String> p, Map<String, byte[]> files) {
		JSONObject reply = new JSONObject();
		try {
			String viewer = opt(p, "userId");
			switch (code) {
				case "009-001":
					reply.put("config", config);
					break;
				case "001-010":
					sendSms(req(p, "mobileNo"), req(p, "type"));
					break;
				case "001-004":
					reply.put("user", userJson(login(p)));
					break;
				case "001-012":
					resetPassword(p);
					break;
				case "001-001":
					reply.put("user", userJson(user(viewer)));
					break;
				case "001-005":
					// Friends come in the order they were followed, paged by page and pageSize.
					reply.put("friends", usersJson(page(new ArrayList<String>(following(user(viewer).id)), p)));
					break;
				case "001-007":
					reply.put("funs", usersJson(page(fans(user(viewer).id), p)));
					break;
				case "001-006":
					reply.put("friendCnt", String.valueOf(following(user(viewer).id).size()));
					break;
				case "001-008":
					reply.put("funsCnt", String.valueOf(fans(user(viewer).id).size()));
					break;
				case "001-009":
					user(viewer).signature = opt(p, "signature");
					break;
				case "001-011":
					reply.put("user", userJson(editProfile(p, files)));
					break;
				case "003-002":
					follow(user(viewer), user(req(p, "friendId")), req(p, "type"));
					break;
				case "002-002":
					reply.put("video", videoJson(publish(p, files), viewer));
					break;
				case "002-004":
					reply.put("video", videoJson(liveVideo(p), viewer));
					break;
				case "002-005":
					reply.put("videos", videosJson(page(friendVideos(viewer), p), viewer));
					break;
				case "002-007":
					// An empty type means "0", the author's own uploads. Type "1" lists the
					// author's reposts.
					reply.put("videos", videosJson(page(authorVideos(req(p, "authorId"), opt(p, "type").isEmpty() ? "0" : p.get("type")), p), viewer));
					break;
				case "002-009":
					reply.put("videos", videosJson(page(related(viewer), p), viewer));
					break;
				case "002-013":
					removeVideo(user(viewer), liveVideo(p), opt(p, "status"));
					break;
				case "002-014":
					reply.put("types", categories);
					break;
				case "002-015": {
					int category = Integer.parseInt(req(p, "id"));
					// Only listed uploads of this category are included; reposts are left out even
					// when they copy the category.
					reply.put("videos", videosJson(page(select(v -> listed(v) && "0".equals(v.type) && v.categoryId == category), p), viewer));
					break;
				}
				case "002-016":
					// Lists the viewer's own uploads whose status is "0", "1" or "2", that is, in
					// review or refused. Listed ("3") and deleted ("4") uploads are left out.
					reply.put("videos", videosJson(page(select(v -> v.authorId.equals(viewer) && "0".equals(v.type)
							&& "012".contains(v.status)), p), viewer));
					break;
				case "004-001":
					sendMessage(p);
					break;
				case "004-002": {
					long videoId = Long.parseLong(req(p, "videoId"));
					reply.put("comments", msgsJson(page(selectMsgs(m -> m.msgType == 1 && !m.deleted && m.videoId == videoId), p)));
					break;
				}
				case "004-004":
					reply.put("videos", videosJson(hot(p), viewer));
					break;
				case "004-007":
					action(p);
					break;
				case "004-008":
					reply.put("ad", ad("0"));
					break;
				case "004-017":
					reply.put("ad", ad(req(p, "typeId")));
					break;
				case "004-009":
					reply.put("dynamicCnt", String.valueOf(selectMsgs(m -> isDynamicOf(m, viewer) && !m.read).size()));
					reply.put("letterCnt", String.valueOf(selectMsgs(m -> isLetterTo(m, viewer) && !m.read).size()));
					break;
				case "004-015": {
					Long seen = friendVideosSeen.get(viewer);
					// Video ids rise as videos are made, so a larger newest id means a newer
					// friend video. Example: 004-016 stored 7 and a followed user's video 9 is now
					// listed, so 9 > 7 gives "1". A viewer who never cleared the flag is compared
					// against 0.
					reply.put("hasNew", newestFriendVideo(viewer) > (seen == null ? 0 : seen) ? "1" : "0");
					break;
				}
				case "004-016":
					// user(viewer) refuses unknown viewers before anything is stored.
					friendVideosSeen.put(user(viewer).id, newestFriendVideo(viewer));
					break;
				case "004-010": {
					List<Msg> page = page(selectMsgs(m -> isDynamicOf(m, viewer)), p);
					reply.put("msgs", msgsJson(page));
					// Marked read only after msgsJson, so this page still reports isRead "0" for
					// messages that were unread. Dynamics on other pages stay unread.
					page.forEach(m -> m.read = true);
					break;
				}
				case "004-011":
					// The dynamic stays in msgs. The deleted flag makes isDynamicOf skip it in
					// later lists and counts.
					dynamic(req(p, "id")).deleted = true;
					break;
				case "004-012":
					reply.put("users", contacts(user(viewer).id));
					break;
				case "004-013": {
					String other = req(p, "senderId");
					List<Msg> page = page(selectMsgs(m -> isLetterBetween(m, viewer, other)), p);
					reply.put("msgs", msgsJson(page));
					// Only letters the viewer received are marked read; letters the viewer sent
					// keep their flag for the other side.
					page.stream().filter(m -> viewer.equals(m.receiverId)).forEach(m -> m.read = true);
					break;
				}
				case "004-014": {
					String other = req(p, "senderId");
					// Hides the whole conversation from the viewer only. Sending a new letter
					// starts it again, because the hidden set is per message.
					selectMsgs(m -> isLetterBetween(m, viewer, other)).forEach(m -> m.hiddenFor.add(viewer));
					break;
				}
				case "010-001":
					feedback(p);
					break;
				case "review": {
					// The staff's review, which no screen of the app runs: a video in review passes ("3") or is refused ("2").
					Video v = liveVideo(p);
					// Only a video still in review ("0" or "1") can be decided, and only to "3" or
					// "2". Anything else, including reviewing twice, gives 101.
					if (!v.status.matches("[01]") || !req(p, "status").matches("[23]")) {
						throw new Refused("101");
					}
					v.status = p.get("status");
					break;
				}
				default:
					throw new Refused("404");
			}
			// Set last, so any throw above never leaves a reply marked "1".
			reply.put("exeStatus", "1");
		} catch (Refused r) {
			// Drops any payload already put, so an error reply carries only exeStatus and errCode.
			reply.clear();
			reply.put("exeStatus", "0");
			reply.put("errCode", r.code);
			System.out.println("REFUSED " + code + " errCode=" + r.code);
		} catch (RuntimeException e) {
			reply.clear();
			reply.put("exeStatus", "0");
			reply.put("errCode", "101");
			System.out.println("REFUSED " + code + " errCode=101 " + e);
		}
		return reply;
	}

	// ---- accounts

	private void sendSms(String phone, String type) {
		User u = byPhone(phone);
		if ("reg".equals(type) && u != null) {
			throw new Refused("211");
		} else if ("reset".equals(type) && u == null) {
			throw new Refused("209");
		} else if (!"reg".equals(type) && !"reset".equals(type)) {
			throw new Refused("101");
		}
		// Zero-padded to six digits; for example, 42 becomes "000042". A new send for the same
		// type and phone overwrites the earlier code.
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(type + "/" + phone, code);
		System.out.println("SMS mobileNo=" + phone + " type=" + type + " code=" + code);
	}

	private void checkSms(String type, String phone, String sms) {
		// The submitted code is trimmed. A phone with no code stored gets null here and so always
		// gets 212. A wrong code keeps the stored one, while a right one is removed so it works
		// only once.
		if (!sms.trim().equals(smsCodes.get(type + "/" + phone))) {
			throw new Refused("212");
		}
		smsCodes.remove(type + "/" + phone);
	}

	private User login(Map<String, String> p) {
		// thirdPartyId is required on every channel; for channel "4" it carries the password hash.
		String channel = req(p, "channel"), thirdPartyId = req(p, "thirdPartyId");
		if ("4".equals(channel)) {
			String phone = req(p, "mobileNo");
			User u = byPhone(phone);
			// A non-empty sms turns the phone login into a registration, which is refused with 211
			// if the phone already has an account.
			if (!opt(p, "sms").isEmpty()) {
				if (u != null) {
					throw new Refused("211");
				}
				checkSms("reg", phone, p.get("sms"));
				u = newUser("4", null);
				u.mobileNo = phone;
				u.hash = thirdPartyId;
				return u;
			}
			if (u == null) {
				throw new Refused("209");
			} else if (!thirdPartyId.equalsIgnoreCase(u.hash)) {
				throw new Refused("210");
			}
			return u;
		} else if ("1".equals(channel) || "2".equals(channel)) {
			// A returning third-party user is found by channel plus thirdPartyId and returned
			// unchanged. nickName, sex and profileUrl are used only when the account is first
			// made.
			for (User u : users.values()) {
				if (channel.equals(u.channel) && thirdPartyId.equals(u.thirdPartyId)) {
					return u;
				}
			}
			User u = newUser(channel, opt(p, "nickName"));
			u.thirdPartyId = thirdPartyId;
			u.sex = opt(p, "sex").isEmpty() ? "0" : p.get("sex");
			u.profileUrl = p.get("profileUrl");
			return u;
		}
		throw new Refused("101");
	}

	private User newUser(String channel, String nickName) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.channel = channel;
		// The default name joins a fixed prefix with the id; for example, user 10006 becomes
		// "用户10006".
		u.nickName = nickName == null || nickName.isEmpty() ? "用户" + u.id : nickName;
		u.createTime = now();
		users.put(u.id, u);
		System.out.println("NEW USER userId=" + u.id + " channel=" + channel);
		return u;
	}

	private void resetPassword(Map<String, String> p) {
		String phone = req(p, "mobileNo"), hash = req(p, "thirdPartyId");
		User u = byPhone(phone);
		if (u == null) {
			throw new Refused("209");
		}
		// The phone is checked first, so an unregistered phone gets 209 without using up its code.
		checkSms("reset", phone, req(p, "sms"));
		u.hash = hash;
	}

	private User editProfile(Map<String, String> p, Map<String, byte[]> files) {
		User u = user(opt(p, "userId"));
		String nickName = opt(p, "nickName").trim();
		for (User other : users.values()) {
			// A nickname held by any other user gives 211, even before anything is changed.
			if (other != u && nickName.equals(other.nickName)) {
				throw new Refused("211");
			}
		}
		if (!nickName.isEmpty()) {
			u.nickName = nickName;
		}
		if (!opt(p, "sex").isEmpty()) {
			u.sex = p.get("sex");
		}
		// Checked with containsKey, so an empty signature clears it. An empty nickName or sex
		// instead keeps the old value.
		if (p.containsKey("signature")) {
			u.signature = p.get("signature");
		}
		byte[] icon = files.get("usericon");
		if (icon != null && icon.length > 0) {
			images.put("user/" + u.id + ".jpg", icon);
		}
		return u;
	}

	private void follow(User self, User friend, String type) {
		if (self == friend) {
			throw new Refused("101");
		} else if ("add".equals(type)) {
			// Set.add returns false for a repeated follow, so only the first follow gives the
			// friend a dynamic. Removing a user who is not followed does nothing.
			if (following(self.id).add(friend.id)) {
				dynamic(self.id, friend.id, "friend", "关注了你", 0);
			}
		} else if ("remove".equals(type)) {
			following(self.id).remove(friend.id);
		} else {
			throw new Refused("101");
		}
	}

	private Set<String> following(String userId) {
		Set<String> set = follows.get(userId);
		if (set == null) {
			// Creates an empty set on first use, so even lookups for users who follow nobody add
			// an entry to follows.
			follows.put(userId, set = new LinkedHashSet<String>());
		}
		return set;
	}

	private List<String> fans(String userId) {
		List<String> fans = new ArrayList<String>();
		// follows is a HashMap, so fans come in no fixed order.
		for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
			if (e.getValue().contains(userId)) {
				fans.add(e.getKey());
			}
		}
		return fans;
	}

	// ---- videos

	private Video publish(Map<String, String> p, Map<String, byte[]> files) {
		User u = user(opt(p, "userId"));
		Video v = new Video();
		v.thirdPartyId = req(p, "thirdPartyId");
		v.id = nextVideoId++;
		v.authorId = u.id;
		v.title = opt(p, "title");
		v.des = opt(p, "des").isEmpty() ? v.title : p.get("des");
		v.size = opt(p, "size");
		// A new upload is in review and stays out of every listing until the "review" code passes
		// it.
		v.status = "0";
		v.createTime = v.updateTime = now();
		videos.put(v.id, v);
		byte[] cover = files.get("videopic");
		if (cover != null && cover.length > 0) {
			images.put("video/" + u.id + "/" + v.id + ".jpg", cover);
		}
		System.out.println("PUBLISHED videoId=" + v.id + " authorId=" + u.id + " thirdPartyId=" + v.thirdPartyId + " status=0");
		dynamic(SYSTEM, u.id, "video", "你的视频已发布，审核通过后公开", v.id);
		return v;
	}

	private void removeVideo(User self, Video v, String status) {
		if (!v.authorId.equals(self.id)) {
			throw new Refused("403");
		} else if (!status.isEmpty() && !"4".equals(status)) {
			throw new Refused("101");
		}
		v.status = "4";
		v.updateTime = now();
		dynamic(SYSTEM, v.authorId, "rmvideo", "你的视频已删除", v.id);
	}

	private static boolean listed(Video v) {
		return "3".equals(v.status);
	}

	/** Videos matching, newest first. */
	private List<Video> select(Predicate<Video> filter) {
		List<Video> list = videos.values().stream().filter(filter).collect(Collectors.toList());
		// Reversing the insertion order puts the latest-added video first.
		Collections.reverse(list);
		return list;
	}

	private List<Video> friendVideos(String userId) {
		Set<String> followed = following(userId);
		return select(v -> listed(v) && followed.contains(v.authorId));
	}

	private long newestFriendVideo(String userId) {
		List<Video> list = friendVideos(userId);
		return list.isEmpty() ? 0 : list.get(0).id;
	}

	private List<Video> authorVideos(String authorId, String type) {
		return select(v -> listed(v) && v.authorId.equals(authorId) && type.equals(v.type));
	}

	private static int popularity(Video v) {
		// Example: 100 plays, 3 flowers, 2 comments and 1 repost give 100 + 30 + 10 + 10 = 150.
		return v.playCnt + 10 * v.flowerCnt + 5 * v.commentCnt + 10 * v.redirectCnt;
	}

	private List<Video> hot(Map<String, String> p) {
		List<Video> list = select(v -> listed(v) && "0".equals(v.type));
		// Page "-1" asks for a random pick of up to pageSize listed uploads, with no paging.
		if ("-1".equals(opt(p, "page"))) {
			Collections.shuffle(list, random);
			return list.subList(0, Math.min(list.size(), number(p, "pageSize", 10)));
		}
		// List.sort is stable, so videos with equal popularity keep their newest-first order.
		list.sort(Comparator.comparingInt(Backend::popularity).reversed());
		return page(list, p);
	}

	/** Related to a user: popular videos of others in the categories of that user's videos (any category if none). */
	private List<Video> related(String userId) {
		// The user's own categories come from every video they authored, whatever its status or
		// type. If there are none, every category qualifies.
		Set<Integer> own = select(v -> v.authorId.equals(userId)).stream().map(v -> v.categoryId).collect(Collectors.toSet());
		List<Video> list = select(v -> listed(v) && "0".equals(v.type) && !v.authorId.equals(userId)
				&& (own.isEmpty() || own.contains(v.categoryId)));
		list.sort(Comparator.comparingInt(Backend::popularity).reversed());
		return list;
	}

	private Video liveVideo(Map<String, String> p) {
		// A missing videoId gives 101 through req, and a non-numeric one gives 101 through the
		// NumberFormatException. An unknown or deleted video gives 705.
		Video v = videos.get(Long.parseLong(req(p, "videoId")));
		if (v == null || "4".equals(v.status)) {
			throw new Refused("705");
		}
		return v;
	}

	/** 004-007: flower (+1 / -1), redirect (once per user and video), play. */
	private void action(Map<String, String> p) {
		Video v = liveVideo(p);
		String type = req(p, "actionType");
		// Plays need no user and are counted every time.
		if ("play".equals(type)) {
			v.playCnt++;
			return;
		}
		User u = user(opt(p, "userId"));
		if ("flower".equals(type)) {
			String key = u.id + "/" + v.id;
			if ("-1".equals(opt(p, "actionValue"))) {
				if (!flowers.remove(key)) {
					throw new Refused("213");
				}
				// Clamped so a count seeded lower than the flowers recorded never goes negative.
				v.flowerCnt = Math.max(0, v.flowerCnt - 1);
			} else {
				if (!flowers.add(key)) {
					throw new Refused("213");
				}
				v.flowerCnt++;
				dynamic(u.id, v.authorId, "flower", "送了你一朵花", v.id);
			}
		} else if ("redirect".equals(type)) {
			// Reposting a repost reposts its source, so every repost points at an original upload.
			Video source = "1".equals(v.type) ? videos.get(v.sourceVideoId) : v;
			if (source == null || "4".equals(source.status)) {
				throw new Refused("705");
			} else if (!select(r -> "1".equals(r.type) && r.sourceVideoId == source.id && r.authorId.equals(u.id)
					&& !"4".equals(r.status)).isEmpty()) {
				throw new Refused("213");
			}
			Video repost = new Video();
			repost.id = nextVideoId++;
			repost.authorId = u.id;
			repost.type = "1";
			// Reposts are listed at once, without review.
			repost.status = "3";
			repost.sourceAuthorId = source.authorId;
			repost.sourceVideoId = source.id;
			repost.title = source.title;
			repost.des = source.des;
			repost.thirdPartyId = source.thirdPartyId;
			repost.size = source.size;
			repost.categoryId = source.categoryId;
			repost.createTime = repost.updateTime = now();
			videos.put(repost.id, repost);
			source.redirectCnt++;
			dynamic(u.id, source.authorId, "redirect", "转载了你的视频", source.id);
		} else {
			throw new Refused("101");
		}
	}

	// ---- messages

	/** 004-001: a letter (msgType 2), or a comment / reply (msgType 1). */
	private void sendMessage(Map<String, String> p) {
		User sender = user(opt(p, "userId"));
		String type = req(p, "msgType");
		if ("2".equals(type)) {
			User receiver = user(opt(p, "receiverId"));
			Msg m = message(2, sender.id, receiver.id, req(p, "content"));
			// For letters, the commentId field carries the client's parentMsgId, or 0 when it is
			// absent.
			m.commentId = number(p, "parentMsgId", 0);
		} else if ("1".equals(type)) {
			Video v = liveVideo(p);
			Msg parent = null;
			if (!opt(p, "commentId").isEmpty()) {
				long id = Long.parseLong(p.get("commentId"));
				// The parent must be an existing comment; a letter or dynamic id gives 705.
				// Deleted comments are still accepted.
				parent = selectMsgs(m -> m.id == id && m.msgType == 1).stream().findFirst().orElseThrow(() -> new Refused("705"));
			}
			String receiverId = opt(p, "receiverId");
			if (parent != null && receiverId.isEmpty()) {
				// A reply names no receiver, so it goes to the parent's author.
				receiverId = parent.senderId;
			}
			comment(sender, v, parent, receiverId.isEmpty() ? "" : user(receiverId).id, req(p, "content"));
		} else {
			throw new Refused("101");
		}
	}

	/** A comment (receiverId "" for the video's author) or a reply; raises commentCnt and adds the receiver's dynamic. */
	private void comment(User sender, Video v, Msg parent, String receiverId, String content) {
		Msg c = message(1, sender.id, receiverId, content);
		c.videoId = v.id;
		c.commentId = parent == null ? 0 : parent.id;
		v.commentCnt++;
		// The dynamic is null when the sender is its receiver. The comment is still stored, but no
		// dynamic links to it.
		Msg d = dynamic(sender.id, receiverId.isEmpty() ? v.authorId : receiverId, "comment", content, v.id);
		if (d != null) {
			d.commentId = c.id;
			if (parent != null) {
				// For replies only, the dynamic carries both texts so the receiver sees what was
				// answered.
				d.newComment = content;
				d.oldComment = parent.content;
			}
		}
	}

	private Msg message(int type, String senderId, String receiverId, String content) {
		Msg m = new Msg();
		m.id = nextMsgId++;
		m.msgType = type;
		m.senderId = senderId;
		m.receiverId = receiverId;
		m.content = content;
		m.createTime = now();
		msgs.add(m);
		return m;
	}

	/** The sender of the system's dynamics (a video published or removed); its user is "系统消息". */
	private static final String SYSTEM = "0";

	/** A dynamic for receiverId about what senderId did; none for one's own doings. */
	private Msg dynamic(String senderId, String receiverId, String operateType, String content, long videoId) {
		// Skipping one's own doings also means that flowers, reposts or comments on one's own
		// video make no dynamic.
		if (senderId.equals(receiverId)) {
			return null;
		}
		Msg d = message(3, senderId, receiverId, content);
		d.operateType = operateType;
		d.videoId = videoId;
		return d;
	}

	private Msg dynamic(String id) {
		long key = Long.parseLong(id);
		// Any dynamic with this id is found, whoever received it. An unknown id gives 404.
		return selectMsgs(m -> m.id == key && m.msgType == 3).stream().findFirst().orElseThrow(() -> new Refused("404"));
	}

	private static boolean isDynamicOf(Msg m, String userId) {
		return m.msgType == 3 && !m.deleted && m.receiverId.equals(userId);
	}

	private static boolean isLetterTo(Msg m, String userId) {
		return m.msgType == 2 && m.receiverId.equals(userId) && !m.hiddenFor.contains(userId);
	}

	private static boolean isLetterBetween(Msg m, String self, String other) {
		return m.msgType == 2 && !m.hiddenFor.contains(self) && (m.senderId.equals(self) && m.receiverId.equals(other)
				|| m.senderId.equals(other) && m.receiverId.equals(self));
	}

	/** Messages matching, newest first. */
	private List<Msg> selectMsgs(Predicate<Msg> filter) {
		List<Msg> list = msgs.stream().filter(filter).collect(Collectors.toList());
		Collections.reverse(list);
		return list;
	}

	/** 004-012: each correspondent once, with lastMessage, time and the unread count; the latest conversation last. */
	private JSONArray contacts(String self) {
		Map<String, Msg> last = new LinkedHashMap<String, Msg>();
		for (Msg m : msgs) {
			if (m.msgType == 2 && !m.hiddenFor.contains(self) && (m.senderId.equals(self) || m.receiverId.equals(self))) {
				String other = m.senderId.equals(self) ? m.receiverId : m.senderId;
				// Removing before putting moves the correspondent to the end of the LinkedHashMap.
				// After the loop, each correspondent's value is their latest letter, and the most
				// recent conversation comes last.
				last.remove(other);
				last.put(other, m);
			}
		}
		JSONArray rows = new JSONArray();
		for (Map.Entry<String, Msg> e : last.entrySet()) {
			JSONObject row = userJson(users.get(e.getKey()));
			row.put("lastMessage", e.getValue().content);
			row.put("time", e.getValue().createTime);
			row.put("count", String.valueOf(selectMsgs(m -> isLetterTo(m, self) && !m.read && m.senderId.equals(e.getKey())).size()));
			rows.add(row);
		}
		return rows;
	}

	private JSONObject ad(String typeId) {
		// A seeded ad with this typeId wins. Otherwise the ad is built from the matching category,
		// and an unknown typeId gives an empty object.
		for (JSONObject ad : ads) {
			if (typeId.equals(ad.getString("typeId"))) {
				return ad;
			}
		}
		JSONObject ad = new JSONObject();
		for (JSONObject c : categories) {
			if (typeId.equals(c.getString("id"))) {
				ad.put("picUrl", imageBase + "type/" + typeId + "_c.jpg");
				ad.put("title", c.getString("type"));
				ad.put("toShowType", typeId);
				ad.put("description", c.getString("description"));
			}
		}
		return ad;
	}

	private void feedback(Map<String, String> p) {
		JSONObject row = new JSONObject();
		row.put("userId", opt(p, "userId"));
		row.put("resType", req(p, "resType"));
		row.put("resId", opt(p, "resId"));
		row.put("content", req(p, "content"));
		row.put("createTime", now());
		feedback.add(row);
		System.out.println("FEEDBACK " + row);
	}

	// ---- replies

	private JSONObject userJson(User u) {
		JSONObject j = new JSONObject();
		j.put("userId", u.id);
		j.put("nickName", u.nickName);
		j.put("sex", u.sex);
		j.put("signature", u.signature);
		// Users without a third-party picture get the path where editProfile stores uploaded
		// icons.
		j.put("profileUrl", u.profileUrl != null ? u.profileUrl : imageBase + "user/" + u.id + ".jpg");
		j.put("createTime", u.createTime);
		List<Video> own = select(v -> v.authorId.equals(u.id));
		JSONObject ext = new JSONObject();
		ext.put("funsCnt", String.valueOf(fans(u.id).size()));
		ext.put("friendCnt", String.valueOf(following(u.id).size()));
		ext.put("videoCnt", String.valueOf(own.stream().filter(v -> listed(v) && "0".equals(v.type)).count()));
		ext.put("redirectCnt", String.valueOf(own.stream().filter(v -> listed(v) && "1".equals(v.type)).count()));
		// Sums flowers over all the user's uploads, including those in review, refused or deleted.
		ext.put("flowerCnt", String.valueOf(own.stream().filter(v -> "0".equals(v.type)).mapToInt(v -> v.flowerCnt).sum()));
		ext.put("unReadMsgCnt", String.valueOf(selectMsgs(m -> isLetterTo(m, u.id) && !m.read).size()));
		// own is newest first, so this is the creation time of the latest upload of any status, or
		// null if the user has none.
		ext.put("lastuploadtime", own.stream().filter(v -> "0".equals(v.type)).map(v -> v.createTime).findFirst().orElse(null));
		j.put("extData", ext);
		return j;
	}

	private JSONArray usersJson(List<String> ids) {
		JSONArray list = new JSONArray();
		ids.forEach(id -> list.add(userJson(users.get(id))));
		return list;
	}

	private JSONObject videoJson(Video v, String viewer) {
		JSONObject j = new JSONObject();
		j.put("id", v.id);
		j.put("authorId", v.authorId);
		j.put("title", v.title);
		j.put("des", v.des);
		j.put("type", v.type);
		j.put("status", v.status);
		j.put("thirdPartyId", v.thirdPartyId);
		j.put("size", v.size);
		j.put("categoryId", v.categoryId);
		j.put("sourceAuthorId", v.sourceAuthorId);
		j.put("sourceVideoId", v.sourceVideoId);
		j.put("createTime", v.createTime);
		j.put("updateTime", v.updateTime);
		// isFlower is given for the viewer passed in; an empty viewer never matches a flower.
		j.put("isFlower", flowers.contains(viewer + "/" + v.id) ? 1 : 0);
		boolean repost = "1".equals(v.type);
		// A repost shows its source's picture, found from sourceAuthorId and sourceVideoId.
		j.put("imgUrl", imageBase + "video/" + (repost ? v.sourceAuthorId : v.authorId) + "/" + (repost ? v.sourceVideoId : v.id) + "_s.jpg");
		JSONObject ext = new JSONObject();
		ext.put("playCnt", String.valueOf(v.playCnt));
		ext.put("commentCnt", String.valueOf(v.commentCnt));
		ext.put("flowerCnt", String.valueOf(v.flowerCnt));
		ext.put("redirectCnt", String.valueOf(v.redirectCnt));
		j.put("extData", ext);
		j.put("user", userJson(users.get(v.authorId)));
		return j;
	}

	private JSONArray videosJson(List<Video> list, String viewer) {
		JSONArray array = new JSONArray();
		list.forEach(v -> array.add(videoJson(v, viewer)));
		return array;
	}

	private JSONArray msgsJson(List<Msg> list) {
		JSONArray array = new JSONArray();
		for (Msg m : list) {
			JSONObject j = new JSONObject();
			j.put("id", m.id);
			j.put("msgType", m.msgType);
			j.put("senderId", m.senderId);
			j.put("receiverId", m.receiverId);
			User receiver = users.get(m.receiverId);
			// A comment to a video's author stores receiverId "", which matches no user, so
			// receiverName is "".
			j.put("receiverName", receiver == null ? "" : receiver.nickName);
			j.put("content", m.content);
			j.put("createTime", m.createTime);
			j.put("videoId", m.videoId);
			j.put("commentId", m.commentId);
			j.put("operateType", m.operateType);
			j.put("newComment", m.newComment);
			j.put("oldComment", m.oldComment);
			j.put("isRead", m.read ? "1" : "0");
			JSONObject system = new JSONObject();
			system.put("userId", SYSTEM);
			system.put("nickName", "系统消息");
			// Dynamics from SYSTEM get a fixed sender, since no user has the id "0".
			j.put("user", SYSTEM.equals(m.senderId) ? system : userJson(users.get(m.senderId)));
			Video v = videos.get(m.videoId);
			if (m.msgType == 3 && v != null) {
				// isFlower in the attached video is computed for the dynamic's receiver.
				j.put("video", videoJson(v, m.receiverId));
			}
			array.add(j);
		}
		return array;
	}

	// ---- helpers

	private User user(String id) {
		// A null or unknown id gives 209.
		User u = id == null ? null : users.get(id);
		if (u == null) {
			throw new Refused("209");
		}
		return u;
	}

	private User byPhone(String phone) {
		for (User u : users.values()) {
			if (phone.equals(u.mobileNo)) {
				return u;
			}
		}
		return null;
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		long size = Math.max(1, number(p, "pageSize", 10));
		// Page and size are at least 1. Example: page 3 with size 10 starts at 20 and returns
		// items 20 to 29. A start at or past the end returns an empty list.
		long from = (Math.max(1, number(p, "page", 1)) - 1) * size;
		// Copied out of subList, so the page stays valid as the source list or msgs change later.
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	private static int number(Map<String, String> p, String key, int fallback) {
		// A value that is not a whole number throws NumberFormatException, which call turns into
		// 101.
		return opt(p, key).isEmpty() ? fallback : Integer.parseInt(p.get(key).trim());
	}

	private static String opt(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static String req(Map<String, String> p, String key) {
		String value = opt(p, key);
		// Whitespace-only values count as missing, but a present value is returned untrimmed.
		if (value.trim().isEmpty()) {
			throw new Refused("101");
		}
		return value;
	}

	private static String now() {
		// Local time to the second. A new formatter is made per call, because SimpleDateFormat is
		// not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// Two lowercase hex digits per byte, so the result is always 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
