/*
 * Extends DataBase with a result list of HomeK_S_bean items and a kn_id string. Both stay null
 * until set, and getResult returns the stored list itself.
 */
package com.ralreno.yiwen.bean.home;

import com.ralreno.yiwen.bean.DataBase;

import java.util.List;

public class KnowledgeBean extends DataBase {
    private List<HomeK_S_bean> result;
    private String kn_id;

    public List<HomeK_S_bean> getResult() {
        return result;
    }

    public void setResult(List<HomeK_S_bean> result) {
        this.result = result;
    }

    public String getKn_id() {
        return kn_id;
    }

    public void setKn_id(String kn_id) {
        this.kn_id = kn_id;
    }
}
