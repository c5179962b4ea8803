/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.belvaren.xmwb;

public final class Manifest 
{
	public static final class permission 
	{
		public static final String JPUSH_MESSAGE="com.belvaren.xmwb.permission.JPUSH_MESSAGE";
	}
}
