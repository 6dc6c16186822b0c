package cn.rongcloud.im.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RetrofitUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Null values are written as JSON null, so every key put into the map reaches the server.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private RetrofitUtil() {
    }

    /**
     * The map as a JSON object body, e.g. {"password":"123456"}. A null map gives {}.
     */
    public static RequestBody createJsonRequest(Map<String, Object> map) {
        String json = GSON.toJson(map != null ? map : new HashMap<String, Object>());
        return RequestBody.create(JSON, json);
    }
}
