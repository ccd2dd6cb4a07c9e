/*
 * Tests AdRequester against StubAdServer under Robolectric. One test checks that the request body
 * carries the caller's params and adSourceType, and that the served sequence parses whole and in
 * order. The other checks that an unserved advertId yields the server's code and that an
 * unreachable server yields REQUEST_FAIL. The request helper also checks that each callback runs
 * on the main looper. waitFor is shared with other test classes because worker threads post to a
 * main looper that Robolectric runs only when idled.
 */
package ad.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kc.openset.ad.AdRequestMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ad.stub.StubAdServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    private StubAdServer server;
    private AdSequence sequence;
    private String errorCode;
    private boolean onMainLooper;

    /** Runs the main looper until done, for callbacks that other threads post to it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeps 5 ms, then idles the main looper, up to 2000 times, giving about ten seconds in
        // all; posted callbacks run only inside these idle calls.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails with a message instead of passing
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // Serves a1 a bidding batch of two bids and a normal batch with one bean that has no
        // bidding key, to check the false default.
        server = new StubAdServer().serve("a1", "{adType:BIDDING,timeOut:2500,maxCacheSize:4,batches:["
                + "{adType:BIDDING,beans:[{posId:b1,price:80,bidding:true},{posId:b2,price:60,bidding:true}]},"
                + "{adType:NORMAL,beans:[{posId:n1,price:50}]}]}").start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void request(String advertId) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("advertId", advertId);
        params.put("userId", "u1");
        // The https URL reaches the local server only because StubAdServer routes that host to
        // itself; 7 is checked to arrive as adSourceType.
        AdRequester.getInstance().request(7, RuntimeEnvironment.getApplication(),
                "https://ad-api.example/ad/sdk/sequence/v4/", advertId, params, new AdRequester.RequestCallback() {
                    @Override
                    public void onSuccess(AdSequence answer) {
                        onMainLooper = Looper.myLooper() == Looper.getMainLooper();
                        sequence = answer;
                    }

                    @Override
                    public void onFail(String code, String errorMessage) {
                        onMainLooper = Looper.myLooper() == Looper.getMainLooper();
                        errorCode = code;
                    }
                });
        // Either callback ends the wait, and the main-looper check follows before any field
        // checks.
        waitFor(() -> sequence != null || errorCode != null);
        assertTrue(onMainLooper);
    }

    @Test
    public void servedSequenceArrivesWhole() throws Exception {
        request("a1");
        assertEquals("a1", server.lastRequest.getString("advertId"));
        assertEquals("u1", server.lastRequest.getString("userId"));
        assertEquals(7, server.lastRequest.getInt("adSourceType"));
        assertEquals(AdRequestMode.BIDDING, sequence.getAdType());
        assertEquals(2500, sequence.getTimeOut());
        assertEquals(4, sequence.getMaxCacheSize());
        List<String> batches = new ArrayList<>();
        for (AdBatch batch : sequence.getBatchQueue()) {
            for (AdBean bean : batch.getBeans()) {
                batches.add(batch.getAdType() + ":" + bean.getPosId() + ":" + bean.getPrice() + ":" + bean.isBidding());
            }
        }
        // Flattening the batches this way checks both the queue order and that a missing bidding
        // key reads as false.
        assertEquals("[BIDDING:b1:80:true, BIDDING:b2:60:true, NORMAL:n1:50:false]", batches.toString());
    }

    @Test
    public void failuresGiveTheServersCodeOrTheRequestersOwn() throws Exception {
        request("unknown");
        // A non-zero code from the server is passed through unchanged rather than replaced by
        // REQUEST_FAIL.
        assertEquals(StubAdServer.NOT_SERVED, errorCode);
        // Reset so the second wait needs a fresh callback.
        errorCode = null;
        // With the server stopped, the connection itself fails, which AdRequester reports with its
        // own code.
        server.stop();
        request("a1");
        assertEquals(AdRequester.REQUEST_FAIL, errorCode);
    }
}
