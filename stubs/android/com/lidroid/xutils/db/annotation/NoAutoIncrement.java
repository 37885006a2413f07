// Stand-in for xUtils 2's @NoAutoIncrement field annotation, which no registry serves. On the
// @Id field it means the caller's value is stored as the key instead of one the database makes.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
