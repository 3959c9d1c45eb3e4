/*
 * Fills annotated fields and binds annotated methods of a target object by reflection. inject
 * first runs injectExtras, which converts Bundle values from an Intent or arguments to each
 * field's type. It then runs injectViews, which looks views up by id, fills single fields, arrays
 * or lists, and finally attaches click and item-click listeners. Views are searched under root
 * before the target itself, so view injection must run after the layout exists. Members come from
 * the target's class and its app superclasses.
 */
package com.taltadex.inject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taltadex.app.BaseShellPage;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 注解注入：@ViewById、@ViewsById、@Extra、@Click、@ItemClick
 * target 是被注入的对象，root 是查找视图的根（Activity、View 或 null）
 */
public class ViewInjector {

    private final Object target;
    /**
     * Where views and, as a fallback, extras are looked up; may be an Activity, a View or null.
     */
    private final Object root;

    public ViewInjector(Object target, Object root) {
        this.target = target;
        this.root = root;
    }

    /**
     * 注入参数、视图和点击事件
     */
    public void inject() {
        injectExtras();
        injectViews();
    }

    /**
     * 从 Intent extras 或 Fragment arguments 注入 @Extra 字段
     */
    public void injectExtras() {
        Bundle extras = null;
        boolean resolved = false;
        for (Field field : fields()) {
            Extra extra = field.getAnnotation(Extra.class);
            if (extra == null) {
                continue;
            }
            // The Bundle is looked up lazily, at most once, and only if some field carries @Extra.
            if (!resolved) {
                extras = findExtras();
                resolved = true;
            }
            // A missing key leaves the field at its current value, and so does a value convert
            // cannot map, since null results are never written.
            if (extras == null || !extras.containsKey(extra.value())) {
                continue;
            }
            Object value = convert(extras.get(extra.value()), field.getType());
            if (value != null) {
                setField(field, value);
            }
        }
    }

    /**
     * 注入 @ViewById/@ViewsById 字段并设置 @Click/@ItemClick 事件
     */
    public void injectViews() {
        for (Field field : fields()) {
            ViewById viewById = field.getAnnotation(ViewById.class);
            if (viewById != null) {
                View view = findView(viewById.value());
                // A view that is not found leaves the field untouched rather than nulling it.
                if (view != null) {
                    setField(field, view);
                }
                continue;
            }
            ViewsById viewsById = field.getAnnotation(ViewsById.class);
            if (viewsById != null) {
                int[] ids = viewsById.value();
                Class<?> type = field.getType();
                // Array fields get an array of the annotation's length; missing views become null
                // entries at their positions.
                if (type.isArray()) {
                    Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), ids.length);
                    for (int i = 0; i < ids.length; i++) {
                        java.lang.reflect.Array.set(array, i, findView(ids[i]));
                    }
                    setField(field, array);
                } else {
                    List<View> list = new ArrayList<>();
                    for (int id : ids) {
                        list.add(findView(id));
                    }
                    setField(field, list);
                }
            }
        }
        // Listeners are attached only after every view field is set.
        injectEvents();
    }

    private void injectEvents() {
        for (final Method method : methods()) {
            Click click = method.getAnnotation(Click.class);
            if (click != null) {
                method.setAccessible(true);
                for (int id : click.value()) {
                    View view = findView(id);
                    if (view == null) {
                        continue;
                    }
                    // Several @Click methods on one id replace each other's listener, so the one
                    // processed last stays.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The parameter count is checked on each click: no parameters means no
                            // arguments, otherwise the clicked View is passed as the single
                            // argument.
                            if (method.getParameterTypes().length == 0) {
                                invoke(method);
                            } else {
                                invoke(method, v);
                            }
                        }
                    });
                }
            }
            ItemClick itemClick = method.getAnnotation(ItemClick.class);
            if (itemClick != null) {
                method.setAccessible(true);
                View view = findView(itemClick.value());
                // Ids that do not resolve to an AdapterView are skipped silently.
                if (view instanceof AdapterView) {
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            invoke(method, itemClickArgs(method.getParameterTypes(), parent, v, position, id));
                        }
                    });
                }
            }
        }
    }

    /**
     * 按方法参数类型组装参数：(int position)、(long position)、(AdapterView, View, int, long) 等
     */
    private static Object[] itemClickArgs(Class<?>[] types, AdapterView<?> parent, View view, int position, long id) {
        // Examples: (int) gets [position], a lone (long) gets the position widened to long, and
        // (AdapterView, View, int, long) gets [parent, view, position, id]. AdapterView is tested
        // before View because it is a View subclass and would otherwise take the item view; a
        // parameter matching no rule stays null.
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (AdapterView.class.isAssignableFrom(type)) {
                args[i] = parent;
            } else if (View.class.isAssignableFrom(type)) {
                args[i] = view;
            } else if (type == int.class || type == Integer.class) {
                args[i] = position;
            } else if (type == long.class || type == Long.class) {
                args[i] = types.length == 1 ? (long) position : id;
            }
        }
        return args;
    }

    private Bundle findExtras() {
        // The target's own Intent or arguments come first, and root's Activity is the fallback for
        // other targets; a Fragment without arguments yields null.
        if (target instanceof Activity) {
            return ((Activity) target).getIntent().getExtras();
        }
        if (target instanceof BaseShellPage) {
            return ((BaseShellPage) target).getIntent().getExtras();
        }
        if (target instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) target).getArguments();
        }
        if (target instanceof android.app.Fragment) {
            return ((android.app.Fragment) target).getArguments();
        }
        if (root instanceof Activity) {
            return ((Activity) root).getIntent().getExtras();
        }
        return null;
    }

    private View findView(int id) {
        // Lookup order is root as View, root as Activity, then the target as shell page, Activity,
        // support or framework Fragment, or View; a Fragment whose view is not created yet gives
        // null.
        if (root instanceof View) {
            return ((View) root).findViewById(id);
        }
        if (root instanceof Activity) {
            return ((Activity) root).findViewById(id);
        }
        if (target instanceof BaseShellPage) {
            return ((BaseShellPage) target).findViewById(id);
        }
        if (target instanceof Activity) {
            return ((Activity) target).findViewById(id);
        }
        if (target instanceof android.support.v4.app.Fragment) {
            View view = ((android.support.v4.app.Fragment) target).getView();
            return view == null ? null : view.findViewById(id);
        }
        if (target instanceof android.app.Fragment) {
            View view = ((android.app.Fragment) target).getView();
            return view == null ? null : view.findViewById(id);
        }
        if (target instanceof View) {
            return ((View) target).findViewById(id);
        }
        return null;
    }

    private List<Field> fields() {
        List<Field> list = new ArrayList<>();
        // Walks from the runtime class up, subclass first, and stops at Object or at the first
        // class under android., java. or javax.; that prefix also excludes the support library.
        for (Class<?> c = target.getClass(); isOwnClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                list.add(field);
            }
        }
        return list;
    }

    private List<Method> methods() {
        List<Method> list = new ArrayList<>();
        for (Class<?> c = target.getClass(); isOwnClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                list.add(method);
            }
        }
        return list;
    }

    private static boolean isOwnClass(Class<?> c) {
        if (c == null || c == Object.class) {
            return false;
        }
        String name = c.getName();
        return !(name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax."));
    }

    private void setField(Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // Failures name the class and field and are rethrown unchecked, so a mistyped field
            // stops injection at once.
            throw new RuntimeException("inject " + target.getClass().getName() + "." + field.getName() + " failed", e);
        }
    }

    private void invoke(Method method, Object... args) {
        try {
            // Handler exceptions are unwrapped from InvocationTargetException so the original
            // RuntimeException or Error surfaces; checked causes are wrapped once.
            method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /**
     * extras 的值按字段类型转换（数字之间、字符串与数字之间）
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        // Primitive field types never pass isInstance, so a Boolean for a boolean field is
        // accepted explicitly; other primitive fields go through the number path.
        if (type.isInstance(value) || type == boolean.class && value instanceof Boolean) {
            return value;
        }
        // Any value becomes its String form for String or CharSequence fields.
        if (type == String.class || type == CharSequence.class) {
            return String.valueOf(value);
        }
        Number number = null;
        if (value instanceof Number) {
            number = (Number) value;
        } else if (value instanceof String) {
            try {
                // Text is parsed as a double, so "12" becomes 12 for an int field and "3.9"
                // becomes 3 by truncation.
                number = Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                // Non-numeric text only helps boolean fields: "true" in any case gives true, and
                // any other text gives false.
                if (type == boolean.class || type == Boolean.class) {
                    return Boolean.valueOf((String) value);
                }
                return null;
            }
        }
        if (number == null) {
            // A value that is neither Number nor String, such as a Boolean for an int field, is
            // dropped for primitive fields and returned unchanged for others, leaving setField to
            // accept or reject it.
            return type.isPrimitive() ? null : value;
        }
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number.longValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == short.class || type == Short.class) {
            return number.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        } else if (type == boolean.class || type == Boolean.class) {
            // A number maps to a boolean as non-zero after truncation to int, so 0.5 gives false.
            return number.intValue() != 0;
        }
        // Unlisted field types such as char receive nothing.
        return null;
    }
}
