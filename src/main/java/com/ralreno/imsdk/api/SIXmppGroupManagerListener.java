/*
 * Callbacks for group changes, registered through SIXmppGroupChatManager, which hands them to
 * OnconIMCore. queryMember receives a single String rather than a list.
 */
package com.ralreno.imsdk.api;

import java.util.ArrayList;

public interface SIXmppGroupManagerListener {
	public void joinNewGroup(SIXmppGroupInfo group);
	public void joinMember(String groupId, ArrayList<String> usernames);
	public void queryMember(String xmlstz);
	public void removeMember(String groupId, String username);
	public void leaveGroup(String groupId, String username);
	public void updRoleType(String groupId, String username, SIXmppGroupInfo.RoleType type);
	public void updGroupName(String groupId, String name);
}
