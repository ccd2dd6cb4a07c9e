/*
 * Fetches an ad sequence from the ad server and parses it into batches of ad requests. Each
 * request call starts a new thread, POSTs the caller's params plus adSourceType as JSON, and reads
 * a JSON answer whose code must be "0". parseSequence then turns the answer's data object into an
 * AdSequence. Success, and each failure the code catches, is posted to the main looper, so
 * callbacks run on the main thread, never on the worker.
 */
package ad.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.ad.AdRequestMode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import sdk.ads.core.log.Logger;

/**
 * 向广告服务器请求广告序列，在子线程请求，在主线程回调
 */
public class AdRequester {
    private static final String TAG = "ssAd-AdRequester";
    /** 网络、HTTP或解析失败时回调的错误码 */
    public static final String REQUEST_FAIL = "S70001";
    /**
     * One shared instance; the class has no fields besides constants, so concurrent calls share no
     * state.
     */
    private static final AdRequester INSTANCE = new AdRequester();

    public interface RequestCallback {
        void onSuccess(AdSequence sequence);

        void onFail(String errorCode, String errorMessage);
    }

    public static AdRequester getInstance() {
        return INSTANCE;
    }

    /**
     * The entries of params become the JSON body; adSourceType is then put on top, replacing any
     * entry of that name.
     */
    public void request(final int adSourceType, Context context, final String url, final String advertId,
                        final Map<String, Object> params, final RequestCallback callback) {
        // The Handler is bound to the main looper, not the caller's, so callbacks land on the main
        // thread whatever thread calls request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call runs on a fresh thread, so the answers of concurrent calls can arrive in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject(params);
                    body.put("adSourceType", adSourceType);
                    Logger.info(TAG, "请求广告序列 advertId=" + advertId + " url=" + url);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The body is written as UTF-8 to match the declared charset, and the stream
                    // is closed before the response is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Any status other than 200, including other 2xx codes, becomes an exception
                    // and so ends as REQUEST_FAIL in the catch below.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + connection.getResponseCode());
                    }
                    JSONObject answer;
                    try (InputStream in = connection.getInputStream()) {
                        // The whole answer is read into memory and parsed as one JSON object; a
                        // body that is not JSON throws and ends as REQUEST_FAIL.
                        answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    // A missing code also fails this check. The server's code and msg go to onFail
                    // unchanged, not as REQUEST_FAIL.
                    final String code = answer.optString("code");
                    if (!"0".equals(code)) {
                        fail(mainHandler, callback, code, answer.optString("msg"));
                        return;
                    }
                    // A code of "0" without a well-formed data object throws here and is reported
                    // as REQUEST_FAIL.
                    final AdSequence sequence = parseSequence(answer.getJSONObject("data"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(sequence);
                        }
                    });
                } catch (Exception e) {
                    // Network errors, bad HTTP status, JSON errors and unknown enum names all end
                    // here.
                    Logger.info(TAG, "请求广告序列失败 " + e);
                    fail(mainHandler, callback, REQUEST_FAIL, "请求广告序列失败:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Posts onFail to the main looper, so failures reach the callback on the same thread as
     * successes.
     */
    private static void fail(Handler mainHandler, final RequestCallback callback, final String code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, message);
            }
        });
    }

    /**
     * Each entry of batches becomes an AdBatch, and both beans and batches keep the array order.
     * posId and price are required; bidding is false when absent. Every adType must match an
     * AdRequestMode constant name exactly, or valueOf throws. For example,
     * {adType:NORMAL,beans:[{posId:p1,price:40}]} gives a NORMAL batch with one non-bidding bean,
     * p1 at price 40.
     */
    private static AdSequence parseSequence(JSONObject data) throws Exception {
        Queue<AdBatch> batches = new LinkedList<>();
        JSONArray batchArray = data.getJSONArray("batches");
        for (int i = 0; i < batchArray.length(); i++) {
            JSONObject batch = batchArray.getJSONObject(i);
            JSONArray beanArray = batch.getJSONArray("beans");
            Queue<AdBean> beans = new LinkedList<>();
            for (int j = 0; j < beanArray.length(); j++) {
                JSONObject bean = beanArray.getJSONObject(j);
                beans.add(new AdBean(bean.getString("posId"), bean.getInt("price"), bean.optBoolean("bidding")));
            }
            batches.add(new AdBatch(AdRequestMode.valueOf(batch.getString("adType")), beans));
        }
        // A missing adType, timeOut or maxCacheSize at sequence level throws JSONException.
        return new AdSequence(AdRequestMode.valueOf(data.getString("adType")), data.getInt("timeOut"),
                data.getInt("maxCacheSize"), batches);
    }
}
