/*
 * Defines an ad network's loader, which takes one AdBean per load call; setListener, setAdvertId,
 * cancel and release configure or stop it.
 */
package ad.cache;

import android.app.Activity;
import android.content.Context;

import com.kc.openset.OSETBaseListener;

/**
 * 广告网络的加载器，由BaseAdCache的子类通过createAdLoader()提供，结果回调给CacheListener
 */
public interface AdLoader {
    /** activity可能已被回收，此时为null */
    void load(AdBean bean, Activity activity, Context context);

    /** 丢弃还未返回的加载结果 */
    void cancel();

    void release();

    void setListener(OSETBaseListener listener);

    void setAdvertId(String advertId);
}
