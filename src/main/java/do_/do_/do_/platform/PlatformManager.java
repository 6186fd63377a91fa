package do_.do_.do_.platform;

import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.platform.NeoPlatformBase;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Forwards calls to a platform object chosen by configuration. Every getInstance call reads the
 * "platform" class name from NeoManager's plat JSON, calls that class's static getInstance through
 * reflection and stores the result in the static platform. login, logout and callOtherFun only
 * forward when platform is set.
 */
public class PlatformManager {
    public static PlatformManager instance = null;
    public static NeoPlatformBase platform;
    public static PlatformManager getInstance()
    {
        if(instance == null)
        {
            instance = new PlatformManager();
        }
        try {
            String platformClassName = NeoManager.getInstance().getPlatJson().getString("platform");
            Class platform = null;
            platform = Class.forName(platformClassName);
            // The local platform and instance hide the static fields. Here instance is the
            // reflected method, while the static field is what gets returned below.
            Method instance = platform.getDeclaredMethod("getInstance");
            Object agentInstance = instance.invoke(null);
            PlatformManager.platform = (NeoPlatformBase) agentInstance;
        } catch (Exception e) {
            e.printStackTrace();
            NeoManager.getInstance().setIsOpenPlatform(false);
        }
        return instance;
    }

    public void logout()
    {
        if(platform != null) {
            platform.logout();
        }
    }
    public void login()
    {
        if(platform != null) {
            platform.login();
        }
    }
    public void callOtherFun(int code,Map<String, Object> map)
    {
        if(platform != null){
            platform.otherFun(code,map);
        }
    }
}
