/*
 * Holds an update time and a list of Item entries, each with an ID, name, description, four URLs,
 * a status string, a sort value and a user list.
 */
package com.taltadex.pojo;

import java.util.Date;
import java.util.List;

public class V5Minigame extends V5Model {

    public Date updateTime;

    public List<Item> minigames;

    public class Item extends V5Model {
        public int Id;
        public String name;
        public String description;
        public String iconUrl;
        public String indexUrl;
        public String status;
        public String helpUrl;
        public String bannerUrl;
        public int sort;
        public List<V5User> users;
    }
}
