/*
 * Declares an empty marker-style interface that defines no methods or constants.
 */
package com.bellefen.fcsdk.sdk.internal;

public interface Marker {
}
