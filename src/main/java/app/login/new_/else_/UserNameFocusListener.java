/*
 * Focus listener that only logs, at info level, whether the username field gained or lost focus;
 * it changes no view state.
 */
package app.login.new_.else_;

import android.view.View;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class UserNameFocusListener implements View.OnFocusChangeListener {

    public UserNameFocusListener(DialogHost owner) {
    }

    @Override //焦点监听接口
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){//表示得到了焦点状态
            NeoLog.i("userName Got the focus。。。。。。");
        }else{
            //点击输入框后状态变化，失去焦点
            NeoLog.i("userName Lost focus。。。。。。");
        }

    }
}
