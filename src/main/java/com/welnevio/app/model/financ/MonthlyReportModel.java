/*
 * Getter-only holder; the entry class is static, so it can be built without a MonthlyReportModel
 * instance.
 */
package com.welnevio.app.model.financ;

import java.util.List;

/**
 * data of Index/getMonthlyReportList/: one page of monthly reports. list may be null.
 */
public class MonthlyReportModel {
    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One report: title, cover image URL, page opened on tap.
     */
    public static class ListEntity {
        private String title;
        private String img_path;
        /**
         * A missing key leaves this field null.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg_path() {
            return img_path;
        }

        public String getUrl() {
            return url;
        }
    }
}
