package com.ralreno.yiwen.update;

/**
 * One release as the version check reports it: text, download address, version, the lowest
 * version still allowed (below it the update is forced), the roll-back flag and the date.
 */
public class VersionInfo {

    private String description;
    private String updateUrl;
    private String version;
    private String forceVerson;
    private String action;
    private String versionDate;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getForceVerson() {
        return forceVerson;
    }

    public void setForceVerson(String forceVerson) {
        this.forceVerson = forceVerson;
    }

    /** "1" asks the app to roll back its local data. */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getVersionDate() {
        return versionDate;
    }

    public void setVersionDate(String versionDate) {
        this.versionDate = versionDate;
    }
}
