/*
 * Shows an app update prompt built from an UpdateAppBean held in the fragment's arguments. On
 * confirm, it downloads the APK into a cache or downloads directory and shows a progress bar. When
 * the download succeeds, it waits two seconds and hands the file to installApk. installApk checks
 * that the file exists and is signed like the installed app, then starts the system installer and
 * ends this process. When getIsUpgrade() is 0 the dialog cannot be closed: the close area is
 * hidden, back is consumed and cancelling is disabled.
 */
package com.company.shequ.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.model.UpdateAppBean;
import com.company.shequ.widget.NumberProgressBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.Arrays;

/**
 * 更新app的dialog
 *
 */
public class UpdateApkDialogFragment extends DialogFragment implements View.OnClickListener {
    ImageView ivTop;
    TextView tvTitle;
    TextView tvUpdateInfo;
    TextView tvIgnore;
    //进度条
    NumberProgressBar progressBar;
    //到进度条的线
    View divider;
    LinearLayout closeButton;
    ConstraintLayout closeContainer;
    LinearLayout topLayout;
    TextView okButton;
    private UpdateAppBean updateApp;

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the look comes from the UpdateAppDialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdateAppDialog);
    }

    /**
     * Returns without doing anything when the file is missing or fails hasMatchingSignature, so
     * nothing is installed and the process keeps running.
     */
    public static void installApk(Context mContext, String apkPath) {
        // 获取本APP的下载路径，存放到File类型变量apkfile中
        File apkfile = new File(apkPath);
        // 如果文件不存在
        if (!apkfile.exists()) {
            return;
        }
        // 安装包必须与本APP包名及签名一致
        if (!hasMatchingSignature(mContext, apkfile.getAbsolutePath())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apk = new File(apkPath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.company.shequ.FileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        }
        // The process is killed right after the installer is started.
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The archive must declare this app's package name and carry a signature array equal, element
     * by element and in order, to the installed app's. Missing archive info, missing signatures or
     * an unknown package all give false.
     */
    private static boolean hasMatchingSignature(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 新建 更新dialogFragment
     */
    public static UpdateApkDialogFragment newInstance(UpdateAppBean bean) {
        // The bean is stored in the arguments under the key "clzz", which onCreateView reads back,
        // so it survives fragment recreation.
        UpdateApkDialogFragment f = new UpdateApkDialogFragment();

        // 1、创建bundle
        Bundle args = new Bundle();
        // 2、在bundle中存储数据
        args.putParcelable("clzz", bean);
        // 3、把argument设置给该fragment
        f.setArguments(args);
        return f;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment must be created through newInstance, since the bean is read from its
        // arguments.
        View view = inflater.inflate(R.layout.update_apk_dialog_fragment_layout, container);
        bindViews(view);
        updateApp = getArguments().getParcelable("clzz");
        if (updateApp != null) {
            // A value of 0 hides the close area, swallows the back key and disables cancelling, so
            // the dialog stays until the update starts.
            if (updateApp.getIsUpgrade() == 0) {
                closeContainer.setVisibility(View.GONE);
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                setCancelable(false);
            }
            tvTitle.setText("是否升级到版本 V" + updateApp.getVersionNumLast() + "？");
        }

        return view;
    }

    private void bindViews(View view) {
        ivTop = view.findViewById(R.id.iv_top);
        tvTitle = view.findViewById(R.id.tv_title);
        tvUpdateInfo = view.findViewById(R.id.tv_update_info);
        tvIgnore = view.findViewById(R.id.tv_ignore);
        progressBar = view.findViewById(R.id.npb);
        divider = view.findViewById(R.id.line);
        closeButton = view.findViewById(R.id.iv_close);
        topLayout = view.findViewById(R.id.ll_top);
        okButton = view.findViewById(R.id.btn_ok);
        closeContainer = view.findViewById(R.id.ll_close);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * External storage is used when it is mounted or not removable: first the app's external
     * cache, then the public Downloads folder if that path came back empty. Otherwise the internal
     * cache is used. The result always ends with a separator so a file name can be appended.
     */
    private String getDownloadDirectory() {
        String root = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            try {
                // A null external cache dir throws here; the exception is caught and root stays
                // empty, which triggers the Downloads fallback.
                root = getActivity().getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(root)) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
        } else {
            root = getActivity().getCacheDir().getAbsolutePath();
        }
        return root + File.separator;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Hiding the confirm button keeps a second tap from starting another download.
                okButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The file name here and in apkPath must stay the same, and getDownloadDirectory
                // must return the same path both times, or installApk finds no file and returns.
                final Context appContext = getActivity().getApplicationContext();
                final String apkPath = getDownloadDirectory() + "community.apk";
                // The request is tagged with the activity so OkGo can cancel it by that tag.
                OkGo.<File>get("https://download.community.example/apk/community.apk")
                        .tag(getActivity())
                        .execute(new FileCallback(getDownloadDirectory(), "community.apk")  //指定文件的保存路径和文件名
                        {
                            @Override
                            public void onSuccess(Response<File> response) {
                                // Waits 2000 ms before installing, using the application context
                                // captured earlier so the delayed call does not depend on
                                // getActivity().
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        installApk(appContext, apkPath);
                                    }
                                }, 2000);
                            }

                            @Override
                            public void downloadProgress(Progress progress){
                                super.downloadProgress(progress);
                                // currentSize and totalSize are byte counts from OkGo, so the bar
                                // shows downloaded bytes out of total bytes.
                                progressBar.setProgress(progress.currentSize);//获得当前下载的位数
                                progressBar.setMax(progress.totalSize);//获得下载的总位数
                            }
                        });
                break;
            case R.id.iv_close:
                // Close goes through the plain DialogFragment dismiss; this button is hidden when
                // the update is forced.
                dismiss();
                break;
            default:
                break;
        }
    }
}
