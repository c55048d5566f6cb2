/*
 * Marker meta-annotation with no members, kept at runtime and placeable only on other annotation
 * types, so reflection can tell which annotations belong to this data layer.
 */
package com.ibm.btt.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BttDataAnnotation {

}
