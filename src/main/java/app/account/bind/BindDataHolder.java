/*
 * Lazily created process-wide holder for bind-related JSON and a raw cache map.
 * BindManager.fetchBindInfo passes it to FetchBindCodeTask.
 */
package app.account.bind;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BindDataHolder {
    public static BindDataHolder instance;
    public JSONObject info;
    public JSONObject data = new JSONObject();
    public HashMap cache;

    public BindDataHolder() {
        new ArrayList<>();
        cache = new HashMap();
    }

    public static BindDataHolder getInstance() {
        if (instance == null) {
            instance = new BindDataHolder();
        }
        return instance;
    }
}
