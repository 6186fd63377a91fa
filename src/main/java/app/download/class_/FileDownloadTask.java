package app.download.class_;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import sdk.review.new_.SdkInitializer;

public class FileDownloadTask extends AsyncTask<Void, Integer, Long> {
    public URL url;
    public int bytesWritten = 0;
    public ProgressDialog progressDialog;
    public File file;
    public ProgressFileOutputStream fileStream;
    public Context context;

    public FileDownloadTask(String remote, String out, Context context) {
        if (null != context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            this.context = context;
        }

        try {
            url = new URL(remote);
            NeoLog.i("文件名字:" + new File(url.getFile()).getName());
            String fileName = new File(url.getFile()).getName();
            NeoLog.i("文件夾:" + out);
            file = new File(out, fileName);
            File path = new File(out);
            if (!path.exists()) {
                // 创建目录
                NeoLog.e("創建文件夾");
                path.mkdirs();
            }
            if (file.exists()) {
                NeoLog.e("文件已存在！");
                file.delete();
                NeoLog.e("删除文件！");
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            NeoLog.e("out=" + out + ",mUrl.getFile()=" + url.getFile());

        } catch (MalformedURLException e) {
            NeoLog.e("DownLoaderTask MalformedURLException:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public Long doInBackground(Void... params) {
        int bytesCopied = 0;
        try {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int length = connection.getContentLength();
            if (file.exists() && length == file.length()) {
                NeoLog.e("文件已存在，删除重新下载：file " + file.getName() + " already exits!!");
                file.delete();
            }
            fileStream = new ProgressFileOutputStream(file);
            publishProgress(0, length);

            bytesCopied = copyStream(connection.getInputStream(), fileStream);
            if (bytesCopied != length && length != -1) {
                NeoLog.e("Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
            }
            fileStream.close();

        } catch (Exception e) {
            NeoLog.e("下载文件错误:" + e.getLocalizedMessage());
            SdkInitializer.getInstance().addHotUpdateRetry(1);
            SdkInitializer.getInstance().initSdk();
            // init is already retried, so onPostExecute leaves the partial file alone
            bytesCopied = -1;
        }
        return Long.valueOf(bytesCopied);
    }

    public void onPostExecute(Long result) {
        //dismiss()方法用于取消对话框
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (!isCancelled() && result >= 0) {
            NeoLog.i("mFile.getPath():" + file.getPath());
            NeoLog.i("mFile.getName():" + file.getName());

            if (file.getName().endsWith(".neo")) {
                new ZipExtractor(file.getPath(), NeoManager.SD_CARD_PATH,
                        context, true).execute();

            } else if (file.getName().endsWith("NeoMd")) {
                String localMd5Path = null;
                String localMd5 = null;
                String onlineMd5 = null;
                String md5String =
                        NeoUtils.getFielPath("", "NeoMd");
                if (!TextUtils.isEmpty(md5String)) {
                    NeoLog.i("#####对比md5文件开始");
                    localMd5Path = NeoManager.SD_CARD_PATH + "fenlevo/" + "NeoMd";
                    onlineMd5 = file.getPath();
                    NeoLog.i("localMd5Path:" + localMd5Path);
                    NeoLog.i("onlineMd5Path:" + onlineMd5);

                    File fileLocalMd5 = new File(localMd5Path);
                    File fileOnlineMd5 = new File(onlineMd5);
                    localMd5 =
                            NeoUtils.getFileString(fileLocalMd5);
                    onlineMd5 =
                            NeoUtils.getFileString(fileOnlineMd5);
                    try {
                        NeoLog.i("localMd5：" + localMd5);
                        NeoLog.i("onlineMd5：" + onlineMd5);
                        UpdateDownloadManager.getInstance().compareMd5(
                                NeoUtils.StringToMap(localMd5),
                                NeoUtils.StringToMap(onlineMd5));

                    } catch (Exception e) {
                        NeoLog.e("checkMd5 Exception:" + e.getLocalizedMessage());
                        NeoLog.e("checkMd5 对比错误,重试1次！");
                        SdkInitializer.getInstance().addHotUpdateRetry(2);
                        SdkInitializer.getInstance().initSdk();
                    }
                } else {
                    NeoLog.e("下载对比错误，本地文件不存在！");
                    SdkInitializer.getInstance().addHotUpdateRetry(3);
                    SdkInitializer.getInstance().initSdk();
                }
            } else {
                NeoLog.e("file 不是neo文件!" + file.getName());
            }
        }

    }

    @Override
    public void onPreExecute() {
        if (null != progressDialog) {
            //進度條標題
            progressDialog.setTitle("Downloading...");
            //進度條信息
            progressDialog.setMessage(file.getName());
            //設置風格為長形的
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            //取消事件
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    FileDownloadTask.this.cancel(false);
                }
            });
            progressDialog.show();
        }
    }

    //用來更新進度表的內容
    public void onProgressUpdate(Integer... progress) {
        if (null != progressDialog) {
            if (progress.length > 1) {
                int max = progress[1];
                if (max == -1)
                    progressDialog.setIndeterminate(true); // unknown
                else
                    progressDialog.setMax(max);

            } else {
                progressDialog.setProgress(progress[0]);
            }
        }
    }

    public final int copyStream(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8192];
        int total = 0;
        BufferedInputStream bufferedInput = new BufferedInputStream(input, 8192);
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(output,
                8192);
        try {
            int count = 0;
            while ((count = bufferedInput.read(buffer, 0, 8192)) != -1) {
                bufferedOutput.write(buffer, 0, count);
                total += count;
            }
            bufferedOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    /**
     * 寫入內容時會發布已寫入的字節數作為進度的FileOutputStream
     */
    public final class ProgressFileOutputStream extends FileOutputStream {
        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            //在這個函數里面呼叫了onProgressUpdate()方法
            publishProgress(bytesWritten += byteCount);
        }
    }
}
