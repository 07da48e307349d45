/*
 * Getter-only holder; content is HTML text, so showing it as markup needs an HTML-capable view
 * rather than plain setText.
 */
package com.welnevio.app.model.user;

/**
 * data of Index/getBulletinDetail/id/{id}: bulletin title and HTML content.
 */
public class AnnoucDetailModel {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
