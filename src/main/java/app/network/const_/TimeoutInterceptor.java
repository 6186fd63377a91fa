package app.network.const_;

import com.fenlevo.neosdk.base.NeoUrl;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        String routerName = request.url().toString();

        HashMap<String, Integer> routerMap = new HashMap<String, Integer>();
        routerMap.put(NeoUrl.emailCode(), 10);
        routerMap.put(NeoUrl.bindEmail(), 10);
        routerMap.put(NeoUrl.upgrade(), 10);

        int timeout = TimeoutInterceptor.this.getTimeout(routerName, routerMap);
        if (timeout > 0) {
            return chain.withConnectTimeout(timeout, TimeUnit.SECONDS)
                    .withReadTimeout(timeout, TimeUnit.SECONDS)
                    .withWriteTimeout(timeout, TimeUnit.SECONDS)
                    .proceed(request);
        }

        return chain.proceed(request);
    }

    private int getTimeout(String key, HashMap<String, Integer> routerMap) {
        if (routerMap.containsKey(key)) {
            return routerMap.get(key);
        } else {
            return 0;
        }

    }
}
