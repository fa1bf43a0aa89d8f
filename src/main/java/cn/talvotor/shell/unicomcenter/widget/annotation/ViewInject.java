/*
 * Tags a field with a required int value and an optional int parentId, which is 0 when omitted,
 * both kept at run time so reflection can read them from the field.
 */
package cn.talvotor.shell.unicomcenter.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * view注解
 * value：控件id
 * parentId：父布局id
 * 表示需要被代理的View ID
 * 不设置表示当前界面的ID
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)                          //定义在什么位置
public @interface ViewInject {
    int value();

    int parentId() default 0;
}
