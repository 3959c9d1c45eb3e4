// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): a tribe (group chat), by its id.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {

    private final long tribeId;

    public YWTribe(long tribeId) {
        this.tribeId = tribeId;
    }

    public long getTribeId() {
        return tribeId;
    }
}
