/*
 * Holds string tags that callers such as DeviceUtils pass to Utils.printBBException along with a
 * caught exception.
 */
package com.jaldanex.betapp.utils;

public class ConstantBBException
{

	public static final String CONSTANT_NUM_248 = "CONSTANT_NUM_248";
	public static final String CONSTANT_NUM_339 = "CONSTANT_NUM_339";
}
