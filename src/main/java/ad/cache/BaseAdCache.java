/*
 * Keeps a price-sorted cache of loaded ads for one ad slot and serves the best one on show.
 * loadNextBatch asks AdRequester for a sequence of batches, and loadAd sends every bean in a batch
 * to the loader at once. Each reply comes back through cacheListener and bumps completedCount.
 * When the count reaches totalAdCount, or TimeoutTimer fires first, results go to biddingAds or
 * normalAds. The code then loads the next batch, prices the bids and prunes cheaper queued beans,
 * or merges everything into cachedAds. A show that finds the cache empty sets afterLoadingShow,
 * and that pending show runs when the merge finishes or is reported through onLoadFail.
 */
package ad.cache;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kc.openset.OSETBaseListener;
import com.kc.openset.ad.AdRequestMode;
import com.kc.openset.bean.state.LoadState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.ads.core.AppConfig;
import sdk.ads.core.user.UserData;
import sdk.ads.core.log.Logger;

public abstract class BaseAdCache {
    private static final String TAG = "ssAd-BaseAdCache";
    /**
     * Set by loadNextBatch when a sequence request starts; onLoadFail and mergeAndSortCache log
     * the elapsed time against it.
     */
    public long startTime;
    /**
     * Weakly held so the cache does not keep a finished Activity alive; loadAd passes null to the
     * loader once it has been collected.
     */
    public WeakReference<Activity> activityRef;
    public Context appContext;
    public OSETBaseListener videoListener;
    public AdRequestMode adType;
    /**
     * Created per sequence in requestAdSequence, so loadAd must not run before a sequence has
     * arrived.
     */
    public TimeoutTimer timeoutTimer;
    /**
     * Batches still waiting to load. Each one is polled before it is loaded, so the head is never
     * the batch in flight. resetState sets it to null.
     */
    public Queue<AdBatch> pendingQueue;
    public boolean initialized = false;
    public boolean hasError = false;
    public String advertId = "";
    /**
     * Staging list for bid results of the current round; mergeAndSortCache empties it into
     * cachedAds.
     */
    public final List<CacheItem> biddingAds = new ArrayList<>();
    /**
     * Staging list for non-bidding results of the current round, merged the same way as
     * biddingAds.
     */
    public final List<CacheItem> normalAds = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a show waits on a load. mergeAndSortCache then shows an ad, and onLoadFail passes
     * the error to the listener only while it is set.
     */
    public boolean afterLoadingShow = false;
    /**
     * Activity that a waiting show should use once loading completes.
     */
    public WeakReference<Activity> pendingActivityRef;
    /**
     * -2 means no bid has been priced yet. processPendingQueue relies on that value to tell
     * whether bidding produced anything.
     */
    public int highestPrice = -2;
    /**
     * Number of beans in the batch now loading; a batch counts as finished when completedCount
     * reaches it.
     */
    public int totalAdCount = 0;
    /**
     * Ads ready to show, sorted by descending price and never larger than maxCacheSize after a
     * trim.
     */
    public final List<CacheItem> cachedAds = new ArrayList<>();
    public int maxCacheSize = 5;
    public int timeOut = 6000;

    /**
     * Beans of the current batch that have not answered yet, keyed by posId; the timeout log
     * prints what is left.
     */
    public ArrayList<AdBean> requestedAds = new ArrayList<>();
    public boolean isLoadingCache = false;
    /**
     * Counts successes and failures in the current batch. It is reset to 0 whenever a batch
     * completes or a new round starts.
     */
    public final AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Set on any successful load and cleared when a round is merged or bidding completes.
     */
    public final AtomicBoolean hasSuccessData = new AtomicBoolean(false);
    public abstract AdLoader createAdLoader();
    public AdLoader adLoader;
    /**
     * createAdLoader is called from the base constructor, so a subclass's implementation runs
     * before that subclass's own field initializers.
     */
    public BaseAdCache() {
        Logger.debug(TAG, "BaseRewardCache初始化===========================================================");
        adLoader = createAdLoader();
    }
    /**
     * Order matters: resetState cancels the timer and drops the listener before destroyCachedAds
     * releases the loader and destroys the cached holders.
     */
    public void releaseCache() {
        Logger.info(TAG, "清理缓存/移除监听");
        resetState();
        destroyCachedAds();
    }
    /**
     * Clears all per-load bookkeeping and the listener. It leaves cachedAds and adLoader alone,
     * which destroyCachedAds handles.
     */
    public final void resetState() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        pendingQueue = null;
        biddingAds.clear();
        normalAds.clear();
        requestedAds.clear();
        completedCount.set(0);
        hasSuccessData.set(false);
        totalAdCount = 0;
        highestPrice = -2;
        isLoadingCache = false;
        afterLoadingShow = false;
        pendingActivityRef = null;
        videoListener = null;
    }
    /**
     * Sent with each sequence request so the server can tell which kind of ad source is asking.
     */
    public abstract int getAdSourceType();
    /**
     * Single callback shared by every load in a batch. Each reply removes its posId from
     * requestedAds, counts toward completion, and is then routed by the current adType.
     */
    public final CacheListener cacheListener = new CacheListener() {
        @Override
        public void onSuccess(CacheItem cacheItem) {
            removeRequestedAd(cacheItem.getPosId(), LoadState.NORMAL);
            Logger.info(TAG, "广告加载成功->" +cacheItem );
            completedCount.getAndAdd(1);
            Logger.info(TAG, "onSuccess"+"已加载的广告数量 = " + completedCount.get() + " 总共要加载的广告数量 = "+ totalAdCount);
            hasSuccessData.set(true);
            // BIDDING results go to the bid path; every other mode, including FP and
            // BIDDING_WITH_NORMAL, stages as a normal ad.
            switch (adType) {
                case BIDDING:
                    onBiddingAdLoaded(cacheItem);
                    break;
                default:
                    onNormalAdLoaded(cacheItem);
                    break;
            }
        }

        @Override
        public void onFail(String requestId, String posId) {
            for (AdBean bean : requestedAds) {
                if(Objects.equals(bean.getPosId(), posId)){
                    Logger.info(TAG, "广告加载失败->" + bean);
                }

            }
            removeRequestedAd(posId, LoadState.NOAD);
            Logger.info(TAG, "广告数据状态=" + adType + " posid=" + posId + " requestId=" +requestId);
            completedCount.getAndAdd(1);
            Logger.info(TAG, "onFail"+"已加载的广告数量 = " + completedCount.get() + " 总共要加载的广告数量 = "+ totalAdCount);

            // Unlike onSuccess, a failure under any mode other than the four listed is counted but
            // triggers no completion check.
            switch (adType) {
                case BIDDING:
                    onBiddingFail();
                    break;
                case FP:
                case NORMAL:
                case BIDDING_WITH_NORMAL:
                    onNormalFail();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fetches the ad sequence for advertId. On success it sets the queue, mode, timeout and cache
     * limit for this round, then loads the first batch. A request failure goes straight to
     * onLoadFail with the server's code.
     */
    public final void requestAdSequence() {

        Map<String, Object> params = new HashMap<>();
        params.put("app\u212aey", AppConfig.appKey);
        params.put("advertId", advertId);
        params.put("userId", UserData.userId);
        AdRequester.getInstance().request(
                getAdSourceType(),
                appContext, "https://ad-api.example/ad/sdk/sequence/v4/",
                advertId, params,
                new AdRequester.RequestCallback() {
                    @Override
                    public void onSuccess(AdSequence sequence) {
                        pendingQueue = sequence.getBatchQueue();
                        adType = sequence.getAdType();
                        // A missing or non-positive timeout becomes 6000 ms.
                        timeOut = (sequence.getTimeOut() > 0) ? sequence.getTimeOut() : 6000;
                        // A cache size of zero or less falls back to 5, since sortAndTrimCache
                        // would empty the whole cache and loadNextBatch would never load.
                        maxCacheSize = (sequence.getMaxCacheSize() > 0) ? sequence.getMaxCacheSize() : 5;
                        // The tick interval equals the total time, so the timer is used only for
                        // its onFinish.
                        timeoutTimer = new TimeoutTimer(timeOut,timeOut);
                        Logger.info(TAG, "load->超时时间timeOut=" + timeOut);
                        // An empty queue means nothing matched this slot, reported as S70002.
                        AdBatch firstBatch = pendingQueue.poll();
                        if (firstBatch == null) {
                            onLoadFail("S70002", "未能匹配到合适的广告");
                            return;
                        }
                        if(adType == AdRequestMode.BIDDING){
                            Logger.info(TAG, "加载竞价广告");
                        }else {
                            Logger.info(TAG, "加载串优/普通广告");
                        }

                        loadAd(firstBatch);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMessage) {
                        onLoadFail(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Starts the timeout and then dispatches every bean in the batch at the same time. All replies
     * flow into cacheListener through the loader.
     */
    public final void loadAd(AdBatch batch) {
        Logger.info(TAG, "loadAd->开始加载广告并开启超时定时器");
        timeoutTimer.start();
        if (adLoader == null) {
            // A loader made after a release gets the ad slot and listener set on the cache.
            adLoader = createAdLoader();
            adLoader.setAdvertId(advertId);
            adLoader.setListener(videoListener);
        }
        // The batch's own mode overrides the sequence mode, so one sequence can mix bidding and
        // normal batches.
        adType = batch.getAdType();
        Queue<AdBean> adBeans = batch.getBeans();
        Iterator<AdBean> iterator = adBeans.iterator();

        // Size and copy are taken before the loop, because the loop drains the batch queue as it
        // dispatches.
        totalAdCount = adBeans.size();
        requestedAds = new ArrayList<AdBean>(adBeans);
        while (iterator.hasNext()) {
            AdBean sortBean = iterator.next();
            // Each bean is removed from the batch as it is sent, so the batch ends empty once
            // every load has started.
            iterator.remove();
            Logger.info(TAG, "执行并发加载广告 sortBean = " + sortBean);
            sortBean.setUserId(UserData.userId);
            onBeforeLoad(sortBean);
            adLoader.load(sortBean, activityRef == null ? null : activityRef.get(), appContext);
        }
    }
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Removes every bean with a matching posId; the reason argument is not used in the removal.
     */
    public final void removeRequestedAd(String posId, LoadState reason) {
        Iterator<AdBean> iterator = requestedAds.iterator();
        while (iterator.hasNext()) {
            AdBean bean = iterator.next();
            if (Objects.equals(bean.getPosId(), posId)) {
                iterator.remove();
            }
        }
    }
    /**
     * Decides what follows a finished batch. Bidding mode, or a round with no normal ads, moves on
     * to the next queued batch or finishes with what bids exist. A round that staged normal ads
     * merges at once and drops the rest of the queue.
     */
    public final void loadNextAd() {
        completedCount.set(0);
        if (adType == AdRequestMode.BIDDING || normalAds.isEmpty()) {
            // Relies on pendingQueue set by requestAdSequence; once nothing is queued, only staged
            // bids can still produce a result.
            if (pendingQueue.isEmpty()) {
                if (!biddingAds.isEmpty()) {
                    mergeAndSortCache();
                } else {
                    Logger.info(TAG, "normalAdFail" + adType + "-广告加载失败");
                    onLoadFail("S70002", "未能匹配到合适的广告");
                }
            } else {
                loadAd(pendingQueue.poll());
            }
        } else {
            mergeAndSortCache();
        }
    }
    /**
     * Ends a load round without ads. The error reaches videoListener only when a show is waiting,
     * otherwise it is only logged.
     */
    public final void onLoadFail(String errorCode, String errorMsg) {
        long end = System.currentTimeMillis();
        Logger.info(TAG, "执行时间->结束时间 = " + end);
        Logger.info(TAG, "执行时间->时间差 = " + (end - startTime));
        Logger.info(TAG, "没有请求到广告，错误信息 errorCode=" + errorCode + " errorMessage=" + errorMsg);
        Logger.info(TAG, "是否回调下游判断信息 osetVideoListener=" + videoListener + " afterLoadingShow="+afterLoadingShow);
        if (null != videoListener) {
            if(afterLoadingShow){
                Logger.debug(TAG, "回调给下游");
                videoListener.onError(errorCode, errorMsg);
            }

        }
        // Clearing both flags lets the next loadNextBatch or show start a fresh round.
        isLoadingCache = false;
        afterLoadingShow = false;
    }

    public final void reportCacheReplace(Object adData, String oldPosId, int oldPrice, String newPosId) {
    }

    /**
     * Finishes a round. It moves both staging lists into cachedAds, drops expired ads, sorts and
     * trims, unlocks loading, and then serves a show that was waiting.
     */
    public final void mergeAndSortCache() {
        // Resets the bid marker so the next round starts with no priced bid.
        highestPrice = -2;
        hasSuccessData.set(false);
        Logger.info(TAG, "缓存前缓存集合数据->" + cachedAds);
        cachedAds.addAll(biddingAds);
        cachedAds.addAll(normalAds);
        biddingAds.clear();
        normalAds.clear();
        Logger.info(TAG, "排序前缓存广告信息"+cachedAds);
        sortAndTrimCache();
        Logger.info(TAG, "排序后缓存广告信息"+cachedAds);
        isLoadingCache = false;
        long end = System.currentTimeMillis();
        Logger.info(TAG, "执行时间->结束时间 = " + end);
        Logger.info(TAG, "执行时间->时间差 = " + (end - startTime));

        Logger.info(TAG, "是否播放广告 afterLoadingShow="+afterLoadingShow + " weakReference="+pendingActivityRef );
        // afterLoadingShow is cleared before showing, so a show that finds the cache empty again
        // can start another load.
        if (afterLoadingShow && pendingActivityRef != null) {
            afterLoadingShow = false;
            Activity activity = pendingActivityRef.get();
            // isDestroyed exists only from API 17, so older devices check isFinishing alone; a
            // gone Activity fails with S70009.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if ( activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    Logger.info(TAG, "Activity已关闭1");
                    onLoadFail("S70009","Activity已关闭");
                }else {
                    Logger.info(TAG, "准备播放广告1");
                    showAdInternal(activity,false);
                }
            }else {
                if(activity == null || activity.isFinishing()){
                    Logger.info(TAG, "Activity已关闭2");
                    onLoadFail("S70009","Activity已关闭");
                }else {
                    Logger.info(TAG, "准备播放广告2");
                    showAdInternal(activity,false);
                }
            }
        }
    }
    /**
     * One-shot timer: onFinish after timeOut ms hands off to onLoadTimeout, and each cancel in the
     * completion paths stops it.
     */
    public class TimeoutTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        public TimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            onLoadTimeout();
        }
    }

    /**
     * Forces the current batch to complete. Setting completedCount to totalAdCount makes the
     * handlers below take their finished branch: with 3 beans and 1 reply, the count becomes 3.
     */
    public final void onLoadTimeout() {
        Logger.info(TAG, "广告加载超时"+" 超时请求广告数据=" + requestedAds);
        completedCount.set(totalAdCount);
        // Stops loads still in flight, so late replies are not expected for this batch.
        adLoader.cancel();

        // Staged results are finished with a null item, which adds nothing; with none staged, the
        // mode's fail path moves to the next batch.
        switch (adType) {
            case BIDDING:
                if(biddingAds.isEmpty()){
                    onBiddingFail();
                }else {
                    onBiddingAdLoaded(null);
                }
                break;
            case FP:
            case NORMAL:
            case BIDDING_WITH_NORMAL:
                if (normalAds.isEmpty()) {
                    onNormalFail();
                } else {
                    onNormalAdLoaded(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Waits until every bean has answered. With 3 beans and two failures, 2 < 3 keeps waiting; the
     * third reply continues.
     */
    public final void onNormalFail() {
        if (completedCount.get() < totalAdCount) {
            Logger.info(TAG, "normalAdFail" + " 广告加载失败，但是还有在加载中的广告，继续等待");
        } else {
            Logger.info(TAG, "normalAdFail" + " 广告加载失败，本次所有并发加载的广告全部结束");
            // 全部加载结束 如果有数据就合并
            timeoutTimer.cancel();
            loadNextAd();
        }
    }

    /**
     * A null info is how the timeout finishes a round; otherwise the item is staged first and the
     * merge waits for the rest of the batch.
     */
    public final void onNormalAdLoaded(CacheItem info) {
        if(info != null){
            normalAds.add(info);
        }

        if (completedCount.get() < totalAdCount) {
            return;
        }
        // The reset comes before the merge so a later batch counts from zero.
        completedCount.set(0);
        timeoutTimer.cancel();

        Logger.info(TAG, (info != null ? info.getAdId(): "null")+"广告暂存结束,当前暂存的广告数量为"+normalAds.size());
        mergeAndSortCache();
    }

    /**
     * When the batch is done, any staged bids go to pricing; with none, the next batch is loaded.
     */
    public final void onBiddingFail() {
        if (completedCount.get() < totalAdCount) {
            Logger.info(TAG, "biddingAdFail：当前还有正在加载的竞价广告。继续等待");
        } else {
            completedCount.set(0);
            timeoutTimer.cancel();
            Logger.info(TAG, "biddingAdFail：竞价结束，并且最后一次返回的竞价广告是失败的");
            if (!biddingAds.isEmpty()) {
                Logger.info(TAG, "biddingAdFail：竞价结束，有竞价广告数据 = " + biddingAds);
                processBiddingResults();
            }else {
                loadNextAd();
            }
        }
    }

    /**
     * Only items accepted by isSupportedBidding are staged. With the base version returning false,
     * every bid is dropped unless a subclass overrides it.
     */
    public final void onBiddingAdLoaded(CacheItem info) {
        if (info != null) {
            if (isSupportedBidding(info)) {
                Logger.info(TAG, "缓存竞价广告->" + info);
                biddingAds.add(info);
            } else {
                Logger.debug(TAG, "非当前支持的竞价广告->" + info);
            }
        }
        // Greater-or-equal covers the timeout, which sets the count to the total before calling
        // with null.
        if (completedCount.get() >= totalAdCount) {
            Logger.info(TAG, "竞价广告加载结束，当前竞价的数据->" + biddingAds);
            Logger.info(TAG, "竞价广告加载结束，开始比价");
            completedCount.set(0);
            hasSuccessData.set(false);
            timeoutTimer.cancel();
            Logger.info(TAG, "重置标记状态 mAtoTaskCompletedNumber="+completedCount.get() + " mAtoHasSuccessData=" + hasSuccessData.get());
            processBiddingResults();
        }
    }
    /**
     * Hook for subclasses deciding which bid results may enter biddingAds.
     */
    public boolean isSupportedBidding(CacheItem cacheItem) {
        return false;
    }

    /**
     * Prices every staged bid so highestPrice ends at the best bid, then prunes the pending queue
     * against it.
     */
    public final void processBiddingResults() {
        Iterator<CacheItem> iterator = biddingAds.iterator();
        while (iterator.hasNext()) {
            compareBiddingAd(iterator, iterator.next());
        }
        Logger.info(TAG, "所有竞价数据都处理成功，竞价数据和普通/串优数据比较");
        processPendingQueue();
    }

    /**
     * Drops queued beans that cannot beat the best bid, then loads what remains. Example: best bid
     * 50, a batch priced 50, 40 and 60 keeps only the 60 bean.
     */
    public final void processPendingQueue() {
        if (pendingQueue != null && !pendingQueue.isEmpty()) {
            Iterator<AdBatch> sortBatchIterator = pendingQueue.iterator();
            while (sortBatchIterator.hasNext()) {
                AdBatch sortBatch = sortBatchIterator.next();
                Queue<AdBean> sortQueueList = sortBatch.getBeans();
                Iterator<AdBean> iterator = sortQueueList.iterator();
                while (iterator.hasNext()) {
                    AdBean sortBean = iterator.next();
                    // At or below removes ties too, since an equal price adds nothing over the bid
                    // already held.
                    if (sortBean.getPrice() <= highestPrice) {
                        Logger.info(TAG, "移除价格低的广告=" + sortBean);
                        iterator.remove();
                    }
                }
                // A batch left with no beans is dropped so it is never loaded empty.
                if (sortQueueList.isEmpty()) {
                    Logger.info(TAG, "当前数组所有广告移除=" + sortQueueList);
                    sortBatchIterator.remove();
                }
            }
            Logger.info(TAG, "剩余数据=" + pendingQueue);
            // With nothing left to load, loadNextAd merges the staged bids.
            if (pendingQueue.isEmpty()) {
                loadNextAd();
            }else {
                loadAd(pendingQueue.poll());
            }

        } else {
            // No queue to check: merge if a bid was priced, otherwise report S70005.
            if (highestPrice != -2) {
                mergeAndSortCache();
            } else {
                onLoadFail("S70005", "数据异常");
            }
        }
    }
    /**
     * Writes the parsed price back to the item and raises highestPrice when it is higher. The
     * iterator must be the one positioned on info, since a parse failure removes info through it.
     */
    public final void applyBiddingPrice(String priceStr, Iterator<CacheItem> iterator, CacheItem info) {
        // An empty price string changes nothing and keeps the item.
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                int ecpm = Integer.parseInt(priceStr);
                info.setPrice(ecpm);
                Logger.info(TAG, info.getAdId() + "当前广告价格=" + ecpm + " 上次广告价格=" + highestPrice);

                // Keeps the maximum: bids priced 30 then 50 then 40 leave highestPrice at 50.
                if (ecpm >= highestPrice) {
                    highestPrice = ecpm;
                }
            } catch (Exception e) {
                Logger.info(TAG, "价格异常，竞价失败" + e.getMessage() + " ecpmStr=" + priceStr + " info=" + info);
                iterator.remove();
            }
        }
    }
    public final void compareBiddingAd(Iterator<CacheItem> iterator, CacheItem info) {
        info.getAdId().hashCode();
        Logger.info(TAG, "当前最高价=" + highestPrice + " 参与比价价格=" + info.getPrice() + " 参与比价广告信息=" + info);
        // Each bid is priced at the price its loader gave the item, so highestPrice becomes the best
        // bid. Later filtering then drops queued beans priced at or below it.
        applyBiddingPrice(String.valueOf(info.getPrice()), iterator, info);
        Logger.info(TAG, "竞价后价格"+highestPrice);
    }
    /**
     * Removes and destroys items whose holder reports them invalid, sorts the rest by descending
     * price, then destroys the cheapest until the size limit holds.
     */
    public final void sortAndTrimCache() {
        Iterator<CacheItem> iterator = cachedAds.iterator();
        while (iterator.hasNext()) {
            CacheItem info = iterator.next();
            // Items that are no longer valid are removed and destroyed before sorting.
            if (!info.getAdHolder().isValid(info.getAdData(), info.getAdConfig())) {
                Logger.info(TAG, "缓存的广告已过期，从缓存中移除广告->" + info);
                iterator.remove();
                info.getAdHolder().destroy();
            }
        }
        // o2 minus o1 gives descending order: prices 10, 40, 25 become 40, 25, 10.
        Collections.sort(cachedAds, new Comparator<CacheItem>() {
            @Override
            public int compare(CacheItem o1, CacheItem o2) {
                return o2.getPrice() - o1.getPrice();
            }
        });
        // The last element is the cheapest after sorting. With maxCacheSize 5 and 7 items, the two
        // lowest-priced are removed.
        while (cachedAds.size() > maxCacheSize) {
            CacheItem minItem = cachedAds.get(cachedAds.size() - 1);
            CacheItem maxItem = cachedAds.get(0);
            if (minItem.isBidding()) {
                reportCacheReplace(minItem.getAdData(), minItem.getAdId(), maxItem.getPrice(), maxItem.getAdId());
            }
            cachedAds.remove(minItem);
            minItem.getAdHolder().destroy();
        }
    }

    /**
     * Releases the loader and destroys every cached holder; pending main-handler callbacks are
     * dropped first.
     */
    public final void destroyCachedAds() {
        mainHandler.removeCallbacksAndMessages(null);
        if (adLoader != null) {
            adLoader.release();
            // loadAd creates a new loader, so a released one is never used again.
            adLoader = null;
        }
        for (CacheItem info : cachedAds) {
            info.getAdHolder().destroy();
        }
        // Only when the cache was already empty does a fresh sequence request start here; loadAd
        // later rebuilds the loader released above.
        if (cachedAds.isEmpty()) {
            if (needsMoreCache()) {
                loadNextBatch();
            }
        }
        // The destroyed ads leave the cache, so no later show serves them.
        cachedAds.clear();
    }

    /**
     * Hands the view group to each cached holder and returns this for chaining.
     */
    public BaseAdCache attachToView(ViewGroup viewGroup) {
        for (CacheItem info : cachedAds) {
            info.getAdHolder().attachTo(viewGroup);
        }
        return this;
    }

    /**
     * A null Activity is ignored with a warning. When more caching is wanted, an existing Activity
     * is kept unless it was collected, destroyed or is finishing; otherwise the new one always
     * replaces it.
     */
    public BaseAdCache setActivity(Activity activity) {
        if (activity == null) {
            Logger.warn(TAG, "activity不能为空");
            return this;
        }

        if (needsMoreCache()) {
            if (activityRef == null || activityRef.get() == null) {
                activityRef = new WeakReference<>(activity);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed()) {
                    activityRef = new WeakReference<>(activity);
                } else if (activityRef.get().isFinishing()) {
                    activityRef = new WeakReference<>(activity);
                }
            }
        } else {
            activityRef = new WeakReference<>(activity);
        }
        // The application context is taken from the stored Activity and outlives it for loads and
        // requests.
        appContext = activityRef.get().getApplicationContext();
        return this;
    }
    /**
     * Hook deciding whether to refill after a show. The base version always does, which also
     * changes how setActivity and destroyCachedAds behave.
     */
    public boolean needsMoreCache() {
        return true;
    }
    /**
     * Hook called on each bean just before the loader receives it.
     */
    public void onBeforeLoad(AdBean bean) {
    }
    /**
     * Applies the listener to ads already cached and to the current loader; a loader created later
     * in loadAd takes videoListener.
     */
    public BaseAdCache setListener(OSETBaseListener listener) {
        videoListener = listener;
        for (CacheItem info : cachedAds) {
            info.getAdHolder().setListener(listener);
        }
        if (adLoader != null) {
            adLoader.setListener(listener);
        }
        return this;
    }

    /**
     * An empty id is ignored, so the previous slot id stays in use.
     */
    public BaseAdCache setAdvertId(String advertId) {
        if (TextUtils.isEmpty(advertId)) {
            return this;
        }
        this.advertId = advertId;
        if (adLoader != null) {
            adLoader.setAdvertId(advertId);
        }
        return this;
    }

    /**
     * Public entry point for showing; it passes true as the first-show flag.
     */
    public void show(Activity activity) {
        showAdInternal(activity, true);
    }

    /**
     * Shows the highest-priced cached ad, or starts a load and shows when it completes. Each
     * recursive call removes one item, so retries end when the cache empties and the load path
     * takes over.
     */
    public final void showAdInternal(Activity activity, boolean isFirstShow) {
        Logger.debug(TAG, "showAd ： 进入方法");
        Logger.debug(TAG, "showAd ： activity=" + activity);
        setActivity(activity);
        if (cachedAds.isEmpty()) {
            pendingActivityRef = new WeakReference<>(activity);

            // A second show while one is waiting only refreshes the pending Activity and returns
            // without a second load.
            if (afterLoadingShow) {
                Logger.info(TAG, "请勿重复调用showAd方法");
                return;
            }
            Logger.debug(TAG, "没有缓存的广告，重新加载广告");
            afterLoadingShow = true;
            loadNextBatch();
            return;
        }
        Logger.info(TAG, "showAd ： 播放前缓存的数据=" + cachedAds);
        // Index 0 is the highest price because the cache is kept sorted.
        CacheItem info = cachedAds.get(0);
        cachedAds.remove(0);

        // Incomplete entries are skipped by trying the next one.
        if (info == null || info.getAdHolder() == null || info.getAdData() == null) {
            showAdInternal(activity, isFirstShow);
            return;
        }
        if (info.isBidding()) {
            onBiddingSuccess(info);
        }
        Logger.info(TAG, "showAd 广告数据： " + info);
        // A false result means the holder did not show, so the next cached ad is tried with the
        // same Activity.
        boolean triedToShow = info.getAdHolder().showAd(activity, info.getAdData(), info.getAdConfig());
        if (!triedToShow) {
            Logger.info(TAG, "展示下一条广告");
            showAdInternal(activity, true);
            return;
        }
        Logger.info(TAG, "showAd ： 播放后缓存的数据=" + cachedAds);
        Logger.info(TAG, "startLoad： " + isFirstShow + cachedAds);

        // After a show the cache either refills or, when no refill is wanted, discards the
        // remaining ads.
        if (needsMoreCache()) {
            Logger.info(TAG, "startLoad：" + "继续缓存广告");
            loadNextBatch();
        } else {
            for (CacheItem cacheItem : cachedAds){
                if (cacheItem.isBidding()) {
                    reportCacheReplace(cacheItem.getAdData(),cacheItem.getAdId(),info.getPrice(),info.getAdId());
                }
            }
            cachedAds.clear();
            Logger.info(TAG, "startLoad：" + "清除所有缓存数据 mCacheSortList+" + cachedAds);
        }
    }
    public final void onBiddingSuccess(CacheItem info) {
        Logger.info(TAG, "biddingSuccess = " + info);
        String posId = info.getAdId();
        int priceAdd = Math.max(info.getPrice() - 1, 0);
    }

    /**
     * Starts a new load round unless a guard stops it. An empty slot id fails with S70006, a full
     * cache returns quietly, and a request already in flight returns.
     */
    public void loadNextBatch() {
        Logger.printDivider();
        if(TextUtils.isEmpty(advertId)){
            Logger.debug(TAG, "广告位id为空"+advertId);
            onLoadFail("S70006", "广告位id为空");
            return;
        }
        // Full means at least maxCacheSize ads; no request is made.
        if (cachedAds.size() >= maxCacheSize) {
            Logger.debug(TAG, "缓存的广告数量达到最大值");
            Logger.printDivider();
            return;
        }
        // This flag keeps a single sequence request in flight; it is cleared by onLoadFail,
        // mergeAndSortCache and resetState.
        if (isLoadingCache) {
            Logger.debug(TAG, "正在加载并缓存视频，请勿重复请求");
            return;
        }
        isLoadingCache = true;
        Logger.debug(TAG, "开始加载广告");
        // Recorded so onLoadFail and mergeAndSortCache can log how long the round took.
        startTime = System.currentTimeMillis();
        Logger.info(TAG, "执行时间->开始时间 = " + startTime);
        requestAdSequence();
    }
}
