/*
 * Getter-only tree for the home page response: three lists, each of a nested static class. Because
 * the classes are static, a JSON mapper can build the beans without an outer IndexMode instance.
 */
package com.welnevio.app.model.financ;

import java.util.List;

/**
 * data of Index/getIndexData/version_type/2: home page ads, bulletins and recommended products.
 */
public class IndexMode {
    /**
     * Any list is null when its key is missing, so iterating needs a null check first.
     */
    private List<RollAdsListBean> rollAdsList;
    private List<BulletinListBean> bulletinList;
    private List<ProductListBean> productList;

    public List<RollAdsListBean> getRollAdsList() {
        return rollAdsList;
    }

    public List<BulletinListBean> getBulletinList() {
        return bulletinList;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    /**
     * Slider ad: image URL, page opened on tap, page title.
     */
    public static class RollAdsListBean {
        private String img_path;
        private String url;
        private String title;

        public String getImg_path() {
            return img_path;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Bulletin shown in the notice ticker.
     */
    public static class BulletinListBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Recommended product. type "1" plan, "2" project; annual_gains is a fraction as text.
     */
    public static class ProductListBean {
        private String id;
        /**
         * A string compared against "1" or "2", unlike FinacAllModel.type, which is an int.
         */
        private String type;
        private String name;
        private String borrow_name;
        private String borrow_sn;
        /**
         * A fraction as text, for example "0.085"; showing it as a percentage means parsing it and
         * multiplying by 100, which gives 8.5.
         */
        private String annual_gains;
        private String day_number;
        /**
         * Numeric text that NumUntils.dataComma can group, for example "1234567.5" becomes
         * "1,234,567.5".
         */
        private String remaining_investment_amount;
        private String buy_count;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getBorrow_name() {
            return borrow_name;
        }

        public String getBorrow_sn() {
            return borrow_sn;
        }

        public String getAnnual_gains() {
            return annual_gains;
        }

        public String getDay_number() {
            return day_number;
        }

        public String getRemaining_investment_amount() {
            return remaining_investment_amount;
        }

        public String getBuy_count() {
            return buy_count;
        }
    }
}
