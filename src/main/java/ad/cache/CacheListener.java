/*
 * Receives a loaded cache item, or the request id and posId of a failed load.
 */
package ad.cache;

/**
 * 广告加载结果回调
 */
public interface CacheListener {
    void onSuccess(CacheItem cacheItem);

    void onFail(String requestId, String posId);
}
