package app.network.const_;

public interface HttpCallback {

}
