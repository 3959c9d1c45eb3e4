/*
 * Public-field record describing one game entry: name, cover images, url, description and
 * orientation.
 */
package com.taltadex.pojo;

public class H5GameInfo extends V5Model {

    public int id;
    public int type;
    public String name;
    public String cover;
    public String cover2;
    public String url;
    public String desc;
    public int orientation;

}
