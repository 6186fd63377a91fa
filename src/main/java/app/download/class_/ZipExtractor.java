package app.download.class_;

import android.content.Context;
import android.os.AsyncTask;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import sdk.review.new_.SdkInitializer;

/**
 * Unzips a downloaded full package (as a task that resumes init afterwards) or a zip from the
 * assets (synchronously) into a folder. Entry names are kept as paths below that folder.
 */
public class ZipExtractor extends AsyncTask<Void, Void, Boolean> {
    public final File input;
    public final String outDir;
    public final Context context;
    public final boolean overwrite;

    public ZipExtractor(String in, String out, Context context, boolean overwrite) {
        this.input = new File(in);
        this.outDir = out;
        this.context = context;
        this.overwrite = overwrite;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        try (InputStream in = new FileInputStream(input)) {
            unzip(in, outDir, overwrite);
            return true;
        } catch (IOException e) {
            NeoLog.e("unzip Exception:" + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Like the other download tasks, init is resumed once; only a complete unzip records the new
     * resource version.
     */
    @Override
    public void onPostExecute(Boolean done) {
        if (done) {
            UpdateDownloadManager.getInstance().saveVersion();
        }
        SdkInitializer.getInstance().addHotUpdateRetry(1);
        SdkInitializer.getInstance().initSdk();
    }

    public static void unzipAssets(Context context, String asset, String outDir) throws IOException {
        try (InputStream in = context.getAssets().open(asset)) {
            unzip(in, outDir, true);
        }
    }

    public static void extract(Context context, String asset, String outDir) throws IOException {
        unzipAssets(context, asset, outDir);
    }

    public static void unzip(InputStream input, String outDir, boolean overwrite) throws IOException {
        ZipInputStream zip = new ZipInputStream(input);
        byte[] buffer = new byte[8192];
        String baseDir = new File(outDir).getCanonicalPath();
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File file = new File(outDir, entry.getName());
            String path = file.getCanonicalPath();
            if (!path.equals(baseDir) && !path.startsWith(baseDir + File.separator)) {
                throw new IOException("Zip entry outside target folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            if (file.exists() && !overwrite) {
                continue;
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
