/*
 * Read-only picture in a picture set: name, address and description; ComplexContent holds a list
 * of these.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 图集图片
 */
public class ResourcePicture implements Serializable {
    private String picName;
    private String picUrl;
    private String description;

    public String getPicName() {
        return picName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDescription() {
        return description;
    }
}
