// Stand-in for Alibaba OpenIM (YWIM kit, vendor SDK, not served): binds the app's customisation classes to their points; the
// stand-in creates an advice (constructor taking a Pointcut) the first time it asks for it.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {

    private static final Map<PointCutEnum, Class<?>> bound = new EnumMap<>(PointCutEnum.class);
    private static final Map<PointCutEnum, Object> advices = new EnumMap<>(PointCutEnum.class);

    private AdviceBinder() {
    }

    public static synchronized void bindAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
        bound.put(pointcut, adviceClass);
        advices.remove(pointcut);
    }

    public static synchronized Object getAdvice(PointCutEnum pointcut) {
        Object advice = advices.get(pointcut);
        Class<?> adviceClass = bound.get(pointcut);
        if (advice == null && adviceClass != null) {
            try {
                advice = adviceClass.getConstructor(Pointcut.class).newInstance(new Pointcut(pointcut));
                advices.put(pointcut, advice);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create advice " + adviceClass.getName(), e);
            }
        }
        return advice;
    }
}
