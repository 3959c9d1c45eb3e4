/*
 * Describes two membership tiers, each with items, and each item with purchasable periods. Null
 * lists are replaced by empty ones on read.
 */
package com.taltadex.pojo;

import java.util.ArrayList;
import java.util.List;

public class MemberInfo extends V5Model {
    public Member superMember;
    public Member leagueMember;

    /**
     * Inner, non-static class, so direct construction needs a MemberInfo instance.
     */
    public class Member {
        private List<Item> members;

        public String name;
        public String description;
        public int _checkedId;

        public List<Item> getMembers() {
            // Returns a new, unstored empty list when members is null, so changes to that list are
            // not kept.
            return members != null ? members : new ArrayList<>();
        }
    }

    public class Item {
        public String name;
        public String description;
        public String picUrl;
        public int id;
        public int _checkedId;
        private List<Period> periods;

        public List<Period> getPeriods() {
            return periods != null ? periods : new ArrayList<>();
        }
    }

    public class Period {
        public int id;
        public int days;
        public double price;
        public String payMode;
        public String payCode;
        public double discount;
    }
}
