/*
 * Runs the system ping command against one host on the calling thread and reports a single number
 * to a ProgressListener. On success, that number is whatever SignatureUtils.parsePingResult
 * derives from ping's text output. The value is -1 when the host is null, ping exits non-zero, the
 * output is empty, or anything throws. A DNS lookup happens first, but only for logging.
 */
package app.download.class_;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.shield.SignatureUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PingTask implements Runnable {
    public final String host;
    public final ProgressListener callback;

    public PingTask(String host, ProgressListener callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            //通过"ping -c 5 -i 0.2 -w 2 " + host命令行指令ping地址
            if(host !=null){
                try {
                    // Resolution is only logged. An UnknownHostException is swallowed and the ping
                    // still runs, so an unresolvable host surfaces later as a non-zero exit
                    // status.
                    InetAddress address = InetAddress.getByName(host);
                    NeoLog.i("hostname:" +address.getHostName() +"ip: hostname:"+address.getHostAddress());
                }catch (UnknownHostException e){
                    NeoLog.i("startPing UnknownHostException:" + e.getLocalizedMessage());
                }
            }else {
                NeoLog.e("IP is null ");
                callback.onProgress(-1);
                return;
            }
            long start = System.currentTimeMillis();
            // Sends five echo requests 0.2 s apart within a two-second deadline. waitFor blocks
            // until ping exits.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "5", "-i", "0.2", "-w", "2", host});
            try {
            int status = process.waitFor();

            // Only exit code 0 counts as success. Any other code reports -1 without reading the
            // output at all.
            if (status == 0) {
                NeoLog.i("success:" + process.toString());
                long finish = 0;
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                String res = "";
                while ((line = reader.readLine()) != null) {
                    res += line + "\n";
                    // The time is re-measured after every line, so it ends as the time until the
                    // last output line arrived. If there is no output it stays 0, but then res is
                    // empty and -1 is sent anyway.
                    finish = System.currentTimeMillis() - start;
                }
                long elapsedTime = finish ;
                NeoLog.i("elapsedTime:" + elapsedTime + "ms");
                process.destroy();
                NeoLog.i("startPing res:" + res );
                if(res.equals("")){
                    NeoLog.e("startPing res is null !");
                    callback.onProgress(-1);
                }else {
                    callback.onProgress(SignatureUtils.parsePingResult(res));
                }

            } else {
                NeoLog.e("error status:" + process.toString());
                callback.onProgress(-1);
            }
            } finally {
                process.destroy();
            }

        } catch (Exception e) {
            NeoLog.i(e.getMessage());
            callback.onProgress(-1);
        }
    }
}
