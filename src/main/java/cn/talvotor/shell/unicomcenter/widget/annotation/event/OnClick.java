package cn.talvotor.shell.unicomcenter.widget.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击事件注解，放在方法上，方法形如 void xxx(View v)
 * value：控件id（可多个）
 * parentId：控件所在父布局的id，与value一一对应；0表示在当前界面中查找
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();

    int[] parentId() default 0;
}
