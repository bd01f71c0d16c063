package com.calneza.common.result;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.calneza.common.define.Config;
import com.calneza.common.exception.BaseException;
import com.calneza.common.target.ResutDateFormat;
import com.calneza.common.utils.DateUtils;
import com.calneza.common.utils.FileUtils;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.ObjectDatUtils;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.refl.ReflectUtils;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求结果基类
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 5615003317942344295L;
	/**
	 * 共工具配置选项
	 */
	protected static Option cjl_options = new Option();
	/**
	 * 默认存储路径[为空则为com.calneza.common.define.Config.getCachePath(true)]
	 */
	protected static String defaultStorePath;

	/**
	 * 设置工具配置选项,为NULL则使用默认配置
	 * 
	 * @param options
	 *            工具配置选项
	 */
	public static void setOptions(Option options) {
		// The option is static, so replacing it changes key naming for every subclass; passing
		// null restores the defaults (ANNOTATION keys, no case change, "," as the extra SQL
		// columns).
		cjl_options = options;
		if (cjl_options == null)
			cjl_options = new Option();
	}

	/**
	 * 根据配置参数获取键值（默认获取Column注解String值）
	 * 
	 * @param field
	 *            字段
	 * @return 键值
	 */
	protected static String getKey(Field field) {
		// Uses the global column type; the overload below applies the global case rule in every
		// case, even when its caller passes its own column type.
		return getKey(field, cjl_options.columnType);
	}

	/**
	 * 获取键值（默认获取Column注解String值）
	 * 
	 * @param field
	 *            字段
	 * @param column
	 *            键类别
	 * @return 键值
	 */
	protected static String getKey(Field field, ColumnTypeEnum column) {
		// Stays "" when ANNOTATION mode is active and the field has no Column annotation or an
		// empty value(); most callers treat an empty key as "skip this field". Example: a field
		// userName with @Column("user_name") gives "user_name", or "USER_NAME" with UPPERCASE; in
		// FIELD mode it gives "userName", or "username" with LOWERCASE.
		String key = "";
		// A null column type makes this switch throw NullPointerException.
		switch (column) {
		case ANNOTATION:
			if (field.isAnnotationPresent(Column.class)) {
				Column annotation = field.getAnnotation(Column.class);
				key = annotation.value();
			}
			break;
		default:
			key = field.getName();
			break;
		}
		switch (cjl_options.caseType) {
		case UPPERCASE:
			key = key.toUpperCase();
			break;
		case LOWERCASE:
			key = key.toLowerCase();
			break;
		default:
			break;
		}
		return key;
	}

	/**
	 * 创建该类Java对象
	 */
	public static <T> T create(Class<T> cls) throws Exception {
		// If ReflectUtils yields no instance, null is returned and no field is touched.
		T t = ReflectUtils.createObject(cls);
		if (t == null) {
			return null;
		}
		// Walks from the runtime class up to, but not including, Object, so inherited annotated
		// fields are filled as well.
		for (Class<?> tmpClass = t.getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			for (Field field : tmpClass.getDeclaredFields()) {
				String filedName = field.getName();
				if (filedName.startsWith("this$")) {
					continue;
				}
				if (filedName.equalsIgnoreCase("serialVersionUID")) {
					continue;
				}
				if (filedName.startsWith("cjl_")) {
					continue;
				}
				if (field.getType().isArray())
					continue;
				if (StringUtils.isNullorEmptyString(filedName))
					continue;
				// Only fields whose Column has filling() set are reset; all other fields keep the
				// values the constructor gave them.
				if (field.isAnnotationPresent(Column.class)) {
					Column annotation = field.getAnnotation(Column.class);
					if (annotation.filling()) {
						field.setAccessible(true);
						try {
							if (field.getType() == int.class
									|| Integer.class.toString().equals(field.getType().toString())) {
								// MAX_VALUE is the "no value" marker that formatToParameter and
								// toJson test for and drop.
								field.set(t, Integer.MAX_VALUE);
							} else if (field.getType() == long.class
									|| Long.class.toString().equals(field.getType().toString())) {
								field.set(t, Long.MAX_VALUE);
							} else if (field.getType() == float.class
									|| Float.class.toString().equals(field.getType().toString())) {
								field.set(t, Float.MAX_VALUE);
							} else if (field.getType() == double.class
									|| Double.class.toString().equals(field.getType().toString())) {
								field.set(t, Double.MAX_VALUE);
							} else if (field.getType().equals(Date.class)) {
								field.set(t, null);
							} else {
								// Every other type is set to null; a set that fails, such as null
								// on a primitive boolean, is caught and logged, and the walk moves
								// on to the next field.
								field.set(t, null);
							}
						} catch (Exception e) {
							LoggerUtils.Console("BaseResult-create", cls.toString() + "[" + filedName + "]赋值出错:"
									+ e.getMessage());
						}
						field.setAccessible(false);
					}
				}
			}
		}
		return t;
	}

	/**
	 * 解析JSONArray数据
	 * 
	 * @param array
	 *            JSONArray数据
	 */
	public static <T> List<T> parse(Class<T> cls, JSONArray array) throws BaseException {
		// The list is created lazily, so null comes back for a null or empty array or when no
		// element yields an object; callers must expect null, not an empty list.
		List<T> list = null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				T t;
				try {
					// Each element must be a JSONObject; if one is not, the JSONException becomes
					// a BaseException and parsing of the whole array stops.
					t = parse(cls, array.getJSONObject(i));
					if (t != null) {
						if (list == null) {
							list = new ArrayList<T>();
						}
						list.add(t);
					}
				} catch (JSONException e) {
					throw new BaseException(e);
				}
			}
		}
		return list;
	}

	/**
	 * 解析JSONObject数据
	 * 
	 * @param cls
	 *            类对象
	 * @param json
	 *            JSONObject数据
	 */
	public static <T> T parse(Class<T> cls, JSONObject json) throws BaseException {
		if (json != null) {
			// JsonFormatter wraps the object so the typed getters below can be used; a null json
			// returns null without creating an instance.
			JsonFormatter formatter = new JsonFormatter(json);
			return parse(cls, formatter);
		}
		return null;
	}

	/**
	 * 解析JSONFormatter数据
	 * 
	 * @param cls
	 *            类对象
	 * @param json
	 *            JSON工具类
	 */
	public static <T> T parse(Class<T> cls, JsonFormatter json) throws BaseException {
		T t;
		String key = "";
		try {
			// getConstructor finds only a public no-argument constructor; without one, a
			// BaseException is thrown before any field is read.
			t = cls.getConstructor().newInstance();
		} catch (Exception e) {
			throw new BaseException(e);
		}
		for (Class<?> tmpClass = t.getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			Field[] fieldlist = tmpClass.getDeclaredFields();
			for (Field field : fieldlist) {
				String filedName = field.getName();
				// The try sits around each field, so an exception while reading or setting a field
				// is logged and that field keeps its constructor value while the other fields
				// still get theirs.
				try {
					if (filedName.startsWith("this$"))
						continue;
					if (filedName.equalsIgnoreCase("serialVersionUID"))
						continue;
					if (filedName.startsWith("cjl_"))
						continue;
					if (field.getType().isArray()) {
						continue;
					}
					if (field.isAnnotationPresent(Column.class)) {
						Column annotation = field.getAnnotation(Column.class);
						// Only fields with filling() set are read from JSON; key keeps the last
						// looked-up name so the log line can report it.
						if (annotation.filling()) {
							key = getKey(field);
							if (StringUtils.isNullorEmptyString(key)) {
								continue;
							}
							field.setAccessible(true);
							if (field.getType() == int.class
									|| Integer.class.toString().equals(field.getType().toString())) {
								field.set(t, json.getInt(key));
							} else if (field.getType() == long.class
									|| Long.class.toString().equals(field.getType().toString())) {
								field.set(t, json.getLong(key));
							} else if (field.getType() == float.class
									|| Float.class.toString().equals(field.getType().toString())) {
								field.set(t, json.getFloat(key));
							} else if (field.getType() == double.class
									|| Double.class.toString().equals(field.getType().toString())) {
								field.set(t, json.getDouble(key));
							} else if (field.getType() == boolean.class
									|| Boolean.class.toString().equals(field.getType().toString())) {
								field.set(t, json.getBoolean(key));
							} else if (field.getType().equals(String.class)) {
								field.set(t, json.getString(key));
							} else if (field.getType().equals(Date.class)) {
								// An empty string leaves the field untouched; formatDate returns
								// null for shapes it does not recognise, and null is then stored.
								if (!StringUtils.isNullorEmptyString(json.getString(key)))
									field.set(t, formatDate(json.getString(key)));
							} else if (List.class.isAssignableFrom(field.getType())) {
								// The element class comes from the declared generic argument, so a
								// field declared as List<Item> is filled by parsing json's array
								// under key into Item objects; a raw List fails this cast, and the
								// field is logged and skipped.
								Type type = field.getGenericType();
								ParameterizedType pt = (ParameterizedType) type;
								Class<?> subt = (Class<?>) pt.getActualTypeArguments()[0];
								field.set(t, parse(subt, json.getJSONArray(key)));
							} else if (BaseResult.class.isAssignableFrom(field.getType())) {
								// A nested BaseResult subclass is parsed recursively from the
								// sub-object; fields of any other type not listed above are left
								// unset.
								field.set(t, parse(field.getType(), json.getJSONObject(key)));
							}
							field.setAccessible(false);
						}
					}
				} catch (Exception e) {
					LoggerUtils.Console("BaseResult-parse", "赋值出错:[" + field.getName() + ":" + key + "]"
							+ e.getMessage());
				}
			}
		}
		return t;
	}

	/**
	 * 转换日期格式
	 * 
	 * @param dateStr
	 * @return
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	protected static Date formatDate(String dateStr) throws ParseException {
		// The pattern is chosen from the separator and the exact length: a 10-character string
		// with '-' uses yyyy-MM-dd and a 19-character one uses yyyy-MM-dd HH:mm:ss, with the same
		// for '/'. Any other length or separator returns null, while a matching length with bad
		// content throws ParseException.
		Date date = null;
		if (!StringUtils.isNullorEmptyString(dateStr)) {
			SimpleDateFormat simpleDateFormat = null;
			// '-' is checked first, so a string holding both '-' and '/' is only tried against the
			// dash patterns.
			if (dateStr.indexOf("-") > -1) {
				if (dateStr.length() == "yyyy-MM-dd".length()) {
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				} else if (dateStr.length() == "yyyy-MM-dd HH:mm:ss".length()) {
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				}
			} else if (dateStr.indexOf("/") > -1) {
				if (dateStr.length() == "yyyy/MM/dd".length()) {
					simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
				} else if (dateStr.length() == "yyyy/MM/dd HH:mm:ss".length()) {
					simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				}
			}
			if (simpleDateFormat != null)
				date = simpleDateFormat.parse(dateStr);
		}
		return date;
	}

	/**
	 * 转换成参数Map
	 * <p>
	 * （会把属性含有Column注解，并开启toParameter方法的属性添加到参数Map中）
	 */
	public Map<String, Object> toParameter() {
		return toParameter(cjl_options.columnType);
	}

	/**
	 * 转换成参数Map
	 * <p>
	 * （会把属性含有Column注解，并开启toParameter方法的属性添加到参数Map中）
	 * 
	 * @param columnType
	 *            键类别
	 */
	public Map<String, Object> toParameter(ColumnTypeEnum columnType) {
		// Every value that formatToParameter turns into null is left out of the map, so null
		// fields and MAX_VALUE markers never appear as keys.
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		for (Class<?> tmpClass = getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			for (Field field : tmpClass.getDeclaredFields()) {
				String filedName = field.getName();
				if (filedName.startsWith("this$")) {
					continue;
				}
				if (filedName.equalsIgnoreCase("serialVersionUID")) {
					continue;
				}
				if (filedName.startsWith("cjl_")) {
					continue;
				}
				if (field.getType().isArray())
					continue;
				if (field.isAnnotationPresent(Column.class)) {
					Column annotation = field.getAnnotation(Column.class);
					if (annotation.toParameter()) {
						String key = getKey(field, columnType);
						// A comma in the key sends the same value under each part: key "id,userId"
						// puts one value under both "id" and "userId".
						if (key.indexOf(",") > -1) {
							for (String name : key.split(",")) {
								Object strValue = formatToParameter(field, name, columnType);
								if (strValue != null) {
									parameterMap.put(name, strValue);
								}
							}
						} else {
							Object strValue = formatToParameter(field, key, columnType);
							if (strValue != null) {
								parameterMap.put(key, strValue);
							}
						}
					}
				}
			}
		}
		return parameterMap;
	}

	// Returns the raw field value for most types, null for the numeric MAX_VALUE marker, a
	// DateUtils.showDateTime string for Date, a JSON array string for List of BaseResult, and
	// toJson output for a nested BaseResult. The outer catch takes Throwable, so even Errors
	// raised here are swallowed.
	protected Object formatToParameter(Field field, String key, ColumnTypeEnum columnType) {
		Object strValue = null;
		try {
			try {
				if (!StringUtils.isNullorEmptyString(key)) {
					field.setAccessible(true);
					strValue = field.get(this);
					if (strValue != null) {
						if (field.getType() == int.class || Integer.class.toString().equals(field.getType().toString())) {
							// The value is turned into a string and parsed back, then compared
							// with the type's maximum; only an exact MAX_VALUE is removed.
							if (Integer.MAX_VALUE == Integer.parseInt(strValue.toString())) {
								strValue = null;
							}
						} else if (field.getType() == long.class
								|| Long.class.toString().equals(field.getType().toString())) {
							if (Long.MAX_VALUE == Long.parseLong(strValue.toString())) {
								strValue = null;
							}
						} else if (field.getType() == float.class
								|| Float.class.toString().equals(field.getType().toString())) {
							if (Float.MAX_VALUE == Float.parseFloat(strValue.toString())) {
								strValue = null;
							}
						} else if (field.getType() == double.class
								|| Double.class.toString().equals(field.getType().toString())) {
							if (Double.MAX_VALUE == Double.parseDouble(strValue.toString())) {
								strValue = null;
							}
						} else if (field.getType().equals(Date.class)) {
							strValue = DateUtils.showDateTime((Date) strValue);
						} else if (List.class.isAssignableFrom(field.getType())) {
							// The generic element type must be a BaseResult subclass; lists of
							// other element types pass through as the raw List object.
							if (BaseResult.class.isAssignableFrom((Class<?>) ((ParameterizedType) field.getGenericType())
									.getActualTypeArguments()[0])) {
								strValue = field.get(this);
								StringBuilder sbJson = new StringBuilder();
								if (strValue != null) {
									List<?> list = (List<?>) strValue;
									for (int i = 0; i < list.size(); i++) {
										strValue = list.get(i);
										if (strValue != null) {
											if (sbJson.length() > 0) {
												sbJson.append(",");
											}
											sbJson.append(((BaseResult) strValue).toJson(columnType));
										}
									}
								}
								// Two items give "[{...},{...}]"; a list with no non-null items
								// gives null, so the key is left out of the map.
								if (sbJson.length() > 0) {
									strValue = String.format("[%s]", sbJson);
								} else {
									strValue = null;
								}
							}
						} else if (BaseResult.class.isAssignableFrom(field.getType())) {
							strValue = field.get(this);
							if (strValue != null)
								strValue = ((BaseResult) strValue).toJson(columnType);
						}
					}
				}
			} catch (Exception ex) {
				LoggerUtils.Console("formatToParameter(" + getClass().getName() + ")", "[" + field.getName() + "]赋值出错:"
						+ ex.getMessage());
			}
		} catch (Throwable e) {
		}
		return strValue;
	}

	/**
	 * 转换成JSON对象字符串（键值为Column注解属性值）
	 */
	public String toJson() {
		return toJson(cjl_options.columnType);
	}

	/**
	 * 转换成JSON对象字符串
	 * 
	 * @param columnType
	 *            键类别
	 */
	public String toJson(ColumnTypeEnum columnType) {
		return toJson(columnType, null);
	}

	/**
	 * 转换成JSON对象字符串
	 * 
	 * @param columnType
	 *            键类别
	 * @param extendJson
	 *            附加JSON字符串（不含{}）
	 */
	public String toJson(ColumnTypeEnum columnType, String extendJson) {
		StringBuilder json = new StringBuilder();
		// Only fields declared on the runtime class itself are read; fields inherited from
		// superclasses are not written to the JSON.
		Field[] fieldlist = getClass().getDeclaredFields();
		for (Field field : fieldlist) {
			String item = "";
			String filedName = field.getName();
			try {
				if (filedName.startsWith("this$")) {
					continue;
				}
				if (filedName.equalsIgnoreCase("serialVersionUID")) {
					continue;
				}
				if (filedName.startsWith("cjl_")) {
					continue;
				}
				if (field.getType().isArray()) {
					continue;
				}
				if (!field.isAnnotationPresent(Column.class)) {
					continue;
				}
				Column annotation = field.getAnnotation(Column.class);
				// A field must carry Column with toJSON() set, and must give a non-empty key, to
				// be written.
				if (!annotation.toJSON()) {
					continue;
				}
				String key = getKey(field, columnType);
				if (StringUtils.isNullorEmptyString(key)) {
					continue;
				}
				field.setAccessible(true);
				// A numeric field equal to its type's MAX_VALUE is skipped, because create() uses
				// that as the "unset" marker. Numbers and booleans are written as quoted strings:
				// an int 30 gives "age":"30", a float 1.5 gives "1.500000" through %f, and true
				// gives "true".
				// get() boxes primitives and reads boxed fields; a null boxed value is left out.
				Object number = field.get(this);
				if (field.getType() == int.class || Integer.class.toString().equals(field.getType().toString())) {
					if (number != null && Integer.MAX_VALUE != (Integer) number) {
						item = String.format("\"%s\":\"%d\"", key, number);
					}
				} else if (field.getType() == long.class || Long.class.toString().equals(field.getType().toString())) {
					if (number != null && Long.MAX_VALUE != (Long) number) {
						item = String.format("\"%s\":\"%d\"", key, number);
					}
				} else if (field.getType() == float.class || Float.class.toString().equals(field.getType().toString())) {
					if (number != null && Float.MAX_VALUE != (Float) number) {
						// Locale.ROOT keeps '.' as the decimal separator whatever the device
						// locale is.
						item = String.format(Locale.ROOT, "\"%s\":\"%f\"", key, number);
					}
				} else if (field.getType() == double.class
						|| Double.class.toString().equals(field.getType().toString())) {
					if (number != null && Double.MAX_VALUE != (Double) number) {
						item = String.format(Locale.ROOT, "\"%s\":\"%f\"", key, number);
					}
				} else if (field.getType() == boolean.class
						|| Boolean.class.toString().equals(field.getType().toString())) {
					if (number != null)
						item = String.format("\"%s\":\"%b\"", key, number);
				} else if (String.class.equals(field.getType())) {
					Object value = field.get(this);
					if (value != null)
						item = String.format("\"%s\":%s", key, JSONObject.quote(value.toString()));
				} else if (Date.class.equals(field.getType())) {
					Object object = field.get(this);
					if (object != null) {
						// A Date is written only when the field also carries ResutDateFormat;
						// YYYYMMDD gives yyyy-MM-dd and any other value gives the full date and
						// time. A Date without that annotation is left out.
						if (field.isAnnotationPresent(com.calneza.common.target.ResutDateFormat.class)) {
							com.calneza.common.target.ResutDateFormat format = field
									.getAnnotation(com.calneza.common.target.ResutDateFormat.class);
							switch (format.value()) {
							case YYYYMMDD:
								item = String.format("\"%s\":\"%s\"", key, new SimpleDateFormat("yyyy-MM-dd")
										.format((Date) object));
								break;
							default:
								item = String.format("\"%s\":\"%s\"", key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format((Date) object));
								break;
							}
						}
					}
				} else if (List.class.isAssignableFrom(field.getType())) {
					if (BaseResult.class.isAssignableFrom((Class<?>) ((ParameterizedType) field.getGenericType())
							.getActualTypeArguments()[0])) {
						Object object = field.get(this);
						StringBuilder sbJson = new StringBuilder();
						if (object != null) {
							List<?> list = (List<?>) object;
							for (int i = 0; i < list.size(); i++) {
								object = list.get(i);
								if (object != null) {
									if (sbJson.length() > 0) {
										sbJson.append(",");
									}
									sbJson.append(((BaseResult) object).toJson(columnType));
								}
							}
						}
						// Unlike toParameter, a list field is always written, so a null or empty
						// list gives "key":[].
						item = String.format("\"%s\":[%s]", key, sbJson);
					}
				} else if (BaseResult.class.isAssignableFrom(field.getType())) {
					Object object = field.get(this);
					if (object != null) {
						item = String.format("\"%s\":%s", key, ((BaseResult) object).toJson(columnType));
					}
				}
			} catch (Exception ex) {
				LoggerUtils.Console(getClass().getName() + "-toJson", "赋值出错:[" + field.getName() + "]"
						+ ex.getMessage());
			} finally {
				// The finally block also runs on each continue above, but item is still "" there,
				// so only filled items are joined with commas.
				if (!StringUtils.isNullorEmptyString(item)) {
					if (json.length() > 0) {
						json.append(",");
					}
					json.append(item);
				}
			}
			field.setAccessible(false);
		}
		// extendJson is appended verbatim and must already be comma-separated members without
		// braces: with members "a":"1" and extendJson "x":1 the result is {"a":"1","x":1}.
		if (!StringUtils.isNullorEmptyString(extendJson)) {
			if (json.length() > 0) {
				json.append(",");
			}
			json.append(extendJson);
		}
		// With no members and no extension the result is "" rather than "{}".
		if (json.length() > 0) {
			json.insert(0, "{");
			json.append("}");
		}
		return json.toString();
	}

	/**
	 * 把当前存入文件
	 * 
	 * @param filePath
	 *            文件夹路径
	 * @return 操作成功失败
	 */
	public boolean store(String filePath) {
		// The file name is the runtime class's full name inside filePath, so each class has one
		// stored object per directory; an empty path and any write error are logged at INFO level
		// and reported as false.
		boolean result = true;
		try {
			if (StringUtils.isNullorEmptyString(filePath)) {
				throw new Exception("未指定保存路径");
			}
			ObjectDatUtils.object2Dat(this, FileUtils.combine(filePath, getClass().getName()));
		} catch (Exception e) {
			LoggerUtils.Console("store", e.getMessage(), LoggerUtils.PrintEnum.INFO);
			result = false;
		}
		return result;
	}

	public static String getDefaultStorePath() {
		// Filled lazily on first use; setting the path to null or "" makes the next call fall back
		// to the Config cache path again.
		if (StringUtils.isNullorEmptyString(defaultStorePath)) {
			defaultStorePath = FileUtils.combine(Config.getCachePath(true));
		}
		return defaultStorePath;
	}

	public static void setDefaultStorePath(String defaultStorePath) {
		BaseResult.defaultStorePath = defaultStorePath;
	}

	/**
	 * 把当前存入文件（路径为默认存储路径）
	 * 
	 * @return 操作成功失败
	 */
	public boolean store() {
		return store(getDefaultStorePath());
	}

	/**
	 * 从文件中读取当前类对象
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 对象
	 */
	public static <T> T restore(Class<T> cls, String filePath) {
		// Reads the file named after cls, so cls must be the exact runtime class that was stored;
		// asking for a superclass looks for a different file name.
		return ObjectDatUtils.dat2Object(FileUtils.combine(filePath, cls.getName()), cls);
	}

	/**
	 * 从默认存储路径中读取当前类对象
	 * 
	 * @return 对象
	 */
	public static <T> T restore(Class<T> cls) {
		return restore(cls, getDefaultStorePath());
	}

	/**
	 * 删除本地缓存
	 * 
	 * @param filePath
	 *            文件路径
	 */
	public void remove(String filePath) {
		// Removes the file that store(filePath) wrote for this object's runtime class.
		FileUtils.deleteFile(FileUtils.combine(filePath, getClass().getName()));
	}

	/**
	 * 删除本地缓存
	 */
	public void remove() {
		remove(getDefaultStorePath());
	}

	/**
	 * 删除本地缓存
	 * 
	 * @param filePath
	 *            文件夹路径
	 */
	public static void remove(Class<? extends BaseResult> cls, String filePath) {
		// Static form for when no instance is at hand; it uses the same class-name file rule as
		// store.
		FileUtils.deleteFile(FileUtils.combine(filePath, cls.getName()));
	}

	/**
	 * 创建该类SQL语句
	 * 
	 * @param droptable
	 *            是否先删除表
	 * @param cls
	 *            类对象
	 * @return 生成的SQL语句
	 */
	public static String toSqlScript(boolean droptable, Class<? extends BaseResult> cls) {
		// Returns "" when the class has no columns to store, and null only for a null class.
		if (cls != null) {
			StringBuffer sbSql = new StringBuffer();
			String sql = toSqlScript(cls);
			if (sql != null) {
				if (sbSql.length() > 0 && !sbSql.toString().endsWith(";")) {
					sbSql.append(";");
				}
				if (droptable) {
					// The table name is the simple class name, matching the CREATE statement built
					// below.
					sbSql.append(String.format("DROP TABLE IF EXISTS %s;", cls.getSimpleName()));
				}
				sbSql.append(sql);
			}
			return sbSql.toString();
		}
		return null;
	}

	/**
	 * 创建该类SQL语句
	 * 
	 * @param cls
	 *            类对象
	 * @return 生成的SQL语句
	 */
	public static String toSqlScript(Class<? extends BaseResult> cls) {
		if (cls != null) {
			StringBuffer sbSql = new StringBuffer();
			// Columns come from store2DB fields across the whole class hierarchy, in the order
			// getDeclaredFields lists them for each class, starting with the subclass.
			for (Class<?> tmpClass = cls; tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
				for (Field field : tmpClass.getDeclaredFields()) {
					String filedName = field.getName();
					if (filedName.startsWith("this$")) {
						continue;
					}
					if (filedName.equalsIgnoreCase("serialVersionUID")) {
						continue;
					}
					if (filedName.startsWith("cjl_")) {
						continue;
					}
					if (field.getType().isArray())
						continue;
					if (StringUtils.isNullorEmptyString(filedName))
						continue;
					if (field.isAnnotationPresent(Column.class)) {
						Column annotation = field.getAnnotation(Column.class);
						if (annotation.store2DB()) {
							String key = getKey(field, cjl_options.columnType);
							if (StringUtils.isNullorEmptyString(key)) {
								continue;
							}
							field.setAccessible(true);
							String strType = "";
							// int, long and boolean map to INTEGER, float and double to REAL, and
							// every other type, Date included, to TEXT.
							if (field.getType() == int.class
									|| Integer.class.toString().equals(field.getType().toString())) {
								strType = "INTEGER";
							} else if (field.getType() == long.class
									|| Long.class.toString().equals(field.getType().toString())) {
								strType = "INTEGER";
							} else if (field.getType() == float.class
									|| Float.class.toString().equals(field.getType().toString())) {
								strType = "REAL";
							} else if (field.getType() == double.class
									|| Double.class.toString().equals(field.getType().toString())) {
								strType = "REAL";
							} else if (field.getType() == boolean.class
									|| Boolean.class.toString().equals(field.getType().toString())) {
								strType = "INTEGER";
							} else if (field.getType().equals(Date.class)) {
								strType = "TEXT";
							} else {
								strType = "TEXT";
							}
							field.setAccessible(false);
							if (sbSql.length() > 0) {
								sbSql.append(",");
							}
							sbSql.append(String.format("%s %s", key, strType));
						}
					}
				}
			}
			if (sbSql.length() > 0) {
				// The column list is prefixed with the _id column and the Option's extra columns:
				// with the default "," and fields name and age this gives "CREATE TABLE IF NOT
				// EXISTS User ( _id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,age INTEGER)".
				// Null is returned when no field qualifies.
				sbSql.insert(
						0,
						String.format("CREATE TABLE IF NOT EXISTS %s ( _id INTEGER PRIMARY KEY AUTOINCREMENT",
								cls.getSimpleName()) + cjl_options.defaultColumns2SqlScript);
				sbSql.append(")");
				return sbSql.toString();
			}
		}
		return null;
	}

	/**
	 * 把他的值组合成ContentValues对象（键值为Column注解的Filed值）
	 * 
	 * @param columns
	 *            需要组合的键(字段名称)，不写则为全部
	 * @return ContentValues对象
	 */
	public ContentValues getContentValues(String... columns) {
		// Only store2DB fields are added; columns, when given, is compared case-insensitively
		// against the computed key, not the Java field name. With no arguments, every such field
		// is added.
		ContentValues cv = new ContentValues();
		for (Class<?> tmpClass = getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			for (Field field : tmpClass.getDeclaredFields()) {
				String filedName = field.getName();
				if (filedName.startsWith("this$")) {
					continue;
				}
				if (filedName.equalsIgnoreCase("serialVersionUID")) {
					continue;
				}
				if (filedName.startsWith("cjl_")) {
					continue;
				}
				if (field.getType().isArray())
					continue;
				if (StringUtils.isNullorEmptyString(filedName))
					continue;
				if (field.isAnnotationPresent(Column.class)) {
					Column annotation = field.getAnnotation(Column.class);
					if (annotation.store2DB()) {
						String key = getKey(field, cjl_options.columnType);
						if (StringUtils.isNullorEmptyString(key)) {
							continue;
						}
						field.setAccessible(true);
						if (columns != null && columns.length > 0) {
							for (String column : columns) {
								if (key.equalsIgnoreCase(column)) {
									cv = createContentValues(cv, key, field);
									break;
								}
							}
						} else {
							cv = createContentValues(cv, key, field);
						}
						field.setAccessible(false);
					}
				}
			}
		}
		return cv;
	}

	// Adds into cv and returns that same instance; a null value adds nothing, so the column keeps
	// its database default on insert and its old value on update.
	protected ContentValues createContentValues(ContentValues cv, String key, Field field) {
		try {
			if (field.get(this) != null) {
				if (field.getType() == int.class || Integer.class.toString().equals(field.getType().toString())) {
					cv.put(key, (Integer) field.get(this));
				} else if (field.getType() == long.class
						|| Long.class.toString().equals(field.getType().toString())) {
					cv.put(key, (Long) field.get(this));
				} else if (field.getType() == float.class
						|| Float.class.toString().equals(field.getType().toString())) {
					cv.put(key, (Float) field.get(this));
				} else if (field.getType() == double.class
						|| Double.class.toString().equals(field.getType().toString())) {
					cv.put(key, (Double) field.get(this));
				} else if (field.getType() == boolean.class
						|| Boolean.class.toString().equals(field.getType().toString())) {
					// Booleans are stored as 1 or 0, matching the INTEGER column type and the "==
					// 1" test in the Cursor parse.
					cv.put(key, (Boolean) field.get(this) ? 1 : 0);
				} else if (field.getType().equals(Date.class)) {
					Object date = field.get(this);
					String v = null;
					if (date != null) {
						// As in toJson, a Date is stored only when ResutDateFormat is present;
						// otherwise v stays null and no column is put.
						if (field.isAnnotationPresent(com.calneza.common.target.ResutDateFormat.class)) {
							com.calneza.common.target.ResutDateFormat annotation = field
									.getAnnotation(com.calneza.common.target.ResutDateFormat.class);
							switch (annotation.value()) {
							case YYYYMMDD:
								v = new SimpleDateFormat("yyyy-MM-dd").format((Date) date);
								break;
							default:
								v = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) date);
								break;
							}
						}
					}
					if (!TextUtils.isEmpty(v))
						cv.put(key, v);
				} else {
					// Any other type is stored as its toString() text, which suits the TEXT column
					// that toSqlScript gives it.
					cv.put(key, field.get(this).toString());
				}
			}
		} catch (Exception ex) {
			LoggerUtils.Console(getClass().getName() + "-getContentValues", "赋值出错:[" + field.getName() + "]"
					+ ex.getMessage());
		}
		return cv;
	}

	/**
	 * 改变该类字段的大小写
	 */
	public enum CaseTypeEnum {
		/**
		 * 默认
		 */
		DEFAULT,
		/**
		 * 大写
		 */
		UPPERCASE,
		/**
		 * 小写
		 */
		LOWERCASE
	}

	/**
	 * 字段格式
	 */
	public enum ColumnTypeEnum {
		/**
		 * 注解
		 */
		ANNOTATION,
		/**
		 * 该类本身字段
		 */
		FIELD
	}

	/**
	 * 字段注解
	 */
	@Target({ ElementType.FIELD, ElementType.PARAMETER })
	@Retention(RetentionPolicy.RUNTIME)
	protected @interface Column {

		// When false, the field is left out of toParameter; every flag here defaults to true
		// except primarykey.
		boolean toParameter() default true;

		/**
		 * 是否在赋值方法中给定对象的字段赋值
		 */
		boolean filling() default true;

		/**
		 * 存储的键名称，可为字段名称
		 */
		String value() default "";

		/**
		 * 是否把该字段存入数据库
		 */
		boolean store2DB() default true;

		/**
		 * 是否主键
		 */
		boolean primarykey() default false;

		/**
		 * 是否在JSON化方法中把该字段转成JSON
		 */
		boolean toJSON() default true;
	}

	// Builder-style settings read through the static cjl_options; each setter returns this so
	// calls can be chained before being passed to setOptions.
	public static class Option {
		/**
		 * 共工具配置选项ColumnTypeEnum
		 */
		protected ColumnTypeEnum columnType = ColumnTypeEnum.ANNOTATION;
		/**
		 * 共工具配置选项CaseTypeEnum
		 */
		protected CaseTypeEnum caseType = CaseTypeEnum.DEFAULT;

		/**
		 * 从数据库转出来的字段常量
		 */
		protected String defaultColumns2SqlScript = ",";

		/**
		 * 设置从数据库转出来的字段
		 * 
		 * @param defaultColumns
		 *            字段1,字段2
		 */
		public Option setDefaultColumns(String defaultColumns) {
			// The value is wrapped in commas so it sits between the _id column and the generated
			// columns: "a TEXT,b INTEGER" becomes ",a TEXT,b INTEGER,", and null or "" becomes a
			// single ",".
			defaultColumns2SqlScript = defaultColumns;
			if (TextUtils.isEmpty(defaultColumns2SqlScript)) {
				defaultColumns2SqlScript = ",";
			} else {
				defaultColumns2SqlScript = "," + defaultColumns2SqlScript + ",";
			}
			return this;
		}

		/**
		 * Returns a new instance with the default settings; nothing is shared with the current
		 * global options.
		 */
		public static Option Builder() {
			return new Option();
		}

		/**
		 * 共工具配置选项CaseTypeEnum
		 */
		public Option setCaseType(CaseTypeEnum caseType) {
			// A null case type makes the switch in getKey throw NullPointerException on the next
			// key lookup.
			this.caseType = caseType;
			return this;
		}

		/**
		 * 共工具配置选项ColumnTypeEnum
		 */
		public Option setColumnType(ColumnTypeEnum columnType) {
			// A null column type makes the switch in getKey throw NullPointerException on the next
			// key lookup.
			this.columnType = columnType;
			return this;
		}
	}

	/**
	 * 从数据库获取该类对象
	 * 
	 * @param cls
	 *            类对象
	 * @param cur
	 *            游标
	 */
	@SuppressWarnings("resource")
	public static <T> T parse(Class<T> cls, Cursor cur) throws BaseException {
		// Reads only the row the cursor currently points at; the caller must move it to a row
		// first, and a closed cursor returns null.
		if (cur.isClosed()) {
			return null;
		}
		T t;
		String key = "";
		try {
			t = cls.getConstructor().newInstance();
		} catch (Exception e) {
			throw new BaseException(e);
		}
		for (Class<?> tmpClass = t.getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			Field[] fieldlist = tmpClass.getDeclaredFields();
			for (Field field : fieldlist) {
				String filedName = field.getName();
				try {
					if (filedName.startsWith("this$"))
						continue;
					if (filedName.equalsIgnoreCase("serialVersionUID"))
						continue;
					if (filedName.startsWith("cjl_"))
						continue;
					if (field.getType().isArray()) {
						continue;
					}
					if (field.isAnnotationPresent(Column.class)) {
						Column annotation = field.getAnnotation(Column.class);
						// Uses the store2DB flag, not filling, so the fields read here are the
						// same ones getContentValues writes and toSqlScript declares.
						if (annotation.store2DB()) {
							key = getKey(field);
							if (StringUtils.isNullorEmptyString(key)) {
								continue;
							}
							field.setAccessible(true);
							// A NULL column leaves the field at its constructor value; a missing
							// column or a failed read is caught below, logged, and skipped.
							if (cur.isNull(cur.getColumnIndex(key)))
								continue;
							if (field.getType() == int.class
									|| Integer.class.toString().equals(field.getType().toString())) {
								field.set(t, cur.getInt(cur.getColumnIndex(key)));
							} else if (field.getType() == long.class
									|| Long.class.toString().equals(field.getType().toString())) {
								field.set(t, cur.getLong(cur.getColumnIndex(key)));
							} else if (field.getType() == float.class
									|| Float.class.toString().equals(field.getType().toString())) {
								field.set(t, cur.getFloat(cur.getColumnIndex(key)));
							} else if (field.getType() == double.class
									|| Double.class.toString().equals(field.getType().toString())) {
								field.set(t, cur.getDouble(cur.getColumnIndex(key)));
							} else if (field.getType() == boolean.class
									|| Boolean.class.toString().equals(field.getType().toString())) {
								// Only the value 1 reads as true, matching the 1/0 that
								// createContentValues writes.
								field.set(t, cur.getInt(cur.getColumnIndex(key)) == 1);
							} else if (field.getType().equals(String.class)) {
								field.set(t, cur.getString(cur.getColumnIndex(key)));
							} else if (field.getType().equals(Date.class)) {
								// Dates are stored as text and read back through formatDate, so
								// only the four recognised shapes are turned into a Date.
								if (!StringUtils.isNullorEmptyString(cur.getString(cur.getColumnIndex(key)))) {
									field.set(t, formatDate(cur.getString(cur.getColumnIndex(key))));
								}
							}
						}
					}
				} catch (Exception e) {
					LoggerUtils.Console("BaseResult-parse", "赋值出错:[" + field.getName() + ":" + key + "]"
							+ e.getMessage());
				}
				field.setAccessible(false);
			}
		}
		return t;
	}

	/**
	 * 获取该类的字段名称数组
	 * 
	 * @param filterString
	 *            忽略的字段名
	 * @return 字段名称数组结果
	 */
	public String[] getColumns(String... filterString) {
		// The filter matches Java field names, not keys; names are wrapped in commas so that only
		// exact names match. Filter "age" gives ",age," and never skips a field named ageGroup.
		String filterNames = "";
		if (filterString != null) {
			StringBuilder sbFilterNames = new StringBuilder();
			for (String name : filterString) {
				sbFilterNames.append(name);
				sbFilterNames.append(",");
			}
			filterNames = "," + sbFilterNames.toString();
		}
		List<String> columns = new ArrayList<String>();
		// "_id" is always first, matching the primary key column that toSqlScript creates.
		columns.add("_id");
		for (Class<?> tmpClass = getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
			for (Field field : tmpClass.getDeclaredFields()) {
				String filedName = field.getName();
				if (filedName.startsWith("this$")) {
					continue;
				}
				if (filedName.equalsIgnoreCase("serialVersionUID")) {
					continue;
				}
				if (filedName.startsWith("cjl_")) {
					continue;
				}
				if (field.getType().isArray())
					continue;
				if (StringUtils.isNullorEmptyString(filedName))
					continue;
				if (filterNames.indexOf("," + filedName + ",") > -1)
					continue;
				if (field.isAnnotationPresent(Column.class)) {
					Column annotation = field.getAnnotation(Column.class);
					if (annotation.store2DB()) {
						String key = getKey(field);
						if (StringUtils.isNullorEmptyString(key)) {
							continue;
						}
						field.setAccessible(true);
						field.setAccessible(false);
						columns.add(key);
					}
				}
			}
		}
		return columns.toArray(new String[] {});
	}

	/**
	 * 获取该类的字段名称，以逗号分隔
	 * 
	 * @param filterString
	 *            忽略的字段名
	 * @return 字段名称结果
	 */
	public String getColumnsString(String... filterString) {
		// Joins getColumns' result with commas, such as "_id,name,age", for use in a SELECT column
		// list.
		StringBuilder sbString = new StringBuilder();
		String[] strs = getColumns(filterString);
		if (strs != null) {
			for (String str : strs) {
				if (sbString.length() > 0) {
					sbString.append(",");
				}
				sbString.append(str);
			}
		}
		return sbString.toString();
	}
}
