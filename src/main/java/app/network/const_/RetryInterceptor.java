package app.network.const_;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

//拦截器
public class RetryInterceptor implements Interceptor {

    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //如果需要的hosts地址为空，执行
        if (NeoData.getInstance().routerMap.isEmpty()) {
            //刷新DNS
            NeoData.getInstance().refreshDns();
        }
        //进行第一次请求
        Response response = chain.proceed(request);
        //当请求网络没有成功,并且重试次数小于最大重试次数 就进入循环
        int retryNum = 0;
        while (!response.isSuccessful() && retryNum < maxRetry) {
            NeoLog.d("网络请求失败，NeoDns开启" + retryNum + "  url:=" + request.url() + "    " + response.isSuccessful() + "  code=" + response.code());
            //请求失败，关闭了连接
            response.close();
            //记录出错的域名
            NeoData.getInstance().addError(request.url().host());
            retryNum++;
            //循环请求
            response = chain.proceed(request);
        }
        return response;
    }
}
