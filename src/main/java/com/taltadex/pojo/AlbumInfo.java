/*
 * Read-only album record holding a name and a description, with getters only; either may be null
 * when unset.
 */
package com.taltadex.pojo;

import java.io.Serializable;

/**
 * 专辑
 */
public class AlbumInfo implements Serializable {
    private String albumName;
    private String description;

    public String getAlbumName() {
        return albumName;
    }

    public String getDescription() {
        return description;
    }
}
