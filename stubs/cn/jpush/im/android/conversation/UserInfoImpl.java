// Plain stand-in for the IM SDK (not served by any registry): only the members the cn.jpush files call.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.model.UserInfo;

import java.io.File;

/**
 * Getters return null, zero or false and setters discard their argument, so a value set never
 * reads back, unlike the SDK's user info, which returns the user's name, app key and nickname.
 */
public class UserInfoImpl extends UserInfo {
    public String getDisplayName(boolean withNoteName) { return null; }
    public File getAvatarFile() { return null; }
    public boolean isFriend() { return false; }
    public String getUserName() { return null; }
    public String getAppKey() { return null; }
    public String getNickname() { return null; }
    public String getNotename() { return null; }
    public String getNoteText() { return null; }
    public String getSignature() { return null; }
    public String getGenderText() { return null; }
    public String getBirthday() { return null; }
    public String getRegion() { return null; }
    public String getAddress() { return null; }
    public String getAvatar() { return null; }
    public String getExtrasJson() { return null; }
    public int getStar() { return 0; }
    public int getBlacklist() { return 0; }
    public void setUserName(String value) { }
    public void setAppKey(String value) { }
    public void setNickname(String value) { }
    public void setNotename(String value) { }
    public void setNoteText(String value) { }
    public void setSignature(String value) { }
    public void setGenderText(String value) { }
    public void setBirthday(String value) { }
    public void setRegion(String value) { }
    public void setAddress(String value) { }
    public void setAvatar(String value) { }
    public void setExtrasJson(String value) { }
    public void setStar(int value) { }
    public void setBlacklist(int value) { }
    public void setUserID(long value) { }
    public void setNoDisturb(int value) { }
    public void setFriend(boolean value) { }
    public void setGender(Gender value) { }
    public void setmTime(int value) { }
}
