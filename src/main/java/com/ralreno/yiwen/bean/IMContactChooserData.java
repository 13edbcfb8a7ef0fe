package com.ralreno.yiwen.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The people (Node values keyed by their number) picked so far in the expert choosers, shared by
 * the tree lists and the selection bar. Kept in the order they were picked: the selection bar's
 * child views follow the same order, so removeMember's index is a view index.
 */
public class IMContactChooserData {

    private static IMContactChooserData instance;

    private final LinkedHashMap<String, Object> members = new LinkedHashMap<String, Object>();

    public static synchronized IMContactChooserData getInstance() {
        if (instance == null) {
            instance = new IMContactChooserData();
        }
        return instance;
    }

    public LinkedHashMap<String, Object> getMembers() {
        return members;
    }

    public boolean isSelected(String number) {
        return members.containsKey(number);
    }

    public void addMember(String number, Object member) {
        members.put(number, member);
    }

    /** Returns the position the member had, or -1 when it was not selected. */
    public int removeMember(String number) {
        int index = getMemberNumber().indexOf(number);
        if (index >= 0) {
            members.remove(number);
        }
        return index;
    }

    public void removeAllMembers() {
        members.clear();
    }

    public void clear() {
        members.clear();
    }

    public int getMemberCount() {
        return members.size();
    }

    public ArrayList<String> getMemberNumber() {
        return new ArrayList<String>(members.keySet());
    }

    /** Number to name, in the order picked; a member that is not a Node has an empty name. */
    public Map<String, String> getMemberNumberAndNames() {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : members.entrySet()) {
            Object member = entry.getValue();
            String name = member instanceof Node ? ((Node) member).getName() : null;
            result.put(entry.getKey(), name == null ? "" : name);
        }
        return result;
    }
}
