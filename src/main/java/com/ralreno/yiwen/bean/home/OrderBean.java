package com.ralreno.yiwen.bean.home;

/**
 * The position of a service type in the user's order; fastjson writes it from the getters.
 */
public class OrderBean {

    private String order;
    private String type_id;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
