/*
 * Plain data holder for a home notice response: a top-level code, message and name around a nested
 * DataBean, which in turn carries two integer settings and a list of TemporaryBean notices.
 * Nothing here validates or converts values. Each getter returns exactly what its setter last
 * stored, so unset references stay null and unset ints read as 0.
 */
package com.welnevio.app.model;

import java.util.List;

public class HomeNoticeModel {

    private int rt;
    /**
     * Null until setData is called, so a caller reading data.getTemporary() has to check it first.
     */
    private DataBean data;
    private String msg;
    private String hkname;

    public int getRt() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getHkname() {
        return hkname;
    }

    public void setHkname(String hkname) {
        this.hkname = hkname;
    }

    public static class DataBean {

        /**
         * Both ints default to 0 when never set, so a stored 0 cannot be told apart from a value
         * that was never set.
         */
        private int rns_expire;
        private int financial_display_mode;
        /**
         * Stored and returned by reference without copying, so changes made through the list
         * returned by getTemporary show up in this bean.
         */
        private List<TemporaryBean> temporary;

        public int getRns_expire() {
            return rns_expire;
        }

        public void setRns_expire(int rns_expire) {
            this.rns_expire = rns_expire;
        }

        public List<TemporaryBean> getTemporary() {
            return temporary;
        }

        public void setTemporary(List<TemporaryBean> temporary) {
            this.temporary = temporary;
        }

        public int getFinancial_display_mode() {
            return financial_display_mode;
        }

        public void setFinancial_display_mode(int financial_display_mode) {
            this.financial_display_mode = financial_display_mode;
        }

        /**
         * One notice entry. All five fields, including the three time fields, are kept as raw
         * strings, so any date parsing or comparison of start and end times has to happen outside
         * this class.
         */
        public static class TemporaryBean {

            private String temporary_start_time;
            private String temporary_end_time;
            private String temporary_title;
            private String temporary_content;
            private String temporary_create_time;

            public String getTemporary_start_time() {
                return temporary_start_time;
            }

            public void setTemporary_start_time(String temporary_start_time) {
                this.temporary_start_time = temporary_start_time;
            }

            public String getTemporary_end_time() {
                return temporary_end_time;
            }

            public void setTemporary_end_time(String temporary_end_time) {
                this.temporary_end_time = temporary_end_time;
            }

            public String getTemporary_title() {
                return temporary_title;
            }

            public void setTemporary_title(String temporary_title) {
                this.temporary_title = temporary_title;
            }

            public String getTemporary_content() {
                return temporary_content;
            }

            public void setTemporary_content(String temporary_content) {
                this.temporary_content = temporary_content;
            }

            public String getTemporary_create_time() {
                return temporary_create_time;
            }

            public void setTemporary_create_time(String temporary_create_time) {
                this.temporary_create_time = temporary_create_time;
            }
        }
    }
}
