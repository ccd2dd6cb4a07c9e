/*
 * Defines how a cache shows, validates, attaches and destroys one loaded ad, and how it hands the
 * ad a listener.
 */
package ad.cache;

import android.app.Activity;
import android.view.ViewGroup;

import com.kc.openset.OSETBaseListener;

/**
 * 持有一条已加载的广告，负责展示和销毁
 */
public interface AdHolder {
    /** @return 是否已展示 */
    boolean showAd(Activity activity, Object adData, Object adConfig);

    boolean isValid(Object adData, Object adConfig);

    void destroy();

    void attachTo(ViewGroup viewGroup);

    void setListener(OSETBaseListener listener);
}
