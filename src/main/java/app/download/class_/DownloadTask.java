package app.download.class_;

import android.os.AsyncTask;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import sdk.review.new_.SdkInitializer;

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

public class DownloadTask extends AsyncTask {
    public String fileName;
    public String saveDir;
    public File outFile;
    public URL url;
    public int downloadedBytes = 0;
    public DownloadOutputStream stream;

    /**
     * @param inUrl    下载地址
     * @param out      文件夹,整个路径: out + url 中的文件名
     * @param fileName 复制到 slan 目录时使用的文件名
     */
    public DownloadTask(String inUrl, String out, String fileName) {
        try {
            this.fileName = fileName;
            this.saveDir = out;
            this.url = new URL(inUrl);
            File urlFile = new File(this.url.getFile());
            String urlFileName = urlFile.getName();
            NeoLog.i("文件名字:" + urlFileName);
            NeoLog.i("文件夾:" + out);
            this.outFile = new File(out, urlFileName);
            File dir = new File(out);
            if (!dir.exists()) {
                NeoLog.e("創建文件夾");
                dir.mkdirs();
            }
            if (outFile.exists()) {
                NeoLog.e("文件已存在！");
                outFile.delete();
                NeoLog.e("删除文件！");
            } else {
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            NeoLog.e("out=" + out + ",mUrl.getFile()=" + this.url.getFile());
        } catch (MalformedURLException e) {
            NeoLog.e("DownLoaderTask "
                    + "MalformedURLException:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            File urlFile = new File(this.url.getFile());
            String urlFileName = urlFile.getName();
            NeoLog.i("文件名字:" + urlFileName);
            NeoLog.i("文件夾:" + saveDir);
            File outFile = new File(saveDir, urlFileName);
            File dir = new File(saveDir);
            if (!dir.exists()) {
                NeoLog.e("創建文件夾");
                dir.mkdirs();
            }
            if (outFile.exists()) {
                NeoLog.e("文件已存在！");
                outFile.delete();
                NeoLog.e("删除文件！");
            } else {
                try {
                    outFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            NeoLog.e("out=" + saveDir + ",mUrl.getFile()=" + this.url.getFile());
            URLConnection connection = this.url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            int length = connection.getContentLength();
            if (outFile.exists() && length == outFile.length()) {
                NeoLog.e("文件已存在，删除重新下载：file " + outFile.getName() + " already exits!!");
                outFile.delete();
            }
            this.stream = new DownloadOutputStream(outFile);
            publishProgress(new String[]{"0", Integer.toString(length)});
            int readBytes = copyStream(connection.getInputStream(), stream);
            if (readBytes != length && length != -1) {
                NeoLog.e("Download incomplete bytesCopied=" + readBytes + ", length" + length);
            }
            this.stream.close();
        } catch (Exception e) {
            NeoLog.e("d单文件下载错误:" + e.getLocalizedMessage());
            SdkInitializer.getInstance().addHotUpdateRetry(1);
            SdkInitializer.getInstance().initSdk();
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Object[] objects) {
        String[] values = (String[]) objects;

    }

    @Override
    public void onPostExecute(Object object) {
        String unused = (String) object;
        NeoLog.i("unused: " + unused);

        if (!isCancelled()) {
            NeoLog.e("下载完成!" + this.outFile.getPath());
            NeoUtils.copyFile(this.outFile.getPath(), NeoManager.SD_CARD_PATH + "slan/" + this.fileName);
            this.outFile.delete();
        }

    }

    /**
     * Do the copying on a background thread.
     */
    public final int copyStream(InputStream input, OutputStream output) {
        int result;
        byte[] buffer = new byte[8192];

        BufferedInputStream in = new BufferedInputStream(input, 8192);
        BufferedOutputStream out = new BufferedOutputStream(output, 8192);
        result = 0;
        try {
            int n;
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, n);
                result += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /*
     * OutputStream for downloading a file that publishes progress as
     * downloading occurs.
     */
    public final class DownloadOutputStream extends FileOutputStream {

        /**
         * Creates a OutputStream to write to the given File object and that
         * publishes the downloaded byte count as bytes are written.
         */
        public DownloadOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            DownloadTask.this.downloadedBytes += byteCount;
            // Publish the running byte count every time we receive some bytes
            publishProgress(new String[]{Integer.toString(DownloadTask.this.downloadedBytes)});
        }
    }

}
