/*
 * Holds a result made of a cancel flag, a friend-mode flag that starts true, value and friend
 * strings that stay null until set, and allow and deny string lists that start empty. The fields
 * are public, so the getters and setters are only one of two ways to reach the same state, and the
 * list setters keep the caller's reference.
 */
package jp.co.zallanor.yubee.plugin.fb.upload;

import java.util.ArrayList;

public class ResultPrivacySettingObject{

	public boolean isCancel = false;
	public boolean isFriendMode = true;
	public String value;
	public String friend;
	public ArrayList<String> ListAllow = new ArrayList<String>(); 
	public ArrayList<String> ListDeny = new ArrayList<String>();
	
	public boolean isCancel() {
		return isCancel;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
	public boolean isFriendMode() {
		return isFriendMode;
	}
	public void setFriendMode(boolean isFriendMode) {
		this.isFriendMode = isFriendMode;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFriend() {
		return friend;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public ArrayList<String> getListAllow() {
		return ListAllow;
	}

	public void setListAllow(ArrayList<String> listAllow) {
		ListAllow = listAllow;
	}

	public ArrayList<String> getListDeny() {
		return ListDeny;
	}

	public void setListDeny(ArrayList<String> listDeny) {
		ListDeny = listDeny;
	}

}
