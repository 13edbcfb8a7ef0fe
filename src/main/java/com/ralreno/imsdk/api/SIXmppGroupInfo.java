/*
 * Holds a group's identity, settings and member lists, and wraps the group operations sent through
 * OnconIMCore. Membership is split into owners and members, and getAllMembers returns a new list
 * with owners first. inviteMember, inviteMembers and kickMember call the core first and change the
 * local lists only when it reports success. create, leave, destroy and the add methods pass this
 * object, or its id and name, to the core.
 */
package com.ralreno.imsdk.api;

import com.ralreno.imsdk.core.OnconIMCore;

import java.util.ArrayList;
import java.util.UUID;

public class SIXmppGroupInfo {
	public enum RoleType
	{
		TYPE_OWNER,TYPE_MEMBER;
	}
	private String groupid;
	private String name="";
	public String geo;
	public String place;
	public String introduct;
	public String category;
	public String groupImage;
	public int count;
	public String creator;// APP id
	public String editor;// editor onconId
	public String sys_target;// 系统标识
	public String thdappid; //第三方应用ID
	public String thdroomid; //第三方应用侧房间ID
	public int size; //群组内成员数量
	public String dep_id; //单位号
	public String wspace_url;//微空间地址
	public String mspace_url;//手机商城地址
	public String group_type;
	public String group_question_id;
	public String group_prefix;
	public String group_chiefexpert;
	public String group_qNo;
	private ArrayList<String> owners;
	private ArrayList<String> members;
	/**
	 * save, push and tone default to "1" and top to "0". They are stored and returned as strings
	 * exactly as given, with no check of the value.
	 */
	private String save = "1";
	private String push = "1";
	private String tone = "1";
	private String top = "0";

	/**
	 * This constructor creates empty lists, so addMember and isMember work at once. The
	 * four-argument constructor stores the given lists as is, and null lists there make those
	 * methods throw.
	 */
	public SIXmppGroupInfo() {
		owners = new ArrayList<String>();
		members = new ArrayList<String>();  
	}

	public SIXmppGroupInfo(String id, String n, ArrayList<String> o,
			ArrayList<String> m) {
		this.groupid = id;
		this.name = n;
		this.owners = o;
		this.members = m;
	}

	public String getSave() {
		return save;
	}

	public void setSave(String save) {
		this.save = save;
	}

	public String getPush() {
		return push;
	}

	public void setPush(String push) {
		this.push = push;
	}

	public String getTone() {
		return tone;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller alter this object.
	 */
	public ArrayList<String> getOwner() {
		return owners;
	}

	public ArrayList<String> getMembers() {
		return members;
	}

	public void setGroupid(String id) {
		groupid = id;
	}

	public void setName(String n) {
		name = n;
	}

	public void setOwner(ArrayList<String> o) {
		owners = o;
	}

	public void setMembers(ArrayList<String> m) {
		members = m;
	}

	/**
	 * Example: with owners [a] and members [b], addMember("a") and addMember("b") change nothing,
	 * while addMember("c") gives members [b, c]; null is ignored.
	 */
	public void addMember(String m) {
		if (m == null) {
			return;
		}

		boolean exist = false;
		for (String mem : members) {
			if (m.equals(mem)) {
				exist = true;
				break;
			}
		}

		for (String mem : owners) {
			if (m.equals(mem)) {
				exist = true;
				break;
			}
		}

		if (!exist) {
			members.add(m);
		}
	}

	/**
	 * Removes one occurrence from each list; a name in neither list leaves both unchanged.
	 */
	public void removeMember(String m) {
		members.remove(m);
		owners.remove(m);
	}

	public ArrayList<String> getAllMembers() {
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(owners);
		list.addAll(members);
		return list;
	}

	public boolean isMember(String m) {
		if (m == null) {
			return false;
		}

		if (owners.contains(m)) {
			return true;
		}

		return members.contains(m);
	}

	public boolean create() {
		return OnconIMCore.getInstance().createGroupChat(this) != null;
	}

	public boolean inviteMember(String username) {
		// The local list changes only after the core accepts the invite, and addMember then skips
		// a name already present.
		if (OnconIMCore.getInstance().inviteGroupMember(groupid, username)) {
			addMember(username);
			return true;
		} else {
			return false;
		}
	}

	public boolean inviteMembers(ArrayList<String> usernames) {
		// Null or empty input returns false without calling the core. On success each name goes
		// through addMember, so a name repeated in usernames is added once.
		if (usernames == null || usernames.size() <= 0) {
			return false;
		}

		if (OnconIMCore.getInstance().inviteGroupMembers(groupid, usernames)) {
			for (String username : usernames) {
				addMember(username);
			}

			return true;
		} else {
			return false;
		}
	}

	public boolean kickMember(String username) {
		if (OnconIMCore.getInstance().kickMember(groupid, username)) {
			members.remove(username);
			owners.remove(username);
			return true;
		} else {
			return false;
		}
	}

	public boolean leave() {
		// leave and destroy send groupid and name but leave the local lists untouched.
		return OnconIMCore.getInstance().leaveGroup(groupid, name);
	}

	public boolean destroy() {
		return OnconIMCore.getInstance().destroyGroup(groupid, name);
	}
	/**
	 * Uses the gid and room_id arguments, not this object's fields.
	 */
	public boolean one_key_destroy(String gid, String room_id) {
		return OnconIMCore.getInstance().onekey_destroyGroup(gid,room_id);
	}
	public static String randomNewGroupid() {
		// A random UUID with its dashes removed, giving 32 hexadecimal characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Override
	public String toString() {
		// Omits group_type, group_question_id, group_prefix, group_chiefexpert and group_qNo.
		return "SIXmppGroupInfo [groupid=" + groupid + ", name=" + name
				+ ", owners=" + owners + ", save=" + save + ", push=" + push
				+ ", tone=" + tone + ", top=" + top + ", members=" + members
				+ ", size=" + size + ", category=" + category + ", place="
				+ place + ", geo=" + geo + ", introduct=" + introduct
				+ ", creator=" + creator + ", editor=" + editor
				+ ", groupImage=" + groupImage + ", count=" + count
				+ ", sys_target=" + sys_target + ", thdappid=" + thdappid
				+ ", thdroomid=" + thdroomid + ", dep_id=" + dep_id
				+ ", wspace_url=" + wspace_url + ", mspace_url=" + mspace_url
				+ "]";
	}
	
	/**
	 * Returns the core's String result unchanged.
	 */
	public String group_add() {
        return OnconIMCore.getInstance().group_add(this);
    }
	 public void group_add_native(String gid) {
	        OnconIMCore.getInstance().group_add_native(this,gid);
	    }

}
