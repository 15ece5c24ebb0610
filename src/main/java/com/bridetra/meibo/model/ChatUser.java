/*
 * A chat list entry, holding the other user's nickname and image URL, the last message, a time and
 * an int counter. Its toJson comes from BaseModel, and toString prints every field.
 */
package com.bridetra.meibo.model;

public class ChatUser extends BaseModel {

    private String otherNickName;
    private String lastMessage;
    private String time;
    private String otherImageUrl;
    private int msgContent;

    public String getOtherNickName() {
        return otherNickName;
    }

    public void setOtherNickName(String otherNickName) {
        this.otherNickName = otherNickName;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOtherImageUrl() {
        return otherImageUrl;
    }

    public void setOtherImageUrl(String otherImageUrl) {
        this.otherImageUrl = otherImageUrl;
    }

    public int getMsgContent() {
        return msgContent;
    }

    /**
     * Despite its name, this setter writes msgContent, which getMsgContent returns.
     */
    public void setNotifyMessage(int receiveNumber) {
        this.msgContent = receiveNumber;
    }

    @Override
    public String toString() {
        // The msgContent value appears under the label notifyMessage in this text.
        return "ChatUser [otherNickName=" + otherNickName + ", lastMessage="
                + lastMessage + ", time=" + time + ", otherImageUrl="
                + otherImageUrl + ", notifyMessage=" + msgContent + "]";
    }

}
