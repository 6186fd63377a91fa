/*
 * Delivers a failed game-info result to the loader's callback; it is posted with runOnUiThread, so
 * onGameInfoFail runs on the UI thread.
 */
package sdk.review.new_;

public class GameInfoFailTask implements Runnable{
    public final GameInfoLoader loader; // 实例对象
    public final int code;              // 异常代码
    public final String message;        // 异常内容
    public GameInfoFailTask (GameInfoLoader loader,int code,String message){
        this.loader=loader;
        this.code=code;
        this.message=message;
    }
    @Override
    public void run() {
        if (loader.callback != null) {
            loader.callback.onGameInfoFail(code, message);
        }
    }
}
