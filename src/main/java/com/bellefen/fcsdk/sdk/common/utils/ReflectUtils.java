/*
 * Calls a public static method by class name and method name through reflection and returns its
 * result.
 */
package com.bellefen.fcsdk.sdk.common.utils;

import java.lang.reflect.Method;

public class ReflectUtils {

	/**
	 * method需为静态方法
	 * @param className 类名
	 * @param method 方法名
	 * @param parameter 参数
	 * @return 方法执行的返回值
	 * @throws Exception
	 */
	public static Object invokeStaticMethod(String className,String method,Object[] parameter)throws Exception{
		Object result = null;
		Class<?> ownerClazz =Class.forName(className);
		Class<?>[] argsClass = null;
		// Parameter types come from the arguments' runtime classes, which getMethod matches
		// exactly. A method declared with an int or interface parameter is therefore not found,
		// and the argsClass overload is needed for it. A null element throws NullPointerException.
		if (parameter != null) {
			argsClass = new Class[parameter.length];
			for (int i = 0, j = parameter.length; i < j; i++) {
				argsClass[i] = parameter[i].getClass();
			}
		}
		// A null argument array selects a no-argument method.
		if (argsClass == null) {
			argsClass = new Class[0];
		}
		Method methodInvand = ownerClazz.getMethod(method, argsClass);
		result = methodInvand.invoke(null, parameter);
	    return result;
	}
	public static Object invokeStaticMethod(String className,String method,Class<?>[] argsClass,Object[] parameter)throws Exception{
		Object result = null;
		Class<?> ownerClazz =Class.forName(className);
		Method methodInvand = ownerClazz.getMethod(method, argsClass);
		result = methodInvand.invoke(null, parameter);
	    return result;
	}

}
