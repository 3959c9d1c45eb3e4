/*
 * Holds a product description with its purchasable periods, plus a count and a list of lists of
 * live analysis items, all as public fields.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class LiveOddsAnalysis extends V5Model {
    public ProductInfo productInfo;
    public int liveOddsAnalysesCount;
    /**
     * Nested lists: each inner list is one group of items, and the outer list orders the groups.
     */
    public List<List<Item>> liveOddsAnalyses;

    /**
     * Static nested classes, unlike HotHomeInfo's inner classes, can be created without an
     * enclosing instance.
     */
    public static class Item extends V5Model {
        public int _count;
        public int currentMatchMinute;
        public String matchPeriod;
        public String factText;
        public String marketType;
        /**
         * Starts as an empty string, so outcome is non-null unless it is explicitly set to null.
         */
        public String outcome = "";
    }

    public static class ProductInfo extends V5Model {
        public int id;
        public int status;
        public int type;
        public String description;
        public String name;
        public int sortNo;
        public Date createTime;
        public List<ProductItem> periodList;
        public int paymentMode;

        public static class ProductItem extends V5Model {
            public int id;
            public int productId;
            public int days;
            public int price;
            public String name;
            public float discount;
        }
    }
}
