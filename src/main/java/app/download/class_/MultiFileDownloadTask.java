package app.download.class_;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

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
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.review.new_.SdkInitializer;

public class MultiFileDownloadTask extends AsyncTask<String, String, String> {

    public List<String> urls;
    public String saveDir;
    public int bytesWritten = 0;
    public ProgressDialog progressDialog;
    public MultiProgressFileOutputStream fileStream;
    public Map<String, String> checksums;
    public List<File> downloadedFiles = new ArrayList<>();
    public boolean failed = false;

    public MultiFileDownloadTask(List<String> list, Map<String, String> checkMap,
                                 String out, Context context) {
        this.urls = list;
        this.checksums = checkMap;
        list.size();
        this.saveDir = out;
        if (null != context) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }
    }

    @Override
    public String doInBackground(String... uri) {
        URL url;
        int bytesCopied = 0;
        File file = null;
        File dir = null;
        while (urls.size() > 0) {
            try {
                url = new URL(urls.get(0));

                NeoLog.i("文件名字:" + new File(url.getFile()).getName());
                String fileName = new File(url.getFile()).getName();
                NeoLog.i("文件夾:" + saveDir);
                file = new File(saveDir, fileName);
                downloadedFiles.add(file);
                dir = new File(saveDir);
                if (!dir.exists()) {
                    // 创建目录
                    NeoLog.e("創建文件夾");
                    dir.mkdirs();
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

                NeoLog.e("out=" + saveDir + ",mUrl.getFile()=" + url.getFile());

                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                int length = connection.getContentLength();
                if (file.exists() && length == file.length()) {
                    NeoLog.e("文件已存在，删除重新下载：file " + file.getName() + " already exits!!");
                    file.delete();
                }
                fileStream = new MultiProgressFileOutputStream(file);
                publishProgress(new String[]{"0", "" + length});

                bytesCopied = copyStream(connection.getInputStream(), fileStream);
                if (bytesCopied != length && length != -1) {
                    NeoLog.e("Download incomplete bytesCopied=" + bytesCopied + ", length" + length);
                    failed = true;
                }
                fileStream.close();

            } catch (Exception e) {
                NeoLog.e("d单文件下载错误:" + e.getLocalizedMessage());
                if (null != fileStream) {
                    try {
                        fileStream.close();
                    } catch (IOException ignored) {
                    }
                }
                SdkInitializer.getInstance().addHotUpdateRetry(1);
                // onPostExecute resumes init once; the version and manifest are then not recorded
                failed = true;
            }
            urls.remove(0);
            if (urls.size() >= 0 && null != progressDialog) {
                progressDialog.incrementProgressBy(1);
            }
        }
        return null;
    }

    public void onPostExecute(String unused) {
        NeoLog.i("unused: " + unused);
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (!isCancelled()) {
            for (File file : downloadedFiles) {
                SdkInitializer.getInstance().addHotUpdateRetry(1);
                NeoLog.e("下载完成!" + file.getPath());
                for (String check : checksums.keySet()) {
                    String[] name = check.split("\\|");
                    String path = check.replace("|", "/");
                    try {
                        if (file.getName().equals(name[name.length - 1])) {
                            String md5Str = NeoUtils.getFileMD5(file);
                            if (md5Str.equals(checksums.get(check))) {
                                NeoLog.e("######### check  key !" + check);
                                NeoUtils.copyFile(file.getPath(), NeoManager.SD_CARD_PATH + path);
                            } else {
                                failed = true;
                            }
                        }
                    } catch (Exception e) {
                        NeoLog.e("check MD% Exception!" + e.getLocalizedMessage());
                        failed = true;
                    }
                }
            }
            if (!failed) {
                NeoUtils.copyFile(NeoManager.SD_CARD_PATH + "/NeoMd", NeoManager.SD_CARD_PATH + "/" + "fenlevo/" + "NeoMd");
                UpdateDownloadManager.getInstance().saveVersion();
            }
            SdkInitializer.getInstance().addHotUpdateRetry(1);
            SdkInitializer.getInstance().initSdk();
        }
    }

    public void onPreExecute() {
        if (null != progressDialog && 0 != urls.size() && !progressDialog.isShowing()) {
            //進度條信息
            progressDialog.setMessage("Downloading File ...");
            //設置風格為長形的
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            //取消事件
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MultiFileDownloadTask.this.cancel(false);
                }
            });
            progressDialog.setMax(urls.size());
            progressDialog.show();
        }
    }

    // 進度條按已完成的文件數更新，字節進度不顯示
    public void onProgressUpdate(String... progress) {
    }

    public final class MultiProgressFileOutputStream extends FileOutputStream {
        public MultiProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            bytesWritten += byteCount;
            publishProgress("" + bytesWritten);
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
}
