// Stand-in for the ad network's loader (an ad service, not rebuilt here). A test or the example tells
// it per posId to FILL (the default), FAIL or stay SILENT; it answers on the main looper through the
// CacheListener it was built with, with a StubAdHolder for each ad that fills.
package ad.stub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.OSETBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.cache.AdBean;
import ad.cache.AdLoader;
import ad.cache.CacheItem;
import ad.cache.CacheListener;

public class StubAdLoader implements AdLoader {
    public enum Answer { FILL, FAIL, SILENT }

    private final CacheListener cacheListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Answer> answers = new HashMap<>();
    /** The holders of every ad filled, in order. */
    public final List<StubAdHolder> holders = new ArrayList<>();
    public OSETBaseListener listener;
    public String advertId;
    private int requestNumber;

    public StubAdLoader(CacheListener cacheListener) {
        this.cacheListener = cacheListener;
    }

    public StubAdLoader answer(Answer answer, String... posIds) {
        for (String posId : posIds) {
            answers.put(posId, answer);
        }
        return this;
    }

    @Override
    public void load(final AdBean bean, Activity activity, Context context) {
        final Answer answer = answers.getOrDefault(bean.getPosId(), Answer.FILL);
        final String requestId = advertId + "-" + (++requestNumber);
        if (answer == Answer.SILENT) {
            return;
        }
        handler.post(() -> {
            if (answer == Answer.FAIL) {
                cacheListener.onFail(requestId, bean.getPosId());
                return;
            }
            StubAdHolder holder = new StubAdHolder();
            holder.setListener(listener);
            holders.add(holder);
            cacheListener.onSuccess(new CacheItem(bean, holder, bean, advertId));
        });
    }

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        cancel();
        listener = null;
    }

    @Override
    public void setListener(OSETBaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }
}
