package app.download.class_;

public class Singleton {
    public static Singleton instance;
}
