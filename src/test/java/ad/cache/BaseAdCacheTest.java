/*
 * Tests a cache built on BaseAdCache through ExampleAdCache, the scripted loader and the local
 * server, reading the cache's fields directly: cachedAds, isLoadingCache, adLoader, totalAdCount
 * and videoListener. Each test serves a sequence, scripts which posIds fail or stay silent, then
 * preloads or shows. It then checks the cached items as posId:price in cache order, the holders'
 * state and the listener's error codes. Together the tests expect the best-priced items kept in
 * descending price order, batches tried in order until one yields ads, silent loads ended by the
 * timeout, and release destroying cached ads and building a new loader.
 */
package ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.kc.openset.OSETBaseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.cache.AdCacheExample.ExampleAdCache;
import ad.stub.StubAdHolder;
import ad.stub.StubAdLoader;
import ad.stub.StubAdServer;
import sdk.ads.core.AppConfig;
import sdk.ads.core.user.UserData;

@RunWith(RobolectricTestRunner.class)
public class BaseAdCacheTest {
    /**
     * One server per test, started in setUp; each test serves its own sequence before loading.
     */
    private final StubAdServer server = new StubAdServer();
    private final List<String> errors = new ArrayList<>();
    /**
     * Only the code is recorded, so the error test compares codes alone.
     */
    private final OSETBaseListener listener = (code, message) -> errors.add(code);
    private Activity activity;
    private ExampleAdCache cache;
    private StubAdLoader loader;

    @Before
    public void setUp() throws Exception {
        server.start();
        AppConfig.appKey = "key";
        UserData.userId = "u1";
        // setup() drives the activity to resumed, so it counts as open until a test finishes it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cache = new ExampleAdCache();
        cache.setAdvertId("a1").setActivity(activity).setListener(listener);
        // The cache builds its own loader; the cast relies on ExampleAdCache returning a
        // StubAdLoader.
        loader = (StubAdLoader) cache.adLoader;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serve(String mode, int maxCacheSize, String... batches) throws Exception {
        // Every sequence here uses timeOut 3000, which the silent-batch test idles past.
        server.serve("a1", "{adType:" + mode + ",timeOut:3000,maxCacheSize:" + maxCacheSize
                + ",batches:[" + String.join(",", batches) + "]}");
    }

    /** Beans are written posId:price; those of a BIDDING batch are bids. */
    private static String batch(String mode, String... beans) {
        List<String> json = new ArrayList<>();
        for (String bean : beans) {
            String[] posIdAndPrice = bean.split(":");
            // For example, "p2:30" in a NORMAL batch becomes {posId:p2,price:30,bidding:false}.
            json.add("{posId:" + posIdAndPrice[0] + ",price:" + posIdAndPrice[1] + ",bidding:" + mode.equals("BIDDING") + "}");
        }
        return "{adType:" + mode + ",beans:[" + String.join(",", json) + "]}";
    }

    private void preload() throws InterruptedException {
        cache.loadNextBatch();
        // Waits for the loading flag to clear rather than for a count of items.
        AdRequesterTest.waitFor(() -> !cache.isLoadingCache);
    }

    private String cached() {
        List<String> items = new ArrayList<>();
        for (CacheItem item : cache.cachedAds) {
            items.add(item.getPosId() + ":" + item.getPrice());
        }
        return items.toString();
    }

    private StubAdHolder holder(int index) {
        // Index is the position in cache order, which is sorted by price; loader.holders keeps
        // load order instead.
        return (StubAdHolder) cache.cachedAds.get(index).getAdHolder();
    }

    @Test
    public void preloadKeepsTheBestPricedAndDestroysWhatItTrims() throws Exception {
        // With maxCacheSize 2, loads of p1:10, p2:30 and p3:20 should leave p2 and p3 in price
        // order and destroy p1's holder, the first filled.
        serve("NORMAL", 2, batch("NORMAL", "p1:10", "p2:30", "p3:20"));
        preload();
        assertEquals("[p2:30, p3:20]", cached());
        // The request body must carry the cache's advertId and UserData's user id.
        assertEquals("a1", server.lastRequest.getString("advertId"));
        assertEquals("u1", server.lastRequest.getString("userId"));
        assertFalse(holder(0).destroyed || holder(1).destroyed);
        assertTrue(loader.holders.get(0).destroyed);
    }

    @Test
    public void configurationReachesLoaderAndHoldersAndAttachAddsEachAd() throws Exception {
        serve("NORMAL", 3, batch("NORMAL", "p1:10", "p2:30"));
        preload();
        OSETBaseListener other = (code, message) -> { };
        // Changing the advertId and listener after a load must reach the loader and the holders
        // already cached.
        cache.setAdvertId("a2").setListener(other);
        assertEquals("a2", loader.advertId);
        assertSame(other, loader.listener);
        assertSame(other, holder(0).listener);
        assertSame(other, holder(1).listener);
        FrameLayout group = new FrameLayout(activity);
        // Each of the two cached ads attaches one view, hence two children.
        cache.attachToView(group);
        assertEquals(2, group.getChildCount());
    }

    @Test
    public void waterfallMovesOnWhenABatchFailsWhollyAndStopsAtResults() throws Exception {
        // Both beans of the first batch fail, so the second batch loads; its one result should
        // stop the cache before the third batch's p4:50.
        serve("NORMAL", 3, batch("NORMAL", "p1:10", "p2:30"), batch("NORMAL", "p3:20"), batch("NORMAL", "p4:50"));
        loader.answer(StubAdLoader.Answer.FAIL, "p1", "p2");
        preload();
        assertEquals("[p3:20]", cached());
        // Failures of single beans should not reach the listener while a later batch still fills.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aSilentBatchEndsAtTimeOutWithWhatArrived() throws Exception {
        serve("NORMAL", 3, batch("NORMAL", "p1:10", "p2:30"));
        // p2 never answers, so the batch stays open until the sequence's timeOut.
        loader.answer(StubAdLoader.Answer.SILENT, "p2");
        cache.loadNextBatch();
        // Holders are made only for fills, so a size of 1 means p1 has answered; yet the test
        // expects an empty cache while p2 is pending.
        AdRequesterTest.waitFor(() -> loader.holders.size() == 1);
        assertTrue(cache.cachedAds.isEmpty());
        // Advancing the main looper by the 3000 ms timeOut should end the batch with just p1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[p1:10]", cached());
        assertFalse(cache.isLoadingCache);
    }

    @Test
    public void biddingDropsQueuedBeansThatCannotBeatTheBestBid() throws Exception {
        // n1:50 and n3:70 are both below the best bid b1:80, so only b1, b2 and n2 are expected to
        // load, giving three holders, with n2:90 leading the cache.
        serve("BIDDING", 5, batch("BIDDING", "b1:80", "b2:60"), batch("NORMAL", "n1:50", "n2:90"), batch("NORMAL", "n3:70"));
        preload();
        assertEquals("[n2:90, b1:80, b2:60]", cached());
        assertEquals(3, loader.holders.size());
    }

    @Test
    public void showShowsTheBestSkippingBrokenItemsThenLoadsMore() throws Exception {
        // After trimming to 3, the cache holds p4:40, p2:30 and p3:20; the test makes p4's show
        // fail and p3 invalid.
        serve("NORMAL", 3, batch("NORMAL", "p1:10", "p2:30", "p3:20", "p4:40"));
        preload();
        StubAdHolder failing = holder(0);
        StubAdHolder shown = holder(1);
        StubAdHolder invalid = holder(2);
        failing.showResult = false;
        invalid.valid = false;
        // This item reuses p2's holder but has null data and config and a top price of 99; the
        // test expects show to skip it.
        cache.cachedAds.add(0, new CacheItem(new AdBean("incomplete", 99, false), shown, null, null));
        cache.show(activity);
        // p4's holder refused the show, so no data was recorded and the show should fall through
        // to p2.
        assertNull(failing.shownData);
        assertEquals("p2", ((AdBean) shown.shownData).getPosId());
        // The show should trigger a second sequence request, refilling to p4, p2, p3 with a new
        // holder in place of the invalid p3.
        AdRequesterTest.waitFor(() -> server.requestCount.get() == 2 && !cache.isLoadingCache);
        assertEquals("[p4:40, p2:30, p3:20]", cached());
        assertNotSame(invalid, holder(2));
    }

    @Test
    public void showOnAnEmptyCacheLoadsThenShowsOnceButNotInAClosedActivity() throws Exception {
        // maxCacheSize is 0 here; two show calls in a row should both request a sequence but
        // together show exactly one ad.
        serve("NORMAL", 0, batch("NORMAL", "p1:10", "p2:30"));
        cache.show(activity);
        cache.show(activity);
        AdRequesterTest.waitFor(() -> server.requestCount.get() == 2 && !cache.isLoadingCache);
        int shows = 0;
        for (StubAdHolder holder : loader.holders) {
            shows += holder.shownData == null ? 0 : 1;
        }
        assertEquals(1, shows);

        // A second cache shows in an activity that is finished before its loads complete; its two
        // ads should be cached but none shown.
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        ExampleAdCache other = new ExampleAdCache();
        other.setAdvertId("a1").setActivity(closed);
        other.show(closed);
        closed.finish();
        AdRequesterTest.waitFor(() -> !other.isLoadingCache);
        assertEquals(2, other.cachedAds.size());
        for (StubAdHolder holder : ((StubAdLoader) other.adLoader).holders) {
            assertNull(holder.shownData);
        }
    }

    @Test
    public void errorsReachTheListenerWhileAShowWaits() throws Exception {
        serve("NORMAL", 3, batch("NORMAL", "p1:10"), batch("NORMAL", "p2:30"));
        loader.answer(StubAdLoader.Answer.FAIL, "p1", "p2");
        // Both batches fail while a show waits, which should produce one error for the whole show.
        cache.show(activity);
        AdRequesterTest.waitFor(() -> !cache.isLoadingCache);
        // This cache has no advertId set and should report its own error.
        new ExampleAdCache().setListener(listener).show(activity);
        // The empty sequence has no batches and unserved has no sequence at all; each should end
        // in an error.
        server.serve("empty", "{adType:NORMAL,timeOut:3000,maxCacheSize:3,batches:[]}");
        cache.setAdvertId("empty");
        cache.show(activity);
        AdRequesterTest.waitFor(() -> !cache.isLoadingCache);
        cache.setAdvertId("unserved");
        cache.show(activity);
        AdRequesterTest.waitFor(() -> !cache.isLoadingCache);
        // The expected codes follow the calls in order: the failed batches, the cache without an
        // advertId, the empty sequence, then the server's own code for the unserved id.
        assertEquals("[S70002, S70006, S70002, " + StubAdServer.NOT_SERVED + "]", errors.toString());
    }

    @Test
    public void releaseDuringALoadLetsTheNextLoadStartAndDestroysCachedAds() throws Exception {
        serve("NORMAL", 3, batch("NORMAL", "p1:10"));
        // p1 stays silent, so the first load is still open when release is called.
        loader.answer(StubAdLoader.Answer.SILENT, "p1");
        cache.loadNextBatch();
        AdRequesterTest.waitFor(() -> cache.totalAdCount == 1);
        // p1 is switched to fill before release, so the load the test expects after release can
        // succeed.
        loader.answer(StubAdLoader.Answer.FILL, "p1");
        cache.releaseCache();
        assertNull(cache.videoListener);
        AdRequesterTest.waitFor(() -> server.requestCount.get() == 2 && !cache.isLoadingCache);
        assertEquals("[p1:10]", cached());
        // Release should build a new loader that still carries advertId a1.
        assertNotSame(loader, cache.adLoader);
        assertEquals("a1", ((StubAdLoader) cache.adLoader).advertId);

        StubAdHolder held = holder(0);
        // A second release, with nothing loading, should destroy the cached holder and empty the
        // cache.
        cache.releaseCache();
        assertTrue(held.destroyed);
        assertTrue(cache.cachedAds.isEmpty());
        assertFalse(cache.isLoadingCache);
    }
}
