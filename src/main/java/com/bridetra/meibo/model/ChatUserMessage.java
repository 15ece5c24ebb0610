/*
 * A chat message stored as public fields, with int ids and flags, string times and types, and
 * toJson from BaseModel.
 */
package com.bridetra.meibo.model;

public class ChatUserMessage extends BaseModel {
    public int id;
    public String sendId;
    public String receiverId;
    public String content;
    public String msgType;
    public int videoId;
    public int isRead;
    public String operateType;
    public int status;
    public String schemaId;
    public String createTime;
}
