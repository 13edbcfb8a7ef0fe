/*
 * Wraps a group record from the IM SDK and changes how its name is read. The copy constructor
 * moves an existing SDK group's data into this subclass. getName builds a name from the members
 * when the stored one is null or empty, while getNativeName still returns the stored value. Member
 * nicknames come from a user-info map read through FriendCircleCacheUtil.
 */
package com.ralreno.yiwen.bean;

import com.ralreno.imsdk.api.SIXmppGroupInfo;
import com.ralreno.yiwen.MyApplication;
import com.ralreno.yiwen.controller.ContactController;
import com.ralreno.yiwen.utils.FriendCircleCacheUtil;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;

public class MySIXmppGroupInfo extends SIXmppGroupInfo {

    /**
     * Created lazily on the first member-based name lookup and kept for later calls; toString
     * prints it.
     */
    private ContactController mContactController;

    /**
     * Copies name, members, owner and the save, push, tone and top settings through setters, plus
     * five public fields by direct assignment; any other field keeps its default.
     */
    public MySIXmppGroupInfo(SIXmppGroupInfo sIXmppGroupInfo) {
        setGroupid(sIXmppGroupInfo.getGroupid());
        setMembers(sIXmppGroupInfo.getMembers());
        setName(sIXmppGroupInfo.getName());
        setOwner(sIXmppGroupInfo.getOwner());
        setSave(sIXmppGroupInfo.getSave());
        setPush(sIXmppGroupInfo.getPush());
        setTone(sIXmppGroupInfo.getTone());
        setTop(sIXmppGroupInfo.getTop());
        this.thdappid = sIXmppGroupInfo.thdappid;
        this.thdroomid = sIXmppGroupInfo.thdroomid;
        this.dep_id = sIXmppGroupInfo.dep_id;
        this.wspace_url = sIXmppGroupInfo.wspace_url;
        this.mspace_url =sIXmppGroupInfo.mspace_url;
    }

    public MySIXmppGroupInfo() {
        super();
    }

    public MySIXmppGroupInfo(String groupId, String name,
                             ArrayList<String> groupMemList, ArrayList<String> ownerList) {
        super(groupId, name, groupMemList, ownerList);
    }

    /**
     * 本地原始name
     */
    public String getNativeName() {
        // Bypasses the member-based fallback, so it can return null or an empty string.
        return super.getName();
    }

    /**
     * 如果name于空，则使用组员名称
     */
    @Override
    public String getName() {
        String n = super.getName();
        // Example: no stored name, members [a, b], and the cache maps a to Li, giving "Li,b".
        if (n == null || n.equals("")) {
            ArrayList<String> memberList = super.getMembers();
            // A group with no members gets the fixed label instead of an empty string.
            if (memberList.size() == 0) {
                return "专家讨论组";
            }
            StringBuffer nickName = new StringBuffer();
            if (mContactController == null)
                mContactController = new ContactController(
                        MyApplication.getInstance().getApplicationContext());
            // A concurrent change to the member list ends the loop early, returning whatever was
            // built so far.
            try {
                for (String member : memberList) {
                    // The cache is read again for every member; a member absent from it, or
                    // any member while nothing is cached, shows its id.
                    HashMap<String, String> userinfo = (HashMap<String, String>) FriendCircleCacheUtil
                            .readObject("userinfo", MyApplication.getInstance());
                    String name = userinfo == null ? null : userinfo.get(member);
                    if (nickName.length() > 0) {
                        nickName.append(",");
                    }
                    nickName.append(name != null ? name : member);
                    // Stops once the text passes 20 characters, so the result can exceed 20.
                    if (nickName.toString().length() > 20) {
                        break;
                    }
                }
            } catch (ConcurrentModificationException e) {
            } catch (NullPointerException e) {
            }

            return nickName.toString();
        }
        return n;
    }

    @Override
    public String getGroupid() {
        // Only delegates; the stored id is returned unchanged.
        return super.getGroupid();
    }

    @Override
    public String toString() {
        return "MySIXmppGroupInfo [mContactController=" + mContactController
                + ", toString()=" + super.toString() + "]";
    }
}
