package app.download.class_;

public abstract class ProgressListener {
    public abstract void onProgress(int progress);
}
