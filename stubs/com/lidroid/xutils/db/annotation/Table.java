/*
 * Stand-in for xUtils' database annotation of the same name: the annotation alone, with no members,
 * so that the model classes that carry it compile. No database reads it here.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
}
