/*
 * Runs the request layer against a local BackendService that is started once for the class over a
 * temp folder holding a truncated JSON file and an empty file. Helper routes each call through
 * BaseHelper.execute, taking define, result class and action either from the @PARAMETER on the
 * calling method or from explicit arguments. Param builds its parameters by reflection and then
 * adds more in extensionFillParameter. The remote URL, the JSON parameter mode and IS_SSL are
 * static and shared by all tests, so a test that changes one sets it back in a finally block.
 */
package com.calneza.common.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.calneza.common.define.Constant;
import com.calneza.common.handle.http.HttpHandler;
import com.calneza.common.handle.http.HttpHandler.TimeOutOption;
import com.calneza.common.result.BaseResult;
import com.calneza.common.result.BaseResultBean;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import replacement.BackendService;

/** C1 request, C2 upload, C4 request params, C7 error text, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Started in up and stopped in down, so it serves every test method in the class.
     */
    static BackendService service;

    public static class Item extends BaseResult {
        @Column("name") private String name;
        @Column("age") private int age;

        public String name() {
            return name;
        }
    }

    /**
     * Result bean whose records the tests read as Item through getSingleRecord and getRecords.
     */
    public static class ItemBean extends BaseParseResultBean<Item> {
    }

    /**
     * One record per uploaded attachment: the form field, file name and byte size that the backend
     * reports.
     */
    public static class FileItem extends BaseResult {
        @Column("field") private String field;
        @Column("name") private String name;
        @Column("size") private long size;
    }

    public static class FileBean extends BaseParseResultBean<FileItem> {
    }

    /**
     * Used with the default URL set in up, or with a URL of its own through setSpecialRemoteUrl in
     * errorsAndTheirTexts.
     */
    public static class Define extends BaseHandleDefine {
    }

    /**
     * Points the request at the truncated JSON file written in up, so the reply cannot be parsed.
     */
    @BaseHandleDefine.HandlePath("bad.json")
    public static class BadJsonDefine extends BaseHandleDefine {
    }

    /**
     * Points the request at the zero-byte file created in up, so the reply body is empty.
     */
    @BaseHandleDefine.HandlePath("empty.json")
    public static class EmptyDefine extends BaseHandleDefine {
    }

    /**
     * Unannotated fields go out under their own names, and nick renames nickName; SKIP keeps
     * secret and inner out of the reflective fill, and requestParams checks that neither of these
     * nor PARAM_LIMIT reaches the server.
     */
    public static class Param extends BaseRequestParam {
        String name = "Ann";
        int age = 30;
        @PARAMETER("nick") String nickName = "an";
        @PARAMETER(value = "", SKIP = true) String secret = "s";
        @PARAMETER(value = "", SKIP = true) Item inner;
        String PARAM_LIMIT = "x";

        @Override
        protected void extensionFillParameter() {
            addParam("biz", "1");
            if (inner != null) {
                addParam("inner", inner);
                addExtParam("outer", inner);
            }
        }
    }

    public static class Helper extends BaseHelper {
        /**
         * The annotation supplies define, result class and action, so execute needs only the
         * param.
         */
        @PARAMETER(Define = Define.class, Result = ItemBean.class, ACTION = "echo")
        public ItemBean echo(BaseRequestParam param) {
            return execute(param);
        }

        /**
         * Unannotated overload used by the timeout test; it hands the TimeOutOption to execute
         * together with the param.
         */
        public ItemBean echo(BaseRequestParam param, TimeOutOption option) {
            return execute(param, option);
        }

        @PARAMETER(Define = Define.class, Result = FileBean.class, ACTION = "upload")
        public FileBean upload(BaseRequestParam param) {
            return execute(param);
        }

        public <T> T call(BaseHandleDefine define, String action, BaseRequestParam param) {
            // The result class is always ItemBean, whatever T is; the action may be null, which
            // errorsAndTheirTexts uses to get the "missing op" error.
            return execute(ItemBean.class, define, action, param);
        }
    }

    @BeforeClass
    public static void up() throws Exception {
        File folder = Files.createTempDirectory("backend").toFile();
        // The array is left open, so the JSON can never be completed when BadJsonDefine reads it.
        Files.write(new File(folder, "bad.json").toPath(), "{\"status\":\"1\",\"result\":[".getBytes());
        new File(folder, "empty.json").createNewFile();
        // The URL is read back from the service afterwards rather than built from the arguments.
        service = BackendService.start(0, folder);
        // Every Define without a URL of its own uses this, so it must be set before any test runs.
        BaseHandleDefine.setDefauletRemoteUrl(service.url());
    }

    @AfterClass
    public static void down() {
        service.stop();
    }

    static JSONObject echoed(BaseResultBean<?> bean) {
        // The bean's own text is the assertion message, so a failure shows the error that came
        // back.
        assertFalse(bean.toString(), bean.isError());
        assertTrue(bean.resolve());
        // The "result" ext property holds what the backend echoed, which the tests compare with
        // what was sent.
        return (JSONObject) bean.getExtProperty("result");
    }

    @Test
    public void requestByAnnotationAndExplicitly() {
        // C1 in the app's JSON mode ("p"), by the caller's @PARAMETER and by explicit arguments
        ItemBean bean = new Helper().echo(new Param());
        echoed(bean);
        // The action from the annotation reaches the server as "op".
        assertEquals("echo", bean.getExtPropertyString("op"));
        assertEquals("Ann", bean.getSingleRecord().name);
        assertEquals(30, bean.getSingleRecord().age);
        // The explicit define and action must give the same single record as the annotated call.
        ItemBean explicit = new Helper().call(new Define(), "echo", new Param());
        echoed(explicit);
        assertEquals(1, explicit.getRecords().size());
        assertEquals("Ann", explicit.getSingleRecord().name);
    }

    @Test
    public void upload() throws Exception {
        // C2: attachments numbered from their prefix, sent as multipart with num
        File a = File.createTempFile("upload", ".txt");
        Files.write(a.toPath(), "hello".getBytes());
        File b = File.createTempFile("upload", ".png");
        // 300 zero bytes, so the reported size can be checked exactly.
        Files.write(b.toPath(), new byte[300]);
        Param param = new Param();
        // Both attachments share the prefix "img" and are numbered in the order they are added:
        // img1, then img2.
        param.addAttachment("img", "a.txt", a.getPath()).addAttachment("img", "b.png", b.getPath());
        FileBean bean = new Helper().upload(param);
        assertFalse(bean.toString(), bean.isError());
        assertTrue(bean.resolve());
        assertEquals(2, bean.getRecords().size());
        FileItem second = bean.getRecords().get(1);
        assertEquals("img2", second.field);
        assertEquals("b.png", second.name);
        assertEquals(300, second.size);
        // The first file holds "hello", so its size is 5.
        assertEquals(5, bean.getRecords().get(0).size);
        // num carries the attachment count, here 2, sent as a string field.
        assertEquals("2", ((JSONObject) bean.getExtProperty("fields")).getString("num"));
    }

    @Test
    public void requestParams() throws Exception {
        // C4: fields by reflection, @PARAMETER names and SKIP, business and ext params, both modes
        Param param = new Param();
        param.inner = new Item();
        param.inner.name = "say \"hi\"";
        // The embedded quote checks that values are escaped and not cut off at the quote.
        param.name = "An\"n";
        param.isAsynchronous();
        JSONObject json = echoed(new Helper().echo(param));
        assertEquals("An\"n", json.getString("name"));
        assertEquals("an", json.getString("nick"));
        assertEquals("1", json.getString("async"));
        assertEquals("1", json.getString("biz"));
        assertFalse(json.has("secret") || json.has("nickName") || json.has("PARAM_LIMIT"));
        assertEquals("say \"hi\"", json.getJSONObject("inner").getString("name"));
        // The ext param arrives as a string that parses as JSON, unlike the nested object under
        // "inner".
        assertEquals("say \"hi\"", new JSONObject(json.getString("outer")).getString("name"));
        assertFalse(json.has("outer$json$"));
        // An earlier null value for async does not stop isAsynchronous from setting it to "1".
        assertEquals("1", new Param().addParam("async", (Object) null).isAsynchronous().getParam("async", ""));
        // Turns JSON parameter mode off, so fields go out one by one; the finally block restores
        // "p" because the mode is static and the other tests expect it.
        BaseRequestParam.useJSONParameter(null);
        try {
            json = echoed(new Helper().echo(param));
            assertEquals("An\"n", json.getString("name"));
            assertEquals("echo", json.getString("op"));
            // Without JSON mode the nested inner value arrives as a JSON string.
            assertEquals("say \"hi\"", new JSONObject(json.getString("inner")).getString("name"));
        } finally {
            BaseRequestParam.useJSONParameter("p");
        }
    }

    static String error(BaseResultBean<?> bean) {
        Context context = RuntimeEnvironment.getApplication();
        // A failure can show either as isError or as a reply that will not resolve, and either one
        // is accepted.
        assertTrue(bean.isError() || !bean.resolve());
        return bean.toErrorString(context);
    }

    @Test
    public void errorsAndTheirTexts() throws Exception {
        // C7 and the error paths: HTTP codes, status "0", bad JSON, empty reply, no server
        Context context = RuntimeEnvironment.getApplication();
        Helper helper = new Helper();
        assertEquals(context.getString(com.calneza.common.R.string.error_soap_no_found),
                error(helper.echo(new Param().addParam("http_status", 404))));
        assertEquals(context.getString(com.calneza.common.R.string.error_soap_get_json),
                error(helper.echo(new Param().addParam("http_status", 500))));
        // With a null action, the error text is the server's own message.
        assertEquals("missing op", error(helper.call(new Define(), null, new Param())));
        ItemBean bad = helper.call(new BadJsonDefine(), "echo", new Param());
        assertFalse(bad.resolve());
        // A body that will not parse fails to resolve and is given the ERROR_OTHER code.
        assertEquals(Constant.HttpError.ERROR_OTHER, bad.getErrorCode());
        // For an empty reply only a non-empty error text is required.
        assertFalse(error(helper.call(new EmptyDefine(), "echo", new Param())).isEmpty());
        // Starting and then stopping a second service gives a URL with nothing listening on it.
        BackendService gone = BackendService.start(0, null);
        gone.stop();
        Define define = new Define();
        // The per-define URL takes the place of the default for this request only.
        define.setSpecialRemoteUrl(gone.url());
        assertEquals(context.getString(com.calneza.common.R.string.error_soap_connect_fail),
                error(helper.call(define, "echo", new Param())));
    }

    @Test
    public void timeoutKeepsItsOwnSettings() throws Exception {
        Helper helper = new Helper();
        long start = System.currentTimeMillis();
        // The server waits 3000 ms before replying, so the request must fail on the TimeOutOption
        // limits.
        ItemBean bean = helper.echo(new Param().addParam("delay", 3000), new TimeOutOption(1500, 500));
        assertTrue(bean.isError());
        // The 2500 ms bound is well under the 3000 ms delay, so the call must end on a timeout and
        // not on the reply.
        assertTrue(System.currentTimeMillis() - start < 2500);
        // Reads the handler's private httpClient, so the check sees the real client settings after
        // the call.
        Field field = HttpHandler.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        HttpClient client = (HttpClient) field.get(helper.httpHandler);
        // The connection timeout still holds 1500 once the request has failed.
        assertEquals(1500, client.getParams().getIntParameter("http.connection.timeout", 0));
    }

    @Test
    public void abortFromAnotherThreadStopsTheRunningRequest() throws Exception {
        // abort from another thread reaches the request in flight (neither helper nor handler blocks it)
        Helper helper = new Helper();
        // A one-element array lets the lambda hand its result out, since it cannot assign a local
        // variable.
        ItemBean[] bean = new ItemBean[1];
        Thread request = new Thread(() -> bean[0] = helper.echo(new Param().addParam("delay", 5000)));
        long start = System.currentTimeMillis();
        request.start();
        // Calls abort every 200 ms for up to 4000 ms so that at least one call lands while the
        // request is in flight.
        while (request.isAlive() && System.currentTimeMillis() - start < 4000) {
            Thread.sleep(200);
            helper.abort(); // a blocked abort returns only when the 5 s reply has come
        }
        // Bounded join, so a request that ignores abort fails the timing assertion instead of
        // hanging the test.
        request.join(7000);
        // 4500 ms is below the 5000 ms delay, so the request must have been cut short.
        assertTrue(System.currentTimeMillis() - start < 4500);
        assertTrue(bean[0].isError());
    }

    @Test
    public void schemeOfTheRootIsKept() {
        // IS_SSL is static; the finally block clears it so the other tests keep plain requests.
        BaseHandleDefine.IS_SSL = true;
        try {
            // Must still succeed against the service URL, so the root's scheme wins over IS_SSL.
            echoed(new Helper().echo(new Param()));
        } finally {
            BaseHandleDefine.IS_SSL = false;
        }
    }
}
