package cn.talvotor.shell.skt.data.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 关联查询：字段（FinderLazyLoader&lt;T&gt;）取 T 表中 targetColumn 等于本行 valueColumn 值的记录，
 * 在读取时才查询。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Finder {
    String valueColumn();

    String targetColumn();
}
