/*
 * Handles a newly installed package by loading the PendingAd saved when the matching download
 * finished and carrying out the follow-up steps recorded there. In order, it records a
 * notification or action for the ad's action info, deletes the downloaded file, optionally removes
 * the package, and schedules the install tip. It then shows or cancels the install notification,
 * stops and removes the download task, optionally launches the app and stores an install record,
 * and finally removes the pending record. Each step has its own catch, so one failure does not
 * skip the rest. With no saved record, only a default tip is shown, and only when the prefs marker
 * from InstallCompletionTask is present.
 */
package com.wechat.tools.download.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wechat.tools.AdManager;
import com.wechat.tools.core.ads.app.history.AdDisplayRecorder;
import com.wechat.tools.core.ads.app.history.InstallRecord;
import com.wechat.tools.core.ads.app.history.InstallRecordStore;
import com.wechat.tools.core.ads.app.notice.data.AdDataStore;
import com.wechat.tools.core.ads.app.notice.data.NotificationItem;
import com.wechat.tools.core.ads.app.notice.data.TipsMessageBuilder;
import com.wechat.tools.core.ads.app.records.AppRecord;
import com.wechat.tools.core.ads.app.records.DownloadRecordStore;
import com.wechat.tools.core.ads.app.task.base.AbstractInstallTask;
import com.wechat.tools.sdk.ads.bridge.ad.AdActionInfo;
import com.wechat.tools.core.ads.config.ConfigDefaults;
import com.wechat.tools.core.ads.model.pending.AdExtraData;
import com.wechat.tools.core.ads.model.pending.PendingAd;
import com.wechat.tools.core.ads.model.pending.PendingAdManager;
import com.wechat.tools.common.util.codec.FileHashUtils;
import com.wechat.tools.sdk.common.util.StringUtils;
import com.wechat.tools.core.common.prefs.PrefsUtil;
import com.wechat.tools.core.common.util.AppUtils;
import com.wechat.tools.core.common.util.DensityHelper;
import com.wechat.tools.core.common.util.NotificationUtil;
import com.wechat.tools.core.common.util.TaskDispatcher;

import java.io.File;

/**
 * 安装结果回调。
 */
public class InstallTask extends AbstractInstallTask {

    private String key;
    /**
     * Set in handle and read later by InstallReportTask when the delayed toast runs.
     */
    Context context;

    private static int INDEX = 0;
    private int instanceId = (++INDEX);


    public InstallTask(String key) {
        try {
            // Normalized once here; handle does nothing if the key ends up null.
            this.key = StringUtils.normalize(key);
        } catch (Throwable t) {
        }
    }


    @Override
    public void handle(Context context) {
        try {
            if (key == null || context == null) {
                return;
            }
            this.context = context.getApplicationContext();

            if (this.context == null) {
                return;
            }

            PendingAd pendingAd = PendingAdManager.getInstance(this.context).load(this.context, key, AdContextProvider.get());


            if (pendingAd != null) {
                AppRecord downloadInfo = null;
                boolean isReplaced = false;
                boolean needInstallNotification = true;
                boolean showTips = true;
                try {
                    // The download record picks the path the ad follows. No record means no
                    // install notification is registered and the action is only recorded. A record
                    // with install state 1 and replace state 1 sets isReplaced, which also
                    // suppresses the tip and the install record. If the lookup throws, the
                    // defaults stand: notification needed, not replaced, tips shown.
                    downloadInfo = DownloadRecordStore.getInstance(this.context).find(pendingAd.getPackageName());

                    if (downloadInfo == null) {
                        needInstallNotification = false;
                    } else if (downloadInfo.getInstallState() == 1 && downloadInfo.getReplaceState() == 1) {
                        isReplaced = true;
                        showTips = false;
                    }
                } catch (Exception e) {
                }


                //记录通知
                AdActionInfo actionInfo = pendingAd.getActionInfo();
                if (actionInfo != null && actionInfo.isValid()) {
                    long now = System.currentTimeMillis();
                    if (needInstallNotification) {
                        //注册安装后的通知
                        String text = TipsMessageBuilder.build(this.context, actionInfo, 3);
                        // The item runs from now until now + 6 × 3600 × 1000 = 21,600,000 ms, six
                        // hours later.
                        NotificationItem notificationItem = new NotificationItem(now, text, 3, now + 6 * 3600 * 1000);
                        notificationItem.packageName = pendingAd.getPackageName();

                        AdDataStore.saveNotification(context, notificationItem);

                        AdDisplayRecorder.recordDisplay(context, pendingAd.getPackageName(), actionInfo);

                        // Tips are recorded only when the install is not a replacement and the
                        // order id is positive.
                        if (!isReplaced && pendingAd.getOrderId() > 0) {
                            AdDisplayRecorder.recordTips(this.context, pendingAd.getPackageName(), text);
                        }
                    } else {
                        AdDataStore.recordAction(context, actionInfo, 3);
                    }
                }

                //删除安装包
                try {
                    // The path was saved by InstallCompletionTask. The downloaded file is deleted
                    // even if the earlier steps failed.
                    String filePath = pendingAd.getFilePath();
                    if (filePath != null) {
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Throwable t) {
                }

                try {
                    if (pendingAd.isRemoveAfterInstall()) {
                        AppUtils.deletePackage(this.context, key);
                    }
                } catch (Throwable t) {
                }

                //弹窗提示文案
                try {

                    // A replacement never shows the ad's install tip; otherwise the tip appears
                    // after 3000 ms through showWithDelay.
                    if (pendingAd.getInstallTips() != null && showTips) {
                        showWithDelay(pendingAd.getInstallTips());
                    }
                } catch (Throwable t) {
                }


                TrackingInfo attaInfo = null;

                try {
                    AdExtraData extra = pendingAd.getExtra();
                    if (extra != null && extra instanceof TrackingInfo) {
                        attaInfo = (TrackingInfo) extra;
                    }
                } catch (Throwable t) {
                }


                //显示安装完成通知，或取消通知
                try {
                    // The id defaults to 0 when no TrackingInfo was saved. Otherwise it is the
                    // task key hash stored at download time, the same value given to the
                    // download's NotificationTips.
                    int nid = 0;
                    if (attaInfo != null) {
                        nid = attaInfo.getRandomId();
                    }


                    if (AdManager.isInstallationSuccessTipsDisplayOnNotification()) {
                        DownloadNotifier.showInstallNotification(this.context, nid, key);
                    } else {
                        //取消通知
                        NotificationManager notificationManager = NotificationUtil.getNotificationManager(context);
                        try {
                            notificationManager.cancel(nid);
                        } catch (Throwable t) {
                        }
                    }

                } catch (Throwable t) {
                }


                try {
                    // Counter 0 is used when no TrackingInfo exists.
                    int counter = 0;
                    if (attaInfo != null) {
                        counter = attaInfo.getCounter();
                    }

                    // The task is stopped before it is removed from the controller.
                    DownloadController.getInstance(this.context).stopTask(counter);
                    DownloadController.getInstance(this.context).removeTask(counter);
                } catch (Throwable t) {
                }

                //打开应用，并记录打开的广告
                try {
                    if (pendingAd.isOpenAfterInstall()) {
                        String customActivity = pendingAd.getLaunchActivity();
                        // A saved launch activity takes priority over launching the package by
                        // name.
                        if (customActivity != null) {
                            AppUtils.startActivity(this.context, customActivity, Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            AppUtils.launchApp(this.context, key);
                        }

                        // An install record with state 0 is saved only when the app was opened, a
                        // download record existed, the install was not a replacement and the order
                        // id is positive.
                        if (needInstallNotification && !isReplaced) {
                            if (pendingAd.getOrderId() > 0) {
                                InstallRecord record = new InstallRecord();
                                record.setPackageName(pendingAd.getPackageName());
                                record.setAdId(pendingAd.getAdId());
                                record.setInstallTime(System.currentTimeMillis());
                                record.setOrderId(pendingAd.getOrderId());
                                record.setSource(pendingAd.getSource());
                                record.setState(0);

                                InstallRecordStore.save(this.context, record);
                            }
                        }
                    }
                } catch (Throwable t) {

                }

                //清理信息
                try {
                    // Removing the record last means a later broadcast for the same package finds
                    // nothing and falls to the default-tip branch.
                    PendingAdManager.getInstance(this.context).remove(key);
                } catch (Throwable t) {

                }
                return;
            } else {
                //显示默认的安装提示
                if ("1".equals(PrefsUtil.getString(this.context, FileHashUtils.hash("" + key), "0"))) {
                    showDefaultTips();
                }
            }

        } catch (Throwable t) {
        }
    }


    private void showWithDelay(String message) {
        scheduleTips(message, 3000);
    }

    private void showDefaultTips() {
        scheduleTips(ConfigDefaults.getInstalledTipsText(), 0);
    }

    private void scheduleTips(String text, int delay) {
        try {
            if (StringUtils.isEmpty(text)) {
                return;
            }

            int offsetY = 0;

            try {
                DensityHelper densityHelper = DensityHelper.getInstance(context);
                // The offset is 90% of the screen height; a 2000-pixel-tall screen gives 1800. If
                // the density helper throws, 0 is used.
                offsetY = (int) (densityHelper.getScreenHeight() * 0.9);
            } catch (Throwable t) {
            }

            TaskDispatcher.getInstance().postDelayed(new InstallReportTask(this, text, offsetY), delay);
        } catch (Throwable throwable) {

        }
    }
}
