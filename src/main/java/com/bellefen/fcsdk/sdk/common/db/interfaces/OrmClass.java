package com.bellefen.fcsdk.sdk.common.db.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose instances DBFetcher stores: one row per instance in the given table, one
 * column per field (field "iconResId" becomes column "ICON_RES_ID"), pk naming the key column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OrmClass {

    String table();

    String pk();
}
