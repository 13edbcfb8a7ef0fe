/*
 * Pairs a name with a value for one upgrade option; both are plain strings, null until set and
 * returned unchanged.
 */
package com.ralreno.yiwen.bean;

/**
 * An option offered when a question is upgraded.
 */
public class QuestionUpgradeTypeData {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
