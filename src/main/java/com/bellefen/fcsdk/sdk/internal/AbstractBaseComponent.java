/*
 * Abstract base type with no members, fields or behavior of its own.
 */
package com.bellefen.fcsdk.sdk.internal;

public abstract class AbstractBaseComponent {
}
