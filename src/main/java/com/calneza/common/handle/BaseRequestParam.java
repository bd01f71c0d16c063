/*
 * Builds the parameter map for one HTTP request. Subclasses keep request values in their own
 * fields, which getParams gathers by reflection together with values added through addParam and
 * extensionFillParameter. The result is sent either as separate fields or packed into one JSON
 * string under a configured key, optionally encrypted. The parameter style, JSON key, action name
 * and encipherment are static, so every request subclass shares them. Keys ending in "$json$" mark
 * values that are already JSON text, so they are embedded without quoting. Extension params are
 * merged in afterwards and are never packed into the JSON.
 */
package com.calneza.common.handle;

import android.text.TextUtils;

import com.calneza.common.define.Constant;
import com.calneza.common.func.Encipherment;
import com.calneza.common.handle.fileupload.FileAttachment;
import com.calneza.common.result.BaseResult;
import com.calneza.common.result.BaseResultBean;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.StringUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public abstract class BaseRequestParam {
    /**
     * Read by reflection in fillParameter, which is why it is retained at runtime. value replaces
     * the field name as the parameter key, and SKIP leaves the field out entirely.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.RUNTIME)
    protected @interface PARAMETER {
        String value();

        boolean SKIP() default false;
    }

    protected enum ParamType {
        JSON, FIELD
    }

    /**
     * Static and shared by all instances; only useJSONParameter changes it, together with
     * cjl_jsonParamKey.
     */
    protected static ParamType cjl_paramType = ParamType.FIELD;
    protected static String cjl_jsonParamKey = "";

    /**
     * Parameter key under which addAction stores the action value, "op" unless setActionParamName
     * changes it.
     */
    protected static String cjl_action = "op";

    /**
     * Used only in JSON mode, where it encrypts the packed JSON string before getParams stores it
     * under cjl_jsonParamKey.
     */
    protected static Encipherment cjl_encrypt = null;

    protected Class<? extends BaseResultBean<?>> cjl_resultBeanCls; // 业务参数       resultbean

    protected Constant.HttpType cjl_httpType = Constant.HttpType.POST;

    protected Constant.RequestType cjl_requestType = Constant.RequestType.REQUEST_LOADING;
    /**
     * This field has no cjl_ prefix, so fillParameter also emits it under the key "action", in
     * addition to the entry that addAction stores under cjl_action.
     */
    protected String action;

    /**
     * Created lazily by addParam; as a LinkedHashMap it keeps insertion order, which fixes the
     * order of keys in the JSON and in the debug log.
     */
    protected Map<String, Object> cjl_mParams = null;

    /**
     * Merged into the output after JSON packing and encryption, so these values always travel as
     * separate fields.
     */
    protected Map<String, Object> cjl_extParams = null;

    // 文件
    protected List<FileAttachment> cjl_attachments;

    // 把字段再细分,转换成多个字段列
    protected BaseResult.ColumnTypeEnum cjl_columnType = null;

    /**
     * 使用 Json Parameter 提交格式, 服务端接收后需要解析json
     *
     * @param jsonParamKey
     */
    public static void useJSONParameter(String jsonParamKey) {
        // A null or empty key switches back to plain field parameters and clears the JSON key.
        if (!StringUtils.isNullorEmptyString(jsonParamKey)) {
            cjl_paramType = ParamType.JSON;
            cjl_jsonParamKey = jsonParamKey;
        } else {
            cjl_paramType = ParamType.FIELD;
            cjl_jsonParamKey = "";
        }
    }

    static void setEncipherment(Encipherment encipherment) {
        BaseRequestParam.cjl_encrypt = encipherment;
    }

    /**
     * 构造一个HTTP POST 访问的请求
     */
    public BaseRequestParam() {
        this(null, BaseResult.ColumnTypeEnum.FIELD, Constant.HttpType.POST);
    }

    /**
     * 构造
     *
     * @param httpType HTTP请求通信方式 HttpType.POST, HttpType.GET
     */
    public BaseRequestParam(Constant.HttpType httpType) {
        this(null, BaseResult.ColumnTypeEnum.FIELD, httpType);
    }

    /**
     * 构造一个HTTP POST的请求
     *
     * @param columnType 回调数据使用了序列化操作,可以把字段命名转换为数据库语法字段名 BaseResult.ColumnType.data<br>
     *                   Account value = new Account();<br>
     *                   value.remark = "ttt"; ----" local_remark "<br>
     *                   value.fmCaptcha = "ttt"; ----" fm_captcha "
     */
    public BaseRequestParam(BaseResult.ColumnTypeEnum columnType) {
        this(null, columnType, Constant.HttpType.POST);
    }

    /**
     * 构造一个HTTP请求
     *
     * @param columnType 回调数据使用了序列化操作,可以把字段命名转换为数据库语法字段名 BaseResult.ColumnType.data<br>
     *                   Account value = new Account();<br>
     *                   value.remark = "ttt"; ----" local_remark "<br>
     *                   value.fmCaptcha = "ttt"; ----" fm_captcha "
     */
    public BaseRequestParam(Constant.HttpType httpType, BaseResult.ColumnTypeEnum columnType) {
        this(null, columnType, httpType);
    }

    /**
     * 构造一个HTTP POST请求
     *
     * @param value 对象映射参数
     */
    public BaseRequestParam(BaseResult value) {
        this(value, BaseResult.ColumnTypeEnum.FIELD, Constant.HttpType.POST);
    }

    /**
     * 构造一个HTTP请求
     *
     * @param value      对象映射参数
     * @param columnType 回调数据使用了序列化操作,可以把字段命名转换为数据库语法字段名 BaseResult.ColumnType.data<br>
     *                   Account value = new Account();<br>
     *                   value.remark = "ttt"; ----" local_remark "<br>
     *                   value.fmCaptcha = "ttt"; ----" fm_captcha "
     * @param httpType   HTTP请求通信方式 HttpType.POST, HttpType.GET
     */
    public BaseRequestParam(BaseResult value, BaseResult.ColumnTypeEnum columnType, Constant.HttpType httpType) {
        // The converted object is added at construction. Reflected fields and
        // extensionFillParameter run later, in getParams, and overwrite any keys they share with
        // it.
        this.cjl_columnType = columnType;
        this.cjl_httpType = httpType;
        if (value != null)
            addParam(value.toParameter(columnType));
    }

    /**
     * 获到返回的数值类型
     *
     * @return
     */
    public Class<? extends BaseResultBean<?>> getResultClass() {
        return cjl_resultBeanCls;
    }

    public void setResultBeanClass(Class<? extends BaseResultBean<?>> cls) {
        this.cjl_resultBeanCls = cls;
    }

    public Constant.RequestType getRequestType() {
        return this.cjl_requestType;
    }

    public BaseRequestParam setRequestType(Constant.RequestType type) {
        this.cjl_requestType = type;
        return this;
    }

    /**
     * 设置 action 参数的名称
     *
     * @param action
     */
    public static void setActionParamName(String action) {
        cjl_action = action;
    }

    /**
     * 获取 action 参数的名称
     *
     * @return
     */
    public static String getActionParamName() {
        return cjl_action;
    }

    public List<FileAttachment> getAttachments() {
        return this.cjl_attachments;
    }

    public BaseRequestParam setAttachments(List<FileAttachment> attachments) {
        this.cjl_attachments = attachments;
        return this;
    }

    public synchronized BaseRequestParam addAttachment(FileAttachment attachment) {
        if (this.cjl_attachments == null)
            this.cjl_attachments = new ArrayList<FileAttachment>();
        cjl_attachments.add(attachment);
        return this;
    }

    /**
     * Numbers columns per prefix. The count starts at 1 and adds one for each existing attachment
     * whose column name starts with the prefix, so with prefix "img" the first call creates "img1"
     * and the second "img2". "num" is overwritten on each call, so it ends as the count for the
     * latest prefix used.
     */
    public synchronized BaseRequestParam addAttachment(String column_pre, String key, String filePath) {
        if (this.cjl_attachments == null)
            this.cjl_attachments = new ArrayList<FileAttachment>();
        int size = 1;
        for (FileAttachment attachment : cjl_attachments) {
            if (attachment.getColumnName().startsWith(column_pre))
                size++;
        }
        String columnName = column_pre + size;
        cjl_attachments.add(new FileAttachment(key, filePath, columnName));
        addParam("num", size);
        return this;
    }

    /**
     * Refills parameters on every call. A failure in fillParameter is only logged, and the map is
     * then built from whatever was added before the failure.
     */
    public synchronized Map<String, Object> getParams() {
        try {
            fillParameter();
        } catch (Exception e) {
            LoggerUtils.Console("getParams", e.getMessage());
        }

        Map<String, Object> params;

        // JSON mode returns a fresh single-entry map. FIELD mode returns the internal map itself,
        // so the ext params merged below stay in cjl_mParams.
        switch (cjl_paramType) {
            case JSON:
                params = new LinkedHashMap<>();
                String json = formatParam2Json();
                if (cjl_encrypt != null)
                    json = cjl_encrypt.encrypt(json);
                params.put(cjl_jsonParamKey, json);
                break;
            default:
                params = cjl_mParams;
                break;
        }

        if (cjl_extParams != null)
            params.putAll(cjl_extParams);

        if (params != null) {
            // The debug string strips the "$json$" marker and leaves those values and the packed
            // JSON value unquoted; every other value is wrapped in double quotes.
            if (BaseHandleDefine.isDebugger()) {
                String s = "";
                for (String key : params.keySet()) {
                    Object v = params.get(key);
                    if (v == null) v = "null";
                    if (s.length() > 0)
                        s += "&";
                    if (key.endsWith("$json$"))
                        key = key.replace("$json$", "");
                    else if (!key.equalsIgnoreCase(cjl_jsonParamKey))
                        v = String.format("\"%s\"", v);
                    s += String.format("%s=%s", key, v);
                }
                LoggerUtils.Console("Params:", s);
            }
        }
        return params;
    }

    /**
     * Builds the JSON text by hand. For entries op="login" and "user$json$"={"a":1} it yields
     * {"op":"login","user":{"a":1}}. Null becomes the literal null, marked values are inserted
     * raw, other values are quoted with JSONObject.quote, and keys are written unescaped.
     */
    protected String formatParam2Json() {
        StringBuilder builder = new StringBuilder();
        if (cjl_mParams != null) {
            Set<String> names = cjl_mParams.keySet();
            for (String key : names) {
                if (builder.length() > 0)
                    builder.append(",");
                Object val = cjl_mParams.get(key);
                if (val == null)
                    val = "null";
                else if (key.endsWith("$json$"))
                    key = key.replace("$json$", "");
                else
                    val = JSONObject.quote(val.toString());
                builder.append(String.format("\"%s\":%s", key, val));
            }
        }
        // With no params the result is an empty string rather than "{}".
        if (builder.length() > 0) {
            builder.insert(0, "{");
            builder.append("}");
        }
        LoggerUtils.Console("JsonParams:", builder.toString());
        return builder.toString();
    }

    public String getAction() {
        return action;
    }

    /**
     * Keeps the action both in the field, which getAction returns, and as a parameter under the
     * configurable action key.
     */
    public BaseRequestParam addAction(String action) {
        this.action = action;
        return addParam(BaseRequestParam.getActionParamName(), action);
    }

    public BaseRequestParam addParam(String key, Object val) {
        if (cjl_mParams == null) cjl_mParams = new LinkedHashMap<>();
        cjl_mParams.put(key, val);
        return this;
    }

    protected BaseRequestParam addParam(Map<String, Object> params) {
        if (cjl_mParams == null) cjl_mParams = new LinkedHashMap<>();
        cjl_mParams.putAll(params);
        return this;
    }

    protected BaseRequestParam addParam(String key, BaseResult param) {
        return addParam(key, param, cjl_columnType);
    }

    /**
     * In JSON mode the key gets the "$json$" suffix, so formatParam2Json embeds the object as raw
     * JSON. In FIELD mode the JSON text is sent as an ordinary string value.
     */
    protected BaseRequestParam addParam(String key, BaseResult param, BaseResult.ColumnTypeEnum columnType) {
        if (param != null) {
            switch (cjl_paramType) {
                case JSON:
                    key = String.format("%s$json$", key);
                    break;
            }
            addParam(key, param.toJson(columnType));
        }
        return this;
    }

    protected BaseRequestParam addParam(String key, List<? extends BaseResult> params) {
        return addParam(key, params, cjl_columnType);
    }

    /**
     * Joins each element's JSON into an array such as [{..},{..}]. An empty list adds nothing, and
     * the value stored is the StringBuilder itself, whose text is read when it is formatted.
     */
    protected BaseRequestParam addParam(String key, List<? extends BaseResult> params, BaseResult.ColumnTypeEnum columnType) {
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            for (BaseResult param : params) {
                if (builder.length() > 0)
                    builder.append(",");
                builder.append(param.toJson(columnType));
            }
            if (builder.length() > 0) {
                builder.insert(0, "[");
                builder.append("]");

                switch (cjl_paramType) {
                    case JSON:
                        key = String.format("%s$json$", key);
                        break;
                }

                addParam(key, builder);
            }
        }
        return this;
    }

    protected BaseRequestParam addExtParam(String key, Object val) {
        if (cjl_extParams == null) cjl_extParams = new LinkedHashMap<>();
        cjl_extParams.put(key, val);
        return this;
    }

    protected BaseRequestParam addExtParam(Map<String, Object> params) {
        if (cjl_extParams == null) cjl_extParams = new LinkedHashMap<>();
        cjl_extParams.putAll(params);
        return this;
    }

    protected BaseRequestParam addExtParam(String key, BaseResult param) {
        return addExtParam(key, param, cjl_columnType);
    }

    /**
     * Extension values are never packed into the JSON, so unlike addParam no "$json$" suffix is
     * added.
     */
    protected BaseRequestParam addExtParam(String key, BaseResult param, BaseResult.ColumnTypeEnum columnType) {
        if (param != null) {
            addExtParam(key, param.toJson(columnType));
        }
        return this;
    }

    protected BaseRequestParam addExtParam(String key, List<? extends BaseResult> params) {
        return addExtParam(key, params, cjl_columnType);
    }

    protected BaseRequestParam addExtParam(String key, List<? extends BaseResult> params, BaseResult.ColumnTypeEnum columnType) {
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            for (BaseResult param : params) {
                if (builder.length() > 0)
                    builder.append(",");
                builder.append(param.toJson(columnType));
            }
            if (builder.length() > 0) {
                builder.insert(0, "[");
                builder.append("]");

                addExtParam(key, builder);
            }
        }
        return this;
    }

    /**
     * 业务参数实现
     */
    protected abstract void extensionFillParameter();

    /**
     * 填充对象映射参数到参数列表.
     *
     * @param value
     */
    protected void fillParameter(BaseResult value) throws Exception {
        if (value != null)
            addParam(value.toParameter(cjl_columnType));
    }

    /**
     * 通过反射把本类及父类的字段填充到参数列表.
     *
     * @param obj
     * @throws Exception
     */
    protected void fillParameter(BaseRequestParam obj) throws Exception {
        // Walks from the runtime subclass up to BaseRequestParam, so subclass fields are added
        // before those of their superclasses.
        Class<?> classType = this.getClass();

        // 遍历所有父类字节码对象
        while (classType != Object.class) {
            Field[] fieldlist = classType.getDeclaredFields();
            for (Field field : fieldlist) {
                field.setAccessible(true);
                String fieldName = field.getName();
                // Skips synthetic outer-instance references, serialVersionUID, framework fields
                // prefixed cjl_, constants prefixed PARAM_ or CONST_, and array fields. Because
                // getDeclaredFields also returns static fields, any other static field is
                // included.
                if (fieldName.startsWith("this$")
                        || fieldName.equalsIgnoreCase("serialVersionUID")
                        || fieldName.startsWith("cjl_")
                        || fieldName.startsWith("PARAM_")
                        || fieldName.startsWith("CONST_")
                        || field.getType().isArray()
                        )
                    continue;

                String mName = fieldName;
                if (field.isAnnotationPresent(PARAMETER.class)) {
                    PARAMETER paramter = field.getAnnotation(PARAMETER.class);
                    if (paramter.SKIP())
                        continue;
                    mName = paramter.value();
                }
                // When two classes in the chain produce the same key, the superclass value is put
                // last and wins, while the entry keeps its first position in the LinkedHashMap.
                if (!StringUtils.isNullorEmptyString(fieldName))
                    addParam(mName, field.get(this));
            }

            classType = classType.getSuperclass(); // 得到父类, 然后赋给自己
        }
    }

    /**
     * Reflected fields come first and extensionFillParameter second, so explicit additions
     * overwrite reflected values that share a key.
     */
    protected void fillParameter() throws Exception {
        // 解析Parameter里面的变量
        fillParameter(this);

        // 业务参数
        extensionFillParameter();
    }

    /**
     * Adds async=1 only if "async" is absent, null or an empty string; an existing value such as
     * "0" is kept.
     */
    public BaseRequestParam isAsynchronous() {
        if (TextUtils.isEmpty(Objects.toString(getParam("async", ""), "")))
            addParam("async", "1");
        return this;
    }

    /**
     * A key that is present but mapped to null returns null, not defaultValue.
     */
    public Object getParam(String key, String defaultValue) {
        return (cjl_mParams != null && cjl_mParams.containsKey(key)) ? cjl_mParams.get(key) : defaultValue;
    }

    public Object getExtParam(String key, String defaultValue) {
        return (cjl_extParams != null && cjl_extParams.containsKey(key)) ? cjl_extParams.get(key) : defaultValue;
    }
}
