/*
 * Looks up Android resource ids by name at runtime, so the SDK works against whatever R class the
 * host app builds. Plain resources go through Resources.getIdentifier in the app's own package.
 * For styleable attributes the code branches on APPConstants.ideType. In the ECLIPSE case it
 * builds the attribute id array itself and uses fixed indexes from MIN77CUSTOMATTRS; otherwise it
 * uses reflection on the generated R$styleable class for the MIN77 array and its index fields.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

import com.dorvolin.sdk.constant.APPConstants;
import com.dorvolin.sdk.constant.IDEType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * android平台资源工具类
 */
public class ResourceUtil {

	/**
	 * eclipse的自定义attrs的id,这里起始值为0<br>
	 * 通过 ResourceUtil.MIN77CUSTOMATTRS.get(String attrname)方法获取注册该自定义attrs下attr对应的id<br>
	 * 若ResourceUtil.MIN77CUSTOMATTRS.containsKey(String attrname)返回false,说明也就不存在改自定义attr<br>
	 */
	private static Map<String, Integer> MIN77CUSTOMATTRS;

	public static int getAnimIdentifer(final Context context, final String name) {
		return getResourceId(context, name, "anim");
	}

	public static int getAttrIdentifer(final Context context, final String name) {
		return getResourceId(context, name, "attr");
	}

	public static int getColorIdentifer(final Context context,
			final String name) {
		return getResourceId(context, name, "color");
	}

	/**
	 * 仅用于eclipse<br>
	 * 通过 ResourceUtil.MIN77CUSTOMATTRS.get(String attrname)方法获取注册该自定义attrs下attr对应的id<br>
	 * 若ResourceUtil.MIN77CUSTOMATTRS.containsKey(String attrname)返回false,说明也就不存在改自定义attr,返回-1<br>
	 * 
	 * @return 返回自定义的属性集合对应的id
	 */
	public static int getCustomAttrsId(final String attr) {
		// Unknown names fall through to 0xffffffff, which is -1 as an int.
		if (MIN77CUSTOMATTRS.containsKey(attr)) {
			return MIN77CUSTOMATTRS.get(attr);
		} else
			return 0xffffffff;
	}

	/**
	 * ecilpse环境下自定义的attr集合<br>
	 */
	public static int[] getCustomEditAttrIdentifers(final Context context) {
		// The array order must match indexes 0 to 6 in MIN77CUSTOMATTRS, because those values are
		// used as positions in this array.
		final String attrPrefix = context.getPackageName() + ":";
		return new int[] {
				getAttrIdentifer(context, attrPrefix + "icon"),
				getAttrIdentifer(context, attrPrefix + "hint"),
				getAttrIdentifer(context, attrPrefix + "operation"),
				getAttrIdentifer(context, attrPrefix + "inputType"),
				getAttrIdentifer(context, attrPrefix + "tv_hint_begin"),
				getAttrIdentifer(context, attrPrefix + "tv_click"),
				getAttrIdentifer(context, attrPrefix + "tv_hint_end") };
	}

	public static int[] getCustomEditStyleableIdentifers(
			final Context context) {
		// In the ECLIPSE case the array is assembled one attribute at a time; otherwise the
		// generated MIN77 array is read by reflection and is null if it cannot be found.
		if (APPConstants.ideType.equals(IDEType.ECLIPSE)) {
			return getCustomEditAttrIdentifers(context);
		}

		return getStyleableIntArray(context, "MIN77");

	}

	/**
	 * 获取自定义属性或自定义控件styleable数组中某个资源自定义属性或自定义控件styleable的id<br>
	 * ecilpse环境下，调用ResourceUtil.getCustomAttrsId(attrname:String)方法获取<br>
	 * 非eclipse环境下，调用ResourceUtil.getStyleableFieldId方法获取<br>
	 * 
	 * @param attr
	 *            某个资源自定义属性或自定义控件styleable的名字 如icon、hint、operation、inputType；
	 * @return styleable数组中某个资源自定义属性或自定义控件styleable的id
	 */
	public static int getCustomStyleablesId(Context context, final String attr) {
		// Pairs with getCustomEditStyleableIdentifers: each branch returns an index into the array
		// that the same branch produces there.
		if (APPConstants.ideType.equals(IDEType.ECLIPSE)) {
			return getCustomAttrsId(attr);
		}
		return getStyleableFieldId(context, "MIN77", attr);
	}

	public static int getDrawableIdentifer(final Context context,
			final String name) {
		return getResourceId(context, name, "drawable");
	}

	public static int getIdIdentifier(final Context context, final String name) {
		return getResourceId(context, name, "id");
	}

	public static int getLayoutIdentifier(final Context context,
			final String name) {
		return getResourceId(context, name, "layout");
	}

	private static int getResourceId(final Context context, final String name,
			final String defType) {
		// getIdentifier returns 0 when no resource of that name and type exists in the app
		// package, so 0 signals a missing resource.
		return context.getResources().getIdentifier(name, defType,
				context.getPackageName());
	}

	public static int getStringIdentifer(final Context context,
			final String name) {
		return getResourceId(context, name, "string");
	}

	public static int getStyleIdentifer(final Context context, final String name) {
		return getResourceId(context, name, "style");
	}

	/**
	 * 获取自定义属性或自定义控件styleable数组中某个资源自定义属性或自定义控件styleable的id<br>
	 * 仅用于非eclipse,非eclipse环境下，调用ResourceUtil.getCustomStyleablesId(attrname:String)
	 * 方法获取<br>
	 * 
	 * 非eclipse环境下调用该方法获取 styleable中自定义属性或自定义控件对应的id
	 * 
	 * @param attr
	 *            某个资源自定义属性或自定义控件styleable的名字 如icon、hint、operation、inputType；
	 * @return styleable数组中某个资源自定义属性或自定义控件styleable的id,找不到时返回0
	 */
	public static int getStyleableFieldId(final Context context,
			final String styleable, final String attr) {
		// Reflection on the package's R class finds the nested styleable class and the field named
		// styleable_attr, e.g. MIN77_icon for attr icon.
		final String path = context.getPackageName() + ".R";
		String attrFieldName = styleable + "_" + attr;
		try {
			for (Class<?> cls : Class.forName(path).getClasses()) {
				if (cls.getSimpleName().equals("styleable")) {
					for (Field field : cls.getFields()) {
						if (field.getName().equals(attrFieldName)) {
							return field.getInt(null);
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Reached when no field matches or the lookup throws, including a missing R class.
		return 0;
	}

	/**
	 * 获取styleable数组资源值<br>
	 * 
	 * 获取styleable id数组，通过 styleable_array_name获取<br>
	 * 该方法只适用于非eclipse环境使用，eclipse环境
	 * <font color=#ff0000>请用ResourceUtil.getCustomStyleablesId(Context context, final
	 * String attr)</font><br>
	 * 
	 * @param name
	 *            属性值数组名称<br>
	 *            eclipse禁止使用此方法
	 * @return 指定name属性属性值int[],找不到时返回null
	 */
	public static int[] getStyleableIntArray(Context context, final String name) {
		try {
			// R$styleable is the binary name of the nested styleable class, so Class.forName can
			// load it directly.
			final String path = context.getPackageName()+ ".R$styleable";
			
            Class<?> styleableClass =  Class.forName(path);
			for (Field field : styleableClass.getFields()) {
				if (field.getName().equals(name)) {
					
					// The field is static, so get(null) reads it without an instance.
					return (int[]) field.get(null);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	static {
		// Indexes for the ECLIPSE path; they follow the order of getCustomEditAttrIdentifers.
		MIN77CUSTOMATTRS = new HashMap<String, Integer>();
		MIN77CUSTOMATTRS.put("icon", 0);
		MIN77CUSTOMATTRS.put("hint", 1);
		MIN77CUSTOMATTRS.put("operation", 2);
		MIN77CUSTOMATTRS.put("inputType", 3);
		MIN77CUSTOMATTRS.put("tv_hint_begin", 4);
		MIN77CUSTOMATTRS.put("tv_click", 5);
		MIN77CUSTOMATTRS.put("tv_hint_end", 6);
	}
}
