/*
 * Holds one batch of the ad sequence: the ad type the server gave it and its queue of ad requests,
 * in server order.
 */
package ad.cache;

import com.kc.openset.ad.AdRequestMode;

import java.util.Queue;

/**
 * 一批并发加载的广告
 */
public class AdBatch {
    private final AdRequestMode adType;
    /**
     * Stored and returned as the same queue, so polling the returned queue empties this batch.
     */
    private final Queue<AdBean> beans;

    public AdBatch(AdRequestMode adType, Queue<AdBean> beans) {
        this.adType = adType;
        this.beans = beans;
    }

    public AdRequestMode getAdType() {
        return adType;
    }

    public Queue<AdBean> getBeans() {
        return beans;
    }

    @Override
    public String toString() {
        return "AdBatch{adType=" + adType + ", beans=" + beans + '}';
    }
}
