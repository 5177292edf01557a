/*
 * Holds two MinorityTextEntity references in public static fields, shared process-wide and null
 * until assigned.
 */
package com.bellefen.fcsdk.sdk.internal;

import com.bellefen.fcsdk.sdk.internal.repository.entities.init.MinorityTextEntity;

public abstract class MinorityTextHolder
{
	public static MinorityTextEntity fallbackMinorityTextEntity;

	public static MinorityTextEntity minorityTextEntity;
}
