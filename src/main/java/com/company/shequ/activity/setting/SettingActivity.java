/*
 * Builds the settings screen: a grouped list with a feedback entry, a cache entry showing the
 * current cache size and a version entry, plus an exit button. The cache size comes from
 * isFastClick, which sums the internal cache directory and, when external storage is mounted, the
 * external one through getDirSize, then formats the total with formatSize. Confirming the cache
 * dialog runs clearCache, which deletes those directories recursively through deleteFile.
 * deleteFile also resets the cache row's text through the shared cacheItem field. Exiting clears
 * the stored token and sends a local exit broadcast.
 */
package com.company.shequ.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.SuggestionsActivity;
import com.company.shequ.global.CommApplication;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.SpUtils;
import com.company.shequ.view.ConfirmDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.taobao.sophix.SophixManager;

import java.io.File;
import java.math.BigDecimal;

public class SettingActivity extends BaseActivity {

    /**
     * Kept as a field so deleteFile can update its detail text after clearing; it stays null if
     * building the row throws.
     */
    private QMUICommonListItemView cacheItem;

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText("设置");
        QMUIGroupListView groupListView = findViewById(R.id.groupListView);
        QMUICommonListItemView adviceItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.icon_advice), "意见与反馈", null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // isFastClick declares a checked Exception, so the row is built inside a try. Its detail
        // text is the size measured when the screen opens and changes only through deleteFile.
        try {
            cacheItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.icon_cache), "清空缓存", isFastClick(), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getVersionName returns an empty string when the lookup fails, so the row then reads just
        // "V".
        QMUICommonListItemView editionItem = groupListView.createItemView(ContextCompat.getDrawable(getHostActivity(), R.mipmap.icon_edition), "版本", "V" + getVersionName(getHostActivity()), QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_NONE);

        QMUIGroupListView.newSection(getHostActivity())
                .addItemView(adviceItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getHostActivity(), SuggestionsActivity.class));
                    }
                })
                .addItemView(cacheItem, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Clearing asks for confirmation first. Cancel only dismisses the dialog,
                        // while confirm clears the caches and then dismisses it.
                        QMUIDialog.MessageDialogBuilder dialogBuilder = (QMUIDialog.MessageDialogBuilder) new QMUIDialog.MessageDialogBuilder(getHostActivity())
                                .setTitle("提示")
                                .setMessage("确认清除缓存数据？")
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "确认", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        clearCache();
                                        dialog.dismiss();
                                    }
                                });
                        dialogBuilder.create(R.style.QMUI_Dialog).show();
                    }
                })
                .addItemView(editionItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //后台请求补丁包
                        SophixManager.getInstance().queryAndLoadNewPatch();
                    }
                }).addTo(groupListView);
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean isConfirm) {
                        // Only a confirmed choice logs out. The in-memory token and the persisted
                        // Token preference are both emptied before the COMM_EXIT local broadcast
                        // is sent; the dialog is dismissed either way.
                        if (isConfirm) {
                            CommApplication.token = "";
                            SpUtils.putString(getHostActivity(), "Token", "");
                            LocalBroadcastHelper.getInstance(getHostActivity()).sendBroadcast("COMM_EXIT");
                        }
                        dialog.dismiss();
                    }
                }).setTwoButtons(true).setContent("您确认退出？").show();
            }
        });
    }


    /**
     * Returns the formatted byte total of the internal cache directory plus, only when external
     * storage is mounted, the external cache directory.
     */
    public String isFastClick() throws Exception {
        long fullCache = getDirSize(getHostActivity().getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fullCache += getDirSize(getHostActivity().getExternalCacheDir());
        }
        return formatSize(fullCache);
    }

    /**
     * Divides by 1024 until the value is below one of the next unit, then rounds half-up to two
     * decimals. For example, 1536 gives kiloByte 1.5 and returns "1.50 KB", and 3145728 returns
     * "3.00 MB". Values under 1024 skip rounding and print the raw double, so 500 gives "500.0 B".
     */
    public String formatSize(double size) {

        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + " B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString makes the rounding work on the printed
            // decimal value rather than on the exact binary expansion of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + " TB";
    }

    /**
     * Sums file lengths, recursing into subdirectories. Any exception is caught and printed,
     * including one from a null listFiles result on an unreadable or missing directory. The method
     * then returns the partial sum gathered so far instead of throwing.
     */
    public long getDirSize(File dir) throws Exception {
        long dirSize = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    dirSize += getDirSize(files[i]);
                } else {
                    dirSize += files[i].length();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return dirSize;
    }

    /**
     * Reads the versionName of this app's package. On NameNotFoundException it logs the error and
     * returns the empty string.
     */
    private String getVersionName(Context context) {
        String str = "";
        try {
            str = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;// 获取包信息
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return str;
    }

    /**
     * Deletes the internal cache tree and, when external storage is mounted, the external one.
     * Each top-level call also removes the cache directory itself, not just its contents, and the
     * boolean results are not checked.
     */
    public void clearCache() {
        deleteFile(getHostActivity().getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(getHostActivity().getExternalCacheDir());
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    private boolean deleteFile(File file) {
        // Works depth-first: children are deleted before their directory, because File.delete
        // fails on a non-empty directory. The first failing child stops the walk and returns
        // false, leaving later siblings in place.
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Runs on every call, including each recursive one, and before the delete result is known.
        cacheItem.setDetailText("0 KB");
        return file != null && file.delete();
    }

}
