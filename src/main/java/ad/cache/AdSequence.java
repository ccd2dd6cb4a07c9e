/*
 * Holds a parsed ad sequence: the ad type, the timeout and the maximum cache size as the server
 * sent them, and the queue of batches in server order. The queue is returned as stored, so polling
 * it consumes batches from this sequence.
 */
package ad.cache;

import com.kc.openset.ad.AdRequestMode;

import java.util.Queue;

/**
 * 广告服务器下发的广告序列，按批次依次加载
 */
public class AdSequence {
    private final AdRequestMode adType;
    private final int timeOut;
    private final int maxCacheSize;
    private final Queue<AdBatch> batchQueue;

    public AdSequence(AdRequestMode adType, int timeOut, int maxCacheSize, Queue<AdBatch> batchQueue) {
        this.adType = adType;
        this.timeOut = timeOut;
        this.maxCacheSize = maxCacheSize;
        this.batchQueue = batchQueue;
    }

    public AdRequestMode getAdType() {
        return adType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public Queue<AdBatch> getBatchQueue() {
        return batchQueue;
    }
}
