/*
 * Marks a class or interface with a required int value that is kept at run time so reflection can
 * read it from the type.
 */
package cn.talvotor.shell.unicomcenter.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * activity注解，启动contentView的注解
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)//使用在类或接口或其他
public @interface ContentView {
    int value();
}
