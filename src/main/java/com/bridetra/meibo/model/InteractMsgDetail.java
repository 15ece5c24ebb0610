/*
 * Plain data holder for one interaction message: each of its fourteen fields is read and written
 * only through a getter and a setter that store and return the value unchanged, with no checks or
 * conversion. Nothing fills the fields here, so an unset long or int reads 0 and an unset string
 * or object reads null.
 */
package com.bridetra.meibo.model;

/**
 * A comment, private letter or dynamic, as the server sends them under "comments" and "msgs".
 * msgType 1 is a comment, 2 a letter, 3 a dynamic; operateType names what a dynamic reports.
 */
public class InteractMsgDetail extends BaseModel {

	private long id;
	/**
	 * Left unset it reads 0, which matches none of the kinds 1, 2 and 3.
	 */
	private int msgType;
	private String operateType;
	private String senderId;
	private String receiverId;
	private String receiverName;
	private String content;
	private String newComment;
	private String oldComment;
	/**
	 * commentId and videoId are primitive longs, so an absent value reads 0 rather than null.
	 */
	private long commentId;
	private long videoId;
	private String createTime;
	/**
	 * The setters store the reference they are given, so this holder and the caller share the same
	 * User or Video object.
	 */
	private User user;
	private Video video;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNewComment() {
		return newComment;
	}

	public void setNewComment(String newComment) {
		this.newComment = newComment;
	}

	public String getOldComment() {
		return oldComment;
	}

	public void setOldComment(String oldComment) {
		this.oldComment = oldComment;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public long getVideoId() {
		return videoId;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}
}
