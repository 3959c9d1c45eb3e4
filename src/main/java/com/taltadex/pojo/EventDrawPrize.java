/*
 * Public-field record of a drawn prize: id, picture URL and name.
 */
package com.taltadex.pojo;

public class EventDrawPrize extends V5Model {

    public int prizeId;
    public String prizePicUrl;

    public String prizeName;

}
