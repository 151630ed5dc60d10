/*
 * Gets a Comp from a fully qualified class name by reflectively calling that class's static
 * getInstance(CompSessionData). Each instance is kept in a static map for reuse. An empty or null
 * name, or any reflection failure, gives null. The session data must be non-null because its hash
 * code forms part of the key.
 */
package com.valvalio.mobile.eve.comp;

import java.lang.reflect.Method;
import java.util.HashMap;

public class CompFactory {
	private static HashMap<String, Comp> classMap = new HashMap<String, Comp>();

	/**
	 * 统一按照getInstance方法调用
	 * 
	 * @param className
	 *            组件类名
	 * @param data
	 * @return
	 */
	public static Comp getComp(String className, CompSessionData data) {
		Comp comp = null;
		if (className != null && className.length() != 0) {
			comp = getCompByClassName(className, data);
		}
		return comp;
	}

	// cached by class name plus the hash code of the session data
	private static Comp getCompByClassName(String className, CompSessionData data) {
		Comp comp = null;
		if (classMap.get(className+data.hashCode()) != null) {
			comp = classMap.get(className+data.hashCode());
		} else {
			comp = getCompByReflection(className, data);
		}
		return comp;
	}

	@SuppressWarnings({ "unchecked" })
	private static Comp getCompByReflection(String className,
			CompSessionData data) {
		Comp comp = null;
		try {
			Class cls = Class.forName(className);
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = CompSessionData.class;
			Method method = cls.getDeclaredMethod("getInstance", parameterTypes);
			Object[] obj = new Object[1];
			obj[0] = data;
			// getInstance is static, so the receiver argument is ignored.
			Object instance = method.invoke(cls, obj);
			if (instance instanceof Comp) {
				comp = (Comp) instance;
			}
			// A non-Comp result stores null, and since lookup treats null as a miss, reflection
			// runs again on the next call.
			classMap.put(className+data.hashCode(), comp);
		} catch (Exception e) {
			comp = null;
			e.printStackTrace();
		}
		return comp;
	}

}
