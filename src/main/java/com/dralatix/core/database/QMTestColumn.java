/*
 * Keeps the annotation at runtime and allows it only on fields, so test code can read it by
 * reflection to fill a row with typed values.
 */
package com.dralatix.core.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a column-name constant of a QMObject model with the Java type of the column and the value
 * a test row gets for it (as text, converted to the type).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QMTestColumn {

    Class<?> type();

    String defaultStringValue() default "";
}
