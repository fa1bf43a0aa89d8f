/*
 * Tags a field with a required int id and a ResType, both kept at run time so reflection can read
 * them from the field.
 */
package cn.talvotor.shell.unicomcenter.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * id：获取资源的id
 * type：获取哪一种资源
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ResInject {
    int id();

    ResType type();
}
