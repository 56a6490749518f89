/*
 * Gives each gender value its lowercase name; only UNKNOWN is defined.
 */
package com.xi.adhandler.obj;

import java.util.Locale;

public enum Gender
{
	UNKNOWN;

	public String getGenderString()
	{
		return name().toLowerCase(Locale.US);
	}
}
