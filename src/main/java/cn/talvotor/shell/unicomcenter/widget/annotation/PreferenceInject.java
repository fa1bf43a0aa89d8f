/*
 * Tags a field with a required string value that is kept at run time so reflection can read it
 * from the field.
 */
package cn.talvotor.shell.unicomcenter.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PreferenceInject {

    String value();
}
