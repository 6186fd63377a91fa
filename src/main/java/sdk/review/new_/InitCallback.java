package sdk.review.new_;

import app.network.const_.HttpCallback;

/**
 * What HttpUtils.postAsync needs to finish the init request: the task that sent it, the secret
 * and IV that decrypt the answer, and the posted data that a failure hands on to the retry.
 */
public class InitCallback implements HttpCallback {
    public final InitRequestTask owner;
    public final String decryptKey;
    public final String decryptIv;
    public final String extraInfo;
    public final String extraData;

    public InitCallback(InitRequestTask owner, String decryptKey, String decryptIv, String extraInfo, String extraData) {
        this.owner = owner;
        this.decryptKey = decryptKey;
        this.decryptIv = decryptIv;
        this.extraInfo = extraInfo;
        this.extraData = extraData;
    }
}
