/*
 * Runs the example under Robolectric in two parts. First, one cache is served a sequence, its
 * first batch's only bean is made to fail, and it shows an ad. Second, a cache whose advertId the
 * server does not serve reports an error to its listener. ExampleAdCache is the subclass a caller
 * writes, building its loader on the inherited cacheListener. Results are printed, not asserted;
 * waitFor fails the test only on timeout.
 */
package ad.cache;

import android.app.Activity;

import com.kc.openset.OSETBaseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.stub.StubAdHolder;
import ad.stub.StubAdLoader;
import ad.stub.StubAdServer;
import sdk.ads.core.AppConfig;
import sdk.ads.core.user.UserData;

/**
 * The README's example, run under Robolectric: mvn -q test -Dtest=AdCacheExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheExample {
    /** A caller's cache: the ad network's loader is built on cacheListener. */
    public static class ExampleAdCache extends BaseAdCache {
        @Override
        public AdLoader createAdLoader() {
            return new StubAdLoader(cacheListener);
        }

        @Override
        public int getAdSourceType() {
            return 1;
        }

        /**
         * Bidding support comes straight from the bean's flag, so only beans the server marks as
         * bidding count.
         */
        @Override
        public boolean isSupportedBidding(CacheItem cacheItem) {
            return cacheItem.isBidding();
        }
    }

    @Test
    public void run() throws Exception {
        // p1 sits alone in the first batch, so once it fails, the shown ad can only come from p2
        // or p3.
        StubAdServer server = new StubAdServer().serve("reward-1", "{adType:NORMAL,timeOut:3000,maxCacheSize:3,batches:["
                + "{adType:NORMAL,beans:[{posId:p1,price:40}]},"
                + "{adType:NORMAL,beans:[{posId:p2,price:30},{posId:p3,price:50}]}]}").start();
        AppConfig.appKey = "example-key";
        UserData.userId = "user-1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> errors = new ArrayList<>();
        OSETBaseListener listener = (code, message) -> errors.add(code + " " + message);

        ExampleAdCache cache = new ExampleAdCache();
        cache.setAdvertId("reward-1").setActivity(activity).setListener(listener);
        // The loader is read through the cache's field so the test can script its answers before
        // show.
        StubAdLoader network = (StubAdLoader) cache.adLoader;
        network.answer(StubAdLoader.Answer.FAIL, "p1");
        cache.show(activity);
        AdRequesterTest.waitFor(() -> network.holders.stream().anyMatch(holder -> holder.shownData != null));
        for (StubAdHolder holder : network.holders) {
            if (holder.shownData != null) {
                System.out.println("shown: " + holder.shownData);
            }
        }

        // reward-2 is never served, so this cache should get the server's error code through the
        // listener.
        new ExampleAdCache().setAdvertId("reward-2").setActivity(activity).setListener(listener).show(activity);
        AdRequesterTest.waitFor(() -> !errors.isEmpty());
        System.out.println("listener onError: " + errors);
        server.stop();
    }
}
