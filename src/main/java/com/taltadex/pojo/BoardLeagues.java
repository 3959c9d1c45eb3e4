/*
 * Bean grouping an area label with two lists of BoardInfo, one for basketball and one for
 * football; the setters keep the passed list references without copying them.
 */
package com.taltadex.pojo;

import java.util.List;

public class BoardLeagues {
    private String area;

    private List<BoardInfo> basketball;

    private List<BoardInfo> football;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<BoardInfo> getBasketball() {
        return basketball;
    }

    public void setBasketball(List<BoardInfo> basketball) {
        this.basketball = basketball;
    }

    public List<BoardInfo> getFootball() {
        return football;
    }

    public void setFootball(List<BoardInfo> football) {
        this.football = football;
    }
}
