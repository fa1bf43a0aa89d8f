package cn.talvotor.shell.skt.data.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键：字段是另一实体（父记录），本表的 column 列存父记录 foreign 列的值；
 * 保存时父记录还没有主键的，先保存父记录。父表用 @Finder 反查本表的记录。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Foreign {
    String column();

    String foreign();
}
