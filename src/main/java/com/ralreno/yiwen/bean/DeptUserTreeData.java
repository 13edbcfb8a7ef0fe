/*
 * Keeps per-node tree view state: expanded and search-expanded flags, level and search level, hide
 * flags and the id of an upper parent, which DepartmentData inherits.
 */
package com.ralreno.yiwen.bean;

/**
 * Not Serializable, so a serialized subclass such as DepartmentData loses these values and reads
 * them back as defaults (false, 0, null); deserialization calls the implicit no-arg constructor.
 */
public class DeptUserTreeData {
    /**
     * Most fields are protected so subclasses can set them directly, while level and s_level are
     * private and reachable only through their accessors.
     */
    protected boolean isExpanded;
    private int level;
    protected String upParentId;
    /**
     * 搜索时的展开标记
     */
    protected boolean isSearchExpanded;
    protected String searchLevel;
    protected boolean isHideMem;
    protected boolean isHidePro;
    private int s_level;

    public int getS_level() {
        return s_level;
    }

    public void setS_level(int s_level) {
        this.s_level = s_level;
    }

    public boolean isHidePro() {
        return isHidePro;
    }

    public void setHidePro(boolean isHidePro) {
        this.isHidePro = isHidePro;
    }

    public boolean isHideMem() {
        return isHideMem;
    }

    public void setHideMem(boolean isHideMem) {
        this.isHideMem = isHideMem;
    }

    public String getSearchLevel() {
        return searchLevel;
    }

    public void setSearchLevel(String searchLevel) {
        this.searchLevel = searchLevel;
    }

    public boolean isSearchExpanded() {
        return isSearchExpanded;
    }

    public void setSearchExpanded(boolean isSearchExpanded) {
        this.isSearchExpanded = isSearchExpanded;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUpParentId() {
        return upParentId;
    }

    public void setUpParentId(String upParentId) {
        this.upParentId = upParentId;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
}
