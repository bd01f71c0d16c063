/*
 * Holds the outcome of one HTTP request. That outcome is the response text, decrypted through a
 * shared static Encipherment when one is set, plus the record list a subclass builds in resolve,
 * an optional JSON object read by the getExtProperty getters, and an error state. setError records
 * what went wrong and toErrorString turns it into text. Known cases become app string resources
 * looked up by name, and other cases fall back to a shared default message. The default message,
 * the Encipherment and the response-status callback are static, so setting any of them affects
 * every bean. cancel shuts down whatever connection manager the caller attached.
 */
package com.calneza.common.result;

import android.content.Context;
import android.text.TextUtils;

import com.calneza.common.define.Constant;
import com.calneza.common.func.Encipherment;
import com.calneza.common.utils.LoggerUtils;
import com.calneza.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ClientConnectionManager;
import org.json.JSONObject;

public abstract class BaseResultBean<T extends BaseResult> {
    protected ClientConnectionManager ccm;
    /**
     * -1 means no HTTP status. Clearing the error with ERROR_NONE resets it to -1.
     */
    protected int sc_errorCode = -1;
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Used only as a label in log output and in the cancel message.
     */
    protected String action;
    protected String recordString;
    protected List<T> results;
    /**
     * Each getExtProperty getter returns its fallback while this is null.
     */
    protected JSONObject originalJson;

    public Constant.HttpError getErrorCode() {
        return errorCode;
    }

    protected Constant.HttpError errorCode;

    public static void setDefaultMessage(String message) {
        default_message = message;
    }

    /**
     * Used by setError(code) and for any status or code that toErrorString has no string for.
     */
    protected static String default_message = "程序遇到问题,请与管理员联系";
    public abstract boolean resolve();

    public static void setEncipherment(Encipherment encipherment) {
        mEncipherment = encipherment;
    }

    protected static Encipherment mEncipherment;

    public List<T> getRecords() {
        return results;
    }

    public boolean hasRecord() {
        return results != null && results.isEmpty() == false;
    }

    public T getSingleRecord() {
        return hasRecord() ? results.get(0) : null;
    }

    public void setResults(List<T> result) {
        results = result;
    }

    /**
     * Even a null argument creates an empty list, so getRecords is non-null afterwards.
     */
    public void addResults(List<T> result) {
        if (results == null) {
            results = new ArrayList<T>();
        }
        if (result != null) {
            results.addAll(result);
        }
    }
    public void addResults(T result) {
        if (results == null) {
            results = new ArrayList<T>();
        }
        // Appends the argument even when it is null.
        results.add(result);
    }

    public void setResultString(String text) {
        LoggerUtils.Console("ResultString-http:  op=>" + action, text);
        // Decrypts before storing, so toString returns the plain text while the first log line
        // shows the raw text.
        recordString = mEncipherment != null ? mEncipherment.decrypt(text) : text;
        LoggerUtils.Console("ResultString-decrypt:", recordString);
    }

    protected Constant.RequestType requestType;

    public Constant.RequestType getRequestType() {
        return requestType;
    }

    public BaseResultBean<T> setRequestType(Constant.RequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    public String toString() {
        return recordString;
    }

    public Object getExtProperty(String name) {
        return originalJson != null ? originalJson.opt(name) : null;
    }

    public String getExtPropertyString(String name) {
        // A missing key gives "" when JSON is held, but null when none is held.
        return originalJson != null ? originalJson.optString(name, "") : null;
    }

    public int getExtPropertyInt(String name) {
        return originalJson != null ? originalJson.optInt(name, 0) : 0;
    }

    public long getExtPropertyLong(String name) {
        return originalJson != null ? originalJson.optLong(name, 0l) : 0l;
    }

    public double getExtPropertyDouble(String name) {
        return originalJson != null ? originalJson.optDouble(name, 0) : 0;
    }

    public boolean getExtPropertyBoolean(String name) {
        return originalJson != null ? originalJson.optBoolean(name, false) : false;
    }

    public boolean isError() {
        return isError;
    }

    public BaseResultBean<T> setError(Constant.HttpError errorCode) {
        return setError(errorCode, default_message);
    }

    public BaseResultBean<T> setError(Constant.HttpError errorCode, String message) {
        return setError(errorCode, message, -1);
    }

    /**
     * ERROR_NONE clears every error field whatever message or status is passed. Any other code
     * sets them all as given.
     */
    public BaseResultBean<T> setError(Constant.HttpError errorCode, String message, int sc_errorCode) {
        if (errorCode != Constant.HttpError.ERROR_NONE) {
            isError = true;
            errorMessage = message;
            this.errorCode = errorCode;
            this.sc_errorCode = sc_errorCode;
        } else {
            isError = false;
            errorMessage = "";
            this.errorCode = Constant.HttpError.ERROR_NONE;
            this.sc_errorCode = -1;
        }
        return this;
    }

    /**
     * Example: setError(404) stores ERROR_HTTP with an empty message and status 404. toErrorString
     * then loads the resource named error_soap_no_found.
     */
    public BaseResultBean<T> setError(int sc_errorCode) {
        return setError(Constant.HttpError.ERROR_HTTP, "", sc_errorCode);
    }

    protected boolean isError = false;
    protected String errorMessage;

    /**
     * Needs setError to have been called first, because errorCode starts null and switching on a
     * null enum throws NullPointerException.
     */
    public String toErrorString(Context context) {
        String errorString = "";
        switch (errorCode) {
            case ERROR_NONE:
                errorString = "";
                break;
            case ERROR_HTTP:
                switch (sc_errorCode) {

                    // Status 400 and 502 give fixed text with the number, for example
                    // "SC_BAD_REQUEST 400". Status 504 and 500 reuse the strings of
                    // ERROR_CONNECT_TIME_OUT and ERROR_GET_DATA.
                    case HttpStatus.SC_BAD_REQUEST:
                        errorString = "SC_BAD_REQUEST " + sc_errorCode;
                        break;
                    case HttpStatus.SC_BAD_GATEWAY:
                        errorString = "SC_BAD_GATEWAY " + sc_errorCode;
                        break;
                    case HttpStatus.SC_GATEWAY_TIMEOUT:
                        // The string is found by resource name through ResourceUtils, so the app
                        // module must define each of these names.
                        errorString = context.getString(ResourceUtils.getStringId(context,
                                "error_soap_connect_time_out"));
                        break;
                    case HttpStatus.SC_NOT_FOUND:
                        errorString = context.getString(ResourceUtils.getStringId(context,
                                "error_soap_no_found"));
                        break;
                    case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                        errorString = context.getString(ResourceUtils.getStringId(context,
                                "error_soap_get_json"));
                        break;
                    default:
                        errorString = default_message;
                        break;
                }
                break;
            case ERROR_CONNECT_ERROR:
                errorString = context.getString(ResourceUtils.getStringId(context,
                        "error_soap_connect_fail"));
                break;
            case ERROR_CONNECT_TIME_OUT:
                errorString = context.getString(ResourceUtils.getStringId(context,
                        "error_soap_connect_time_out"));
                break;
            case ERROR_GET_DATA:
                errorString = context.getString(ResourceUtils.getStringId(context,
                        "error_soap_get_json"));
                break;
            case ERROR_PARSE_JSON:
                errorString = context.getString(ResourceUtils.getStringId(context,
                        "error_soap_format_json"));
                break;
            case ERROR_OTHER:
                // Returns the stored message as is, even when it is empty. ERROR_CUSTOMER instead
                // falls back to the default message when empty.
                errorString = errorMessage;
                break;
            case ERROR_CUSTOMER:
                errorString = TextUtils.isEmpty(errorMessage) ? default_message : errorMessage;
                break;
            default:
                errorString = default_message;
                break;
        }
        return errorString;
    }

    public interface ResponseStatusCallBack {
        boolean validate(String resText);

        void resultCallBack(Context context);
    }

    protected boolean isResponseStatus = false;

    public boolean isResponseStatus() {
        // True only when this bean is flagged and a callback is registered, so flagging alone has
        // no effect.
        return isResponseStatus && responseStatusCallBack != null;
    }

    /**
     * Static, so one registered callback serves every bean.
     */
    protected static ResponseStatusCallBack responseStatusCallBack;

    public static void setResponseStatusCallBack(ResponseStatusCallBack callBack) {
        responseStatusCallBack = callBack;
    }

    public static ResponseStatusCallBack getResponseStatusCallBack() {
        return responseStatusCallBack;
    }

    public void setClientConnectionManager(ClientConnectionManager clientConnectionManager) {
        ccm = clientConnectionManager;
    }

    /**
     * Shutting down the whole manager ends every connection it manages. With no manager attached,
     * only the message is printed.
     */
    public void cancel() {
        System.out.println(action + "取消网络请求");
        if (ccm != null) {
            ccm.shutdown();
        }
    }
}
