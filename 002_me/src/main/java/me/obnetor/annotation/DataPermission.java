/*
 * Runtime-retained marker for types naming the columns used to filter rows by user and by
 * department; both default to empty.
 */
package me.obnetor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据权限：fieldName 为按人过滤的字段，joinName 为按部门过滤的字段
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DataPermission {
    String fieldName() default "";

    String joinName() default "";
}
