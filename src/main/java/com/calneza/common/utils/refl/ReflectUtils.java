/*
 * Reflection helpers that create an instance by walking up a class hierarchy to the first public
 * no-argument constructor, test whether a class implements a named interface anywhere in its
 * interface and superclass chains, and read a value through a getter looked up by name. Failures
 * are logged and turned into null or false, never thrown to the caller.
 */
package com.calneza.common.utils.refl;

import com.calneza.common.utils.LoggerUtils;

import java.lang.reflect.Method;

public final class ReflectUtils {
    @SuppressWarnings("unchecked")
    public static <T> T createObject(Class<?> clazz) {
        // Walks from clazz toward Object, so the result can be an instance of a superclass rather
        // than of clazz itself; Object is never instantiated.
        Class<?> classType = clazz;
        while (classType != null && classType != Object.class) {
            // 终于找到了构造方法. OK.
            if (classType.getConstructors().length > 0) {
                try {
                    // getConstructor() demands a public no-argument constructor; if the class has
                    // only constructors with parameters this throws, the error is logged, and the
                    // loop moves on to the superclass.
                    return (T) classType.getConstructor().newInstance();
                } catch (final Exception e) {
                    LoggerUtils.Console("createObject", e.getMessage());
                }
            }
            // 如果该类没有构造方法(接口或抽象类或者编译期未生成)
            // 就尝试寻找其父类的构造方法
            classType = classType.getSuperclass();
        }
        // 没有找到空的构造
        return null;
    }

    @Deprecated
    public static boolean isInterface(Class<?> c, String szInterface) {
        // flag is never changed, so every "return flag" returns true.
        boolean flag = true;
        // Only interfaces declared on c are compared, not c itself; passing an interface whose own
        // name is szInterface gives false unless it is reached through another path.
        Class<?>[] interfaces = c.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            // Names are compared with getName(), so szInterface must be the fully qualified name,
            // e.g. "java.io.Serializable".
            if (interfaces[i].getName().equals(szInterface)) {
                return flag;
            } else {
                Class<?>[] superInterfaces = interfaces[i].getInterfaces();
                for (int x = 0; x < superInterfaces.length; x++) {
                    if (superInterfaces[x].getName().equals(szInterface)) {
                        return flag;
                    } else if (isInterface(superInterfaces[x], szInterface)) {
                        return flag;
                    }
                }
            }
        }
        if (null != c.getSuperclass())// 如果此 Class 表示除 Object 以外的任何类，则其直接超类由 Class 对象表示，否则返回null
        {
            // Repeats the whole check for the superclass, so interfaces declared on any ancestor
            // class also count.
            return isInterface(c.getSuperclass(), szInterface);
        }
        return false;
    }

    /**
     * Invokes each public getter of obj in declaration order and returns the value of the first
     * non-null one whose name matches methodName; null when obj is null, nothing matches, or
     * reflection fails.
     */
    public static Object getClassValue(Object obj, String methodName) {
        Object objValue = null;
        if (obj == null) {
            return objValue;
        }
        try {
            Class<?> beanClass = obj.getClass();
            Method[] ms = beanClass.getMethods();
            for (int i = 0; i < ms.length; i++) {
                // 非get方法不取
                if (!ms[i].getName().startsWith("get")) {
                    continue;
                }
                if (ms[i].getReturnType().isArray())
                    continue;// 如果方法的返回值为数组，则不取
                try {
                    // Called with no arguments, so a get method that takes parameters throws here
                    // and is skipped; each getter reached runs before its name is compared, even
                    // when a later one is the match.
                    objValue = ms[i].invoke(obj);// 获取方法返回值
                } catch (Exception ex) {
                    LoggerUtils.Console("getClassValue", "反射取值出错："
                            + ex.getMessage());
                    continue;
                }
                // A matching getter that returns null is passed over, so the final result is null
                // rather than that getter's value.
                if (objValue == null) {
                    continue;
                }
                // Case-insensitive match on the full method name or on the part after "get": for
                // getName, both "name" and "GETNAME" match. getClass also qualifies, so "class"
                // returns the Class object.
                if (ms[i].getName().toUpperCase().equals(methodName.toUpperCase())
                        || ms[i].getName().substring(3).toUpperCase().equals(methodName.toUpperCase())) {
                    return objValue;
                }
            }
        } catch (Exception e) {
            LoggerUtils.Console("getClassValue", "取方法出错！" + e.getMessage());
        }
        // Reset so the value of the last getter invoked is not returned when no name matched.
        objValue = null;
        return objValue;
    }
}
