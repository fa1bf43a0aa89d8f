package cn.talvotor.shell.skt.utils;

import android.app.Activity;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.AdapterView;

import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.PreferenceInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.ResInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 注解注入工具
 * 依次处理：@ContentView 设置布局，@ViewInject 查找控件，@ResInject 加载资源，
 * @PreferenceInject 查找Preference，@OnClick / @OnItemClick 绑定事件。
 * 注解可以写在handler的类及其父类（android/java 的类除外）中。
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 注入Activity：先按 @ContentView 设置布局（没有注解时不设置），再在Activity中查找控件
     */
    public static void inject(Activity activity) {
        injectObject(activity, new ViewFinder(activity));
    }

    /**
     * 注入handler（如Fragment），在view中查找控件；@ContentView 不处理
     */
    public static void inject(Object handler, View view) {
        injectObject(handler, new ViewFinder(view));
    }

    private static void injectObject(Object handler, ViewFinder finder) {
        Class<?> handlerType = handler.getClass();

        // 设置布局
        if (finder.activity != null) {
            ContentView contentView = findContentView(handlerType);
            if (contentView != null) {
                finder.activity.setContentView(contentView.value());
            }
        }

        // Superclasses first, so a subclass's binding of the same view wins.
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Class<?> type = handlerType; isInjectable(type); type = type.getSuperclass()) {
            types.add(0, type);
        }
        for (Class<?> type : types) {
            injectFields(handler, type, finder);
        }
        for (Class<?> type : types) {
            injectEvents(handler, type, finder);
        }
    }

    /**
     * 子类上的 @ContentView 优先于父类上的
     */
    private static ContentView findContentView(Class<?> handlerType) {
        for (Class<?> type = handlerType; isInjectable(type); type = type.getSuperclass()) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    private static boolean isInjectable(Class<?> type) {
        if (type == null || type == Object.class) {
            return false;
        }
        String name = type.getName();
        return !(name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax."));
    }

    private static void injectFields(Object handler, Class<?> type, ViewFinder finder) {
        for (Field field : type.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                View view = finder.findViewById(viewInject.value(), viewInject.parentId());
                if (view != null) {
                    setField(handler, field, view);
                }
                continue;
            }
            ResInject resInject = field.getAnnotation(ResInject.class);
            if (resInject != null) {
                Object res = ResLoader.loadRes(resInject.type(), finder.getContext(), resInject.id());
                if (res != null) {
                    setField(handler, field, res);
                }
                continue;
            }
            PreferenceInject preferenceInject = field.getAnnotation(PreferenceInject.class);
            if (preferenceInject != null) {
                Preference preference = finder.findPreference(preferenceInject.value());
                if (preference != null) {
                    setField(handler, field, preference);
                }
            }
        }
    }

    private static void setField(Object handler, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(handler, value);
        } catch (Exception e) {
            // 类型不符时不注入该字段
            DebugUtil.printEx(e);
        }
    }

    private static void injectEvents(final Object handler, Class<?> type, ViewFinder finder) {
        for (final Method method : type.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                method.setAccessible(true);
                int[] ids = onClick.value();
                int[] parentIds = onClick.parentId();
                for (int i = 0; i < ids.length; i++) {
                    View view = finder.findViewById(ids[i], parentIdAt(parentIds, i));
                    if (view == null) {
                        continue;
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invoke(handler, method, v);
                        }
                    });
                }
            }
            OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
            if (onItemClick != null) {
                method.setAccessible(true);
                int[] ids = onItemClick.value();
                int[] parentIds = onItemClick.parentId();
                for (int i = 0; i < ids.length; i++) {
                    View view = finder.findViewById(ids[i], parentIdAt(parentIds, i));
                    if (!(view instanceof AdapterView)) {
                        continue;
                    }
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            invoke(handler, method, parent, v, position, id);
                        }
                    });
                }
            }
        }
    }

    /**
     * parentId 与 value 按下标对应；parentId 较短时，其余控件在当前界面中查找
     */
    private static int parentIdAt(int[] parentIds, int index) {
        return parentIds != null && index < parentIds.length ? parentIds[index] : 0;
    }

    /**
     * 方法没有参数时不传参数，否则按事件的参数调用
     */
    private static void invoke(Object handler, Method method, Object... args) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, args);
            }
        } catch (InvocationTargetException e) {
            // 处理方法自身抛出的异常照原样抛出
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 在Activity或View中查找控件
     */
    private static class ViewFinder {
        private final Activity activity;
        private final View view;

        ViewFinder(Activity activity) {
            this.activity = activity;
            this.view = null;
        }

        ViewFinder(View view) {
            this.activity = null;
            this.view = view;
        }

        android.content.Context getContext() {
            return activity != null ? activity : (view != null ? view.getContext() : null);
        }

        View findViewById(int id, int parentId) {
            if (parentId > 0) {
                View parent = findViewById(parentId);
                return parent == null ? null : parent.findViewById(id);
            }
            return findViewById(id);
        }

        View findViewById(int id) {
            if (activity != null) {
                return activity.findViewById(id);
            }
            return view == null ? null : view.findViewById(id);
        }

        Preference findPreference(CharSequence key) {
            if (activity instanceof PreferenceActivity) {
                PreferenceGroup screen = ((PreferenceActivity) activity).getPreferenceScreen();
                return screen == null ? null : screen.findPreference(key);
            }
            return null;
        }
    }
}
