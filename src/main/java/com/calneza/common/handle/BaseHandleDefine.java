/*
 * Holds the service address settings shared by data handlers and the URL sub-path of each handler.
 * Three addresses are kept: a static default, a static normal one and a per-instance special one.
 * getRemoteURL returns the first non-empty of these in the order special, normal, default. Each
 * constructor copies the class's HandlePath value into HTTP_INSTANCE by reflection, so
 * getUrlInstance returns the annotated sub-path. The static setters change the addresses and the
 * SSL and debug flags for every instance at once.
 */
package com.calneza.common.handle;

import com.calneza.common.func.Encipherment;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.io.Serializable;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 抽象类：数据处理类最(基础注释定义类)
 *
 */
public abstract class BaseHandleDefine implements Serializable {

	/*===============================*
	 *       Serializable
	 *===============================*/
	private static final long serialVersionUID = 4263781161670548092L;
	
	/*===============================*
	 *       远程服务地址属性定义与获取
	 *===============================*/
	public static final String NONE = null;
	/**
	 * Both static addresses start empty; setDefauletRemoteUrl sets both, while setNormalRemoteUrl
	 * changes only SERVICE_URL.
	 */
	protected static String DEFAULT_SERVICE_URL = "";
	protected static boolean isDebugger = true;
	protected static String SERVICE_URL = "";
	/**
	 * Read by BaseHandler.formatWebServiceUrl to choose https or http when an address has no
	 * scheme.
	 */
	public static boolean IS_SSL = false;
	
	/**
	 * 注解:用来定义数据处理类的url子路径
	 *
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface HandlePath {
		/**
		 * The sub-path written into HTTP_INSTANCE by innerSetClassType.
		 */
		String value();
	}
	
	/**
	 * 临时URL地址
	 */
	protected String INTERNAL_SERVICE_URL = "";

	/**
	 * WebService 请求地址后缀
	 */
	@Deprecated
	protected String SOAP_INSTANCE = "service/mobileService.php";

	/**
	 * Http 请求地址后缀
	 */
	protected String HTTP_INSTANCE = "service/serviceService.php";

	/**
	 * WebService 服务命名空间
	 */
	@Deprecated
    protected String NAME_SPACE = "http://tempuri.org/";
	
	/*===============================*
	 *======= 构造方法==================
	 *===============================*/
	public BaseHandleDefine() {
		// Runs inside this constructor, before subclass field initializers, so a subclass field of
		// that name with an initializer would be reset after this write.
		innerSetClassType();
	}

	/**
	 * The string argument is ignored; this behaves like the no-argument constructor.
	 */
	public BaseHandleDefine(String xx) {
		innerSetClassType();
	}

	/**
	 * 设置编码类(必须在调用系统发布相关信息前设置)
	 * @param encipherment
	 */
	public static void setEncipherment(Encipherment encipherment) {
		// Both request params and result beans receive the same Encipherment.
		BaseRequestParam.setEncipherment(encipherment);
		BaseResultBean.setEncipherment(encipherment);
	}

	protected final void innerSetClassType() {
		// Classes without the annotation keep the built-in HTTP_INSTANCE value.
		if (!getClass().isAnnotationPresent(HandlePath.class)) return;
		HandlePath handlePath = getClass().getAnnotation(HandlePath.class);
		Class<?> classType = getClass();
		// Walks from the runtime class up to Object and writes to the first field whose name
		// matches case-insensitively, then returns. A failed write is logged and the search
		// continues. For example, @HandlePath("api/a.php") on a subclass with no such field sets
		// BaseHandleDefine's field.
		while (classType != Object.class) {
			Field[] fields = classType.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (int i = 0, l = fields.length; i < l; i++) {
					if (!fields[i].getName().equalsIgnoreCase("HTTP_INSTANCE"))
						continue;
					Field field = fields[i];
					if (field == null)
						continue;
					try {
						field.setAccessible(true);
						field.set(this, handlePath.value());
						return;
					} catch (Exception e) {
						LoggerUtils.Console("BaseHandleDefine-innerSetClassType", 
								e.getMessage());
					}
				}
			}
            classType = classType.getSuperclass();
		}
	}

	public static void setDefauletRemoteUrl(String urlStr) {
		DEFAULT_SERVICE_URL = urlStr;
		SERVICE_URL = urlStr;
	}

	public static void setNormalRemoteUrl(String urlStr) {
		SERVICE_URL = urlStr;
	}

	public void setSpecialRemoteUrl(String urlStr) {
		INTERNAL_SERVICE_URL = urlStr;
	}

	/**
	 * With special and normal both empty, the default is returned, which may itself be empty.
	 */
	public String getRemoteURL() {
		if (!StringUtils.isNullorEmptyString(INTERNAL_SERVICE_URL))
			return INTERNAL_SERVICE_URL;
		if (!StringUtils.isNullorEmptyString(SERVICE_URL))
			return SERVICE_URL;
		return DEFAULT_SERVICE_URL;
	}

	/**
	 * @param isUseHttp
	 *            是否为http请求
	 * @return
	 */
	@Deprecated
	public String getUrlInstance(boolean isUseHttp) {
		return isUseHttp ? HTTP_INSTANCE : SOAP_INSTANCE;
	}

	/**
	 * Always returns HTTP_INSTANCE.
	 */
	public String getUrlInstance() {
		return getUrlInstance(true);
	}

	public String getSoapNameSpace() {
		return NAME_SPACE;
	}

	/**
	 * A one-way switch; nothing here sets the flag back to true.
	 */
	public static void disableDebugger() {
		isDebugger = false;
	}

    public static boolean isDebugger() {
        return isDebugger;
    }
}
