/*
 * Robolectric tests of BaseAsyncHandler driving an OnLoadRecordListener against a local
 * BackendService that runs for the whole class. The Listener subclass loads through Helper.echo
 * and adds one entry to calls for every callback. await polls the main looper until the expected
 * number of entries is reached, so the tests can check both the order of callbacks and the
 * progress dialog shown by TaskDialogUtils. The last test drives TaskDialogUtils and BaseLoading
 * directly: the back key, two separate helpers, and repeated show and hide calls.
 */
package com.calneza.common.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.calneza.common.handle.RequestTest.Helper;
import com.calneza.common.handle.RequestTest.ItemBean;
import com.calneza.common.handle.RequestTest.Param;
import com.calneza.common.handle.load.BaseLoading;
import com.calneza.framework.task.OnLoadRecordListener;
import com.calneza.framework.task.TaskDialogUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import replacement.BackendService;

/** C3: BaseAsyncHandler execute / reload / getMore / cancel with OnLoadRecordListener and its dialog. */
@RunWith(RobolectricTestRunner.class)
public class AsyncLoadTest {
    static BackendService service;
    Activity activity;
    /**
     * Log of callbacks in arrival order. await counts its entries, and the assertions compare its
     * text.
     */
    final List<String> calls = new ArrayList<>();

    @BeforeClass
    public static void up() throws Exception {
        // Started once for the class. Its url becomes the default remote url used by the requests
        // below.
        service = BackendService.start(0, null);
        BaseHandleDefine.setDefauletRemoteUrl(service.url());
    }

    @AfterClass
    public static void down() {
        service.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    class Dialogs extends TaskDialogUtils {
        Dialogs(Context context) {
            super(context);
        }

        @Override
        protected Dialog createDialog(Context context) {
            return new ProgressDialog(context);
        }

        @Override
        protected void resetDialogView(Dialog dialog, String message) {
            ((ProgressDialog) dialog).setMessage(message);
        }
    }

    class Listener extends OnLoadRecordListener<ItemBean> {
        Listener(Context context) {
            super(context);
            // Replaces the listener's dialog helper with one that shows a ProgressDialog built on
            // the activity.
            taskDialogUtils = new Dialogs(activity);
        }

        @Override
        public ItemBean load(BaseRequestParam param) {
            return new Helper().echo(param);
        }

        @Override
        public void beforeLoadRecord() {
            super.beforeLoadRecord();
            // Logged after the base call, so "before true" shows that the dialog is already up
            // when loading starts.
            calls.add("before " + ShadowDialog.getLatestDialog().isShowing());
        }

        @Override
        public void LoadRecordCompleted(ItemBean bean) {
            super.LoadRecordCompleted(bean);
            calls.add("completed " + bean.getSingleRecord().name());
        }

        @Override
        public void LoadRecordRefresh(ItemBean bean) {
            super.LoadRecordRefresh(bean);
            calls.add("refresh");
        }

        @Override
        public void LoadRecordMore(ItemBean bean) {
            super.LoadRecordMore(bean);
            calls.add("more");
        }

        @Override
        public void LoadRecordError(ItemBean bean) {
            super.LoadRecordError(bean);
            calls.add("error");
        }

        @Override
        public void onCancel() {
            super.onCancel();
            calls.add("cancel");
        }
    }

    /**
     * Polls up to 200 times at 20 ms intervals, about 4 seconds in all, idling the main looper
     * each time so posted callbacks run. The assert then fails, printing the log, if the count was
     * missed or exceeded.
     */
    void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(calls.toString(), count, calls.size());
    }

    @Test
    public void executeReloadGetMoreAndCancel() throws Exception {
        BaseAsyncHandler<ItemBean> handler = new BaseAsyncHandler<>(activity);
        handler.execute(new Param(), new Listener(activity));
        // Two entries: "before" and "completed".
        await(2);
        // reload reports through LoadRecordRefresh and getMore through LoadRecordMore. Each is
        // still preceded by beforeLoadRecord.
        handler.reload(new Param(), new Listener(activity));
        await(4);
        handler.getMore(new Param(), new Listener(activity));
        await(6);
        assertEquals("[before true, completed Ann, before true, refresh, before true, more]", calls.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The http_status parameter makes the request fail. The listener gets LoadRecordError, and
        // the toast shows the JSON error string.
        handler.execute(new Param().addParam("http_status", 500), new Listener(activity));
        await(8);
        assertEquals("error", calls.get(7));
        assertEquals(activity.getString(com.calneza.common.R.string.error_soap_get_json), ShadowToast.getTextOfLatestToast());
        // The delay keeps the request in flight, so cancel arrives before it finishes. The log
        // then gains "before" and "cancel", and the dialog is closed.
        handler.execute(new Param().addParam("delay", 500), new Listener(activity));
        handler.cancel();
        await(10);
        assertEquals("cancel", calls.get(9));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nullLoadReachesTheErrorWithoutAContext() throws Exception {
        BaseAsyncHandler<ItemBean> handler = new BaseAsyncHandler<>(activity);
        // This listener is built without a context and logs only its error callback.
        handler.execute(new Param(), new OnLoadRecordListener<ItemBean>() {
            @Override
            public ItemBean load(BaseRequestParam param) {
                return null;
            }

            @Override
            public void LoadRecordError(ItemBean bean) {
                super.LoadRecordError(bean);
                calls.add("error");
            }
        });
        await(1);
        // Checks the toast text shown when load returns null.
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backHidesTheTaskDialogAndLoadingCounts() {
        Dialogs dialogs = new Dialogs(activity);
        dialogs.showloading("wait", null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The back key hides the task dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // each helper counts its own showloading calls
        Dialogs first = new Dialogs(activity), second = new Dialogs(activity);
        first.showloading();
        dialog = ShadowDialog.getLatestDialog();
        second.showloading();
        // first's hide closes the dialog it opened, even though second also called showloading.
        first.hidedialog();
        assertFalse(dialog.isShowing());
        second.hidedialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        BaseLoading loading = new BaseLoading(activity) {
        };
        // BaseLoading counts its shows. Two show calls, including show(null), need two hide calls
        // before the dialog closes.
        loading.show("one");
        loading.show(null);
        loading.hide();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        loading.hide();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
