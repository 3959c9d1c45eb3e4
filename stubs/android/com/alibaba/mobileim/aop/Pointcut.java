// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): the point an advice (the app's customisation class) is bound to;
// handed to each advice's constructor.
package com.alibaba.mobileim.aop;

public class Pointcut {

    private final PointCutEnum type;

    public Pointcut(PointCutEnum type) {
        this.type = type;
    }

    public PointCutEnum getType() {
        return type;
    }
}
