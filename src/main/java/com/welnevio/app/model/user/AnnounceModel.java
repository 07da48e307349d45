/*
 * Getter-only holder that NoticeAdapter binds row by row: the title and create_time are shown, and
 * the id is passed on tap.
 */
package com.welnevio.app.model.user;

/**
 * One bulletin of Index/getBulletinList/: id (opens the detail), title, publish time and read
 * flag.
 */
public class AnnounceModel {
    private String id;
    private String title;
    private String create_time;
    /**
     * The read flag is kept as text, so any check on it is a string comparison.
     */
    private String is_read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_read() {
        return is_read;
    }
}
