/*
 * Concrete upgrader whose prompt is a pair of AlertDialogs built from layouts, ids and strings
 * looked up by name. When a check finds a newer version, showNoticeDialog supplies a default
 * listener that installs the APK, then shows a prompt with the release description. Choosing
 * update opens a progress dialog and starts the base-class download, with a NoticeDialog as the
 * download listener. Progress updates that dialog. On completion or error the dialog is dismissed
 * and the file listener receives the APK path or the exception; choosing later runs
 * afterCancelCallBack.
 */
package com.calneza.common.upgrade.standard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calneza.common.upgrade.UpgradeInfo;
import com.calneza.common.upgrade.VersionUpgrade;
import com.calneza.common.upgrade.utils.DownloadUtil;
import com.calneza.common.upgrade.utils.TransferUtils;
import com.calneza.common.utils.ResourceUtils;
import com.calneza.common.utils.StringUtils;
import com.calneza.common.utils.app.ApkUtils;

import java.io.File;

public class StandardVersionUpgrade extends VersionUpgrade<UpgradeInfo> {

    public StandardVersionUpgrade(Context context, OnFileListener fileListener) {
        super(context, fileListener);
    }

    public StandardVersionUpgrade(Context context, Option option) {
        super(context, option);
    }



    @Override
    protected void showNoticeDialog() {
        // A listener supplied by the caller is kept; the default only installs the file through
        // ApkUtils and ignores a missing file.
        if(this.fileListener==null){
            this.setFileListener(new  OnFileListener() {

                @Override
                public void install(Context mContext,String filePath) {
                    ApkUtils.installApk(mContext, filePath);

                }

                @Override
                public void fileNotFound(Exception exception) {

                }
            });
        }
        // Each prompt uses a fresh NoticeDialog, so dialog state is never shared between checks.
        new NoticeDialog().showNoticeDialog();
    }

    /**
     * Empty hook, run after the user dismisses the prompt with the later button; subclasses
     * override it to react.
     */
    protected void afterCancelCallBack()
    {

    }
    /**
     * <h3>提示对话框</h3>
     * <p>
     *
     */
    class NoticeDialog implements DownloadUtil.OnDownloadListener {
        /**
         * Both dialog fields are nulled by their dismiss listeners, so the next show call rebuilds
         * the dialog.
         */
        protected Dialog mNotificationDialog;
        protected Dialog mDownloadDialog;
        // 用以接收下载时的通知信息
        protected NotificationManager manager;
        // Notification类
        protected Notification notif;
        protected int notifyId = 0;
        protected TextView mUploaddescription, mDownLoadText;
        protected ProgressBar mDownLoadProgress;
        protected TextView mDownLoadProgressText;

        public NoticeDialog() {
        }


        /**
         * Sets the notification's progress bar (max 100) and percent text, then reposts it under
         * notifyId so the same notification is updated rather than a new one added.
         */
        protected void notifyPprogress(int pProgress) {
            // 刷新进度条
            notif.contentView.setProgressBar(
                    ResourceUtils.getViewId(mContext, "update_progress"), 100,
                    pProgress, false);
            notif.contentView.setTextViewText(
                    ResourceUtils.getViewId(mContext, "update_progress_text"),
                    String.format("已下载%d%%", pProgress));
            manager.notify(notifyId, notif);
        }

        public void showDownloadDialog() {
            // 构造软件下载对话框
            try {
                // Building the dialog and attaching the dismiss listener happen only on first use,
                // or again after a dismiss has cleared the field.
                if (mDownloadDialog == null) {
                    mDownloadDialog = createDownloadDialog();
                    mDownloadDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mDownloadDialog = null;
                                }
                            });
                }
                mDownloadDialog.show();
                // Starts the download after the dialog is shown, with this object receiving
                // progress, completion and error callbacks. An exception while building the dialog
                // skips the download.
                downloadApk(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Looks up the layout and view ids by resource name; missing views are skipped for the
         * text fields, but downloading later writes to the progress views directly.
         */
        Dialog createDownloadDialog() throws Exception {
            LayoutInflater factory = LayoutInflater.from(mContext);

            View v = factory.inflate(
                    ResourceUtils.getLayoutId(mContext, "softupdate_dialog"), null);
            mDownLoadText = v.findViewById(ResourceUtils.getViewId(
                    mContext, "update_text"));
            mDownLoadProgress = v.findViewById(ResourceUtils
                    .getViewId(mContext, "update_progress"));
            mDownLoadProgressText = v.findViewById(ResourceUtils
                    .getViewId(mContext, "update_progress_text"));
            if (mDownLoadText != null) {
                // Shows the app name without its extension, for example "MyApp.apk" becomes
                // "MyApp".
                mDownLoadText.setText(upgradeInfo.AppName().replace(".apk", ""));
            }
            if (mDownLoadProgressText != null) {
                mDownLoadProgressText
                        .setText(String.format("已下载%d%%", 0));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(
                            ResourceUtils.getStringId(mContext, "soft_updating"))
                    .setView(v)
                    .setNegativeButton(
                            ResourceUtils.getStringId(mContext,
                                    "soft_update_cancel"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // 设置取消状态
                                    cancelDownLoad();
                                }
                            }).setCancelable(false);
            return builder.create();
        }

        /**
         * <h3>显示对话框</h3>
         * <p>
         */
        protected void showNoticeDialog() {
            try {
                // Reuses the open prompt if one exists instead of stacking another.
                if (mNotificationDialog == null) {
                    mNotificationDialog = createNoticeDialog();
                    mNotificationDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mNotificationDialog = null;
                                }
                            });
                }
                mNotificationDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * <h3>创建对话框</h3>
         */
        protected Dialog createNoticeDialog() throws Exception {
            LayoutInflater factory = LayoutInflater.from(mContext);
            View v = factory.inflate(
                    ResourceUtils.getLayoutId(mContext, "softupdate_description"), null);
            mUploaddescription = v.findViewById(ResourceUtils
                    .getViewId(mContext, "update_description"));
            // Falls back to the soft_update_noDescription string when the upgrade info has no
            // description.
            if (mUploaddescription != null) {
                if (StringUtils.isNullorEmptyString(upgradeInfo
                        .Description())) {
                    mUploaddescription
                            .setText(ResourceUtils.getStringId(mContext,
                                    "soft_update_noDescription"));
                } else {
                    mUploaddescription.setText(upgradeInfo.Description());
                }
            }
            // Roles are swapped against the usual convention: the negative button starts the
            // update and the positive button postpones it.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(
                    ResourceUtils.getStringId(mContext, "soft_update_title"))
                    .setMessage(
                            ResourceUtils.getStringId(mContext,
                                    "soft_update_info")).setView(v)
                    .setNegativeButton(
                            ResourceUtils.getStringId(mContext,
                                    "soft_update_update_button"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Dismisses the prompt before opening the download dialog so
                                    // that only one dialog is visible.
                                    dialog.dismiss();
                                    // 显示下载对话框
                                    showDownloadDialog();
                                }
                            })
                    .setPositiveButton(
                            ResourceUtils.getStringId(mContext,
                                    "soft_update_later_button"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Postponing only closes the prompt and runs the hook; the
                                    // next checkUpdate will prompt again.
                                    dialog.dismiss();
                                    afterCancelCallBack();
                                }
                            }).setCancelable(false);
            return builder.create();
        }

        @Override
        public void downloadError(Object pError) {
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
            // Only errors that are Exceptions reach the file listener; any other error object just
            // closes the dialog.
            if (fileListener != null && pError instanceof Exception)
                fileListener.fileNotFound((Exception) pError);
        }

        @Override
        public void downloadCompleted(File pApkfile) {
            mDownloadDialog.dismiss();
            // Hands over the absolute path of the downloaded file, which the default listener
            // installs.
            if (fileListener != null)// 安装文件
                fileListener.install(mContext, pApkfile.getAbsolutePath());
        }

        @Override
        public void downloading(int pProgress, long pDownloadSize, long pTotalSize) {
            // pProgress is a percentage, and both byte counts are shown in readable units produced
            // by TransferUtils.
            mDownLoadProgress.setProgress(pProgress);
            mDownLoadProgressText
                    .setText(String.format("已下载%d%%,(%s/%s)", pProgress,
                            TransferUtils
                                    .getAppropriateByteWithSuffix(pDownloadSize),
                            TransferUtils
                                    .getAppropriateByteWithSuffix(pTotalSize)));
        }

        @Override
        public void downloadCancel() {

        }
    }
}
