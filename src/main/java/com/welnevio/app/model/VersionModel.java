/*
 * Data holder describing an app version: its number, change notes, file path, MD5 value, a
 * forced-update flag and an id. Each field is only stored and returned. version_number stays a
 * string, so comparing or ordering versions is not handled here.
 */
package com.welnevio.app.model;

public class VersionModel {

    private String version_number;
    private String update_content;
    private String file_path;
    private String md5_val;
    /**
     * An int rather than a boolean, so which values mean a forced update is left to whoever reads
     * it; when never set it is 0.
     */
    private int force_an_update;
    private int id;

    public String getVersion_number() {
        return version_number;
    }

    public void setVersion_number(String version_number) {
        this.version_number = version_number;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getMd5_val() {
        return md5_val;
    }

    public void setMd5_val(String md5_val) {
        this.md5_val = md5_val;
    }

    public int getForce_an_update() {
        return force_an_update;
    }

    public void setForce_an_update(int force_an_update) {
        this.force_an_update = force_an_update;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
