/*
 * Offers an app update in a dialog, downloads the APK on a background thread and hands it to the
 * package installer. start shows the prompt; accepting opens a progress dialog and starts
 * DownloadRunnable. The runnable streams the file to apkPath and posts messages to UpdateHandler:
 * 1 for progress, 2 when the stream ends and 3 on an I/O failure. The handler moves the bar, shows
 * a completion dialog whose confirm button calls installApk, or falls back to openBrowser. The
 * cancelled flag stops the read loop, and a forceUpdate value other than "0" removes all three
 * dismiss-only buttons.
 */
package com.dorvolin.sdk.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdater
{
    /**
     * Set by the download dialog's cancel button or by message 2. The download loop checks it
     * after each chunk and exits when it is true.
     */
    private boolean cancelled = false;
    /**
     * "0" means the update is optional. The value must not be null, because every check calls
     * equals on it.
     */
    private String forceUpdate = "0";

    private Context context;
    private String downloadUrl;
    private String description;
    private String version;

    private ProgressBar progressBar;
    /**
     * Percentage computed by the download thread and applied to progressBar when message 1 is
     * handled.
     */
    private int progress;
    private Dialog promptDialog;
    private AlertDialog.Builder downloadDialogBuilder;
    private Dialog downloadDialog;
    private Thread downloadThread;

    private String updateDir;// 版本更新文件夹
    private String apkPath;// apk保存的完整路径

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs AppUpdater. That thread must have a Looper, normally the main thread,
     * because the handler updates views.
     */
    private Handler updateHandler = new UpdateHandler();
    private Runnable downloadRunnable = new DownloadRunnable();

    /**
     * 提示更新的对话框
     */
    private void showUpdateDialog()
    {
        // The message shows the version and the description on separate lines. The update button
        // dismisses this dialog and opens the download dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);// 这样点击返回和空白区域才不会消失弹出框
        builder.setTitle("检测到新版本");
        builder.setMessage(version + "\r\n" + description);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                showDownloadDialog();
            }
        });

        // Only optional updates get a postpone button; together with setCancelable(false), a
        // forced update leaves no way out of this dialog except updating.
        if (forceUpdate.equals("0"))
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

        promptDialog = builder.create();
        promptDialog.show();
    }

    /**
     * 显示下载的对话框
     */
    private void showDownloadDialog()
    {
        // 构造软件下载对话框
        downloadDialogBuilder = new AlertDialog.Builder(context);
        downloadDialogBuilder.setCancelable(false);// 这样点击返回和空白区域才不会消息弹出框
        downloadDialogBuilder.setTitle("正在下载：" + version);

        // 给下载对话框增加进度条
        LayoutInflater.from(context);
        // A horizontal style gives a determinate bar; the max of 100 matches the percentage the
        // download thread computes.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(0);

        downloadDialogBuilder.setView(progressBar);

        if (forceUpdate.equals("0"))
            downloadDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    // The flag, not a thread interrupt, stops the download. The loop exits after
                    // its current chunk and leaves the partial file at apkPath.
                    cancelled = true;
                }
            });

        downloadDialog = downloadDialogBuilder.create();
        downloadDialog.show();

        // The download begins as soon as the dialog shows. Each call creates a new thread but
        // reuses the same runnable.
        startDownloadThread();
    }

    /**
     * 下载文件的线程
     */
    private void startDownloadThread()
    {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    /**
     * 自动安装apk
     */
    private void installApk()
    {
        File apkFile = new File(apkPath);
        // Does nothing if the file is missing, for example when a cancel came before the file was
        // created.
        if (!apkFile.exists())
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile needs a FileProvider declared in the manifest with the authority
        // <package>.fileprovider and paths covering the files directory; otherwise it throws
        // IllegalArgumentException. The read-URI flag lets the installer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * 更新下载完成的对话框
     */
    private void showDownloadComplete()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);// 这样点击返回和空白区域才不会消息弹出框
        builder.setMessage(version + " 下载完成");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                installApk();
            }

        });

        // Cancel only closes this dialog; the downloaded file stays at apkPath.
        if (forceUpdate.equals("0"))
            builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 自动更新构造器
     *
     * @param context       上下文
     * @param downloadUrl   安装包更新地址
     * @param description   描述
     * @param version       版本
     * @param forceUpdate   强制更新
     */
    public AppUpdater(Context context, String downloadUrl, String description, String version, String forceUpdate)
    {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.description = description;
        this.version = version;

        // The APK always goes to internal storage, at <filesDir>/SSWL_Loader/Update/ssGameApp.apk,
        // even when external storage is mounted. Each new download overwrites it.
        this.updateDir = StoragePaths.getInternalLoaderDir(context) + "Update/";
        this.apkPath = this.updateDir + "ssGameApp.apk";

        this.forceUpdate = forceUpdate;
    }

    public void start()
    {
        showUpdateDialog();
    }

    class UpdateHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Progress tick. The download thread sends one for each chunk read, including the
                // final empty read.
                case 1:
                    progressBar.setProgress(progress);
                    break;
                case 2:
                    // 取消通知
                    if (downloadDialog != null)
                    {
                        // For a forced update, the progress dialog stays behind the completion
                        // dialog; for an optional one, it is dismissed.
                        if (forceUpdate.equals("0"))
                            downloadDialog.dismiss();
                        cancelled = true;// 结束下载线程
                    }
                    showDownloadComplete();
                    break;
                // downloadDialog is non-null here, because the thread is only started from
                // showDownloadDialog after that dialog is created.
                case 3:
                    Toast.makeText(context, "本地下载失败，将启动浏览器下载", Toast.LENGTH_SHORT).show();
                    // 结束本次更新
                    downloadDialog.cancel();
                    // 打开浏览器下载更新文件
                    AppUpdater.openBrowser(context, downloadUrl);
                    break;
                default:
                    break;
            }
        }
    }

    class DownloadRunnable implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(updateDir);
                if (!file.exists())
                    file.mkdirs();
                File apkFile = new File(apkPath);
                FileOutputStream fos = new FileOutputStream(apkFile);

                int count = 0;
                byte buf[] = new byte[1024];
                do
                {
                    int numread = is.read(buf);
                    count += numread;
                    // Example: 524288 bytes read out of a 2097152-byte file gives 0.25 × 100 = 25.
                    progress = (int) (((float) count / length) * 100);
                    updateHandler.sendEmptyMessage(1);

                    // read returns -1 at the end of the stream. That is treated as a finished
                    // download, and the loop ends before anything else is written.
                    if (numread <= 0)
                    {
                        updateHandler.sendEmptyMessage(2);// 下载完成
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!cancelled);// 点击取消就停止下载

                // Reached both on completion and on cancel, so a cancelled download closes its
                // streams without sending message 2 or 3.
                fos.close();
                is.close();
                return;
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                // Any connection, read or write failure falls through to message 3, which switches
                // to the browser download.
                e.printStackTrace();
            }

            // 下载失败
            updateHandler.sendEmptyMessage(3);
        }
    }

    /**
     * 启动浏览器下载更新
     *
     * @param url new apk url
     */
    public static void openBrowser(Context context, String url)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));

        // 处理没有浏览器应用的情况
        if (intent.resolveActivity(context.getPackageManager()) != null) {

            L.d("componentName = "
                    + intent.resolveActivity(context.getPackageManager())
                    .getClassName());

            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
