/*
 * Fills a video conference record from a string-keyed map, splitting the "ml" field into a list of
 * member records.
 */
package com.ralreno.imsdk.api;

import java.util.ArrayList;
import java.util.HashMap;

public class SIXmppVideoConfInfo {

    public String confno;
    public int mode;
    public int count;

    public ArrayList<SIXmppVideoConfMemInfo> ml = new ArrayList<SIXmppVideoConfMemInfo>();


    public void parse(HashMap<String, String> map) {
        confno = map.get("confno");
        // The "mode" and "count" values must be numeric text, or parseInt throws
        // NumberFormatException.
        mode = Integer.parseInt(map.get("mode"));
        count = Integer.parseInt(map.get("count"));
        // Clearing first means that calling parse again replaces the member list instead of adding
        // to it.
        ml.clear();
        String memberstr = map.get("ml");
        String[] members = memberstr.split("#");

        if (members != null && members.length > 0) {

            for (String member : members) {
                SIXmppVideoConfMemInfo info = new SIXmppVideoConfMemInfo();
                // Each item is tagged by its prefix, so "m|u1,s|2" sets m to "u1" and s to 2.
                // Items with no known prefix are ignored, and any field that is absent keeps its
                // default value.
                String[] infos = member.split(",");
                for (String infoitem : infos) {
                    if (infoitem.startsWith("m|")) {
                        info.m = infoitem.substring(2);
                    } else if (infoitem.startsWith("id|")) {
                        info.id = infoitem.substring(3);
                    } else if (infoitem.startsWith("s|")) {
                        info.s = Integer.parseInt(infoitem.substring(2));
                    } else if (infoitem.startsWith("f|")) {
                        info.f = Integer.parseInt(infoitem.substring(2));
                    }
                }
                ml.add(info);
            }
        }

    }

}
