/*
 * Holds process-wide flags for X5 web kernel initialization and log debugging.
 */
package com.dorvolin.lsjy;

/*
 * 应用相关的参数
 * */
public class AppParams {

	//X5内核是否加载完毕
	public static boolean isX5Finish = false;
	public static boolean isX5Loaded = false;

	public static final boolean AppLogDebug = true;
}
