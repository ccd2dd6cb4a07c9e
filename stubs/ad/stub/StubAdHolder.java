// Stand-in for the ad network's ad holder (an ad service, not rebuilt here): a show adds the ad's view
// to the activity, attachTo adds one to the group; a show fails, or the ad turns invalid, where a test
// tells it to.
package ad.stub;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kc.openset.OSETBaseListener;

import ad.cache.AdHolder;

public class StubAdHolder implements AdHolder {
    public boolean showResult = true;
    public boolean valid = true;
    public boolean destroyed;
    public Object shownData;
    public OSETBaseListener listener;

    @Override
    public boolean showAd(Activity activity, Object adData, Object adConfig) {
        if (!showResult) {
            return false;
        }
        activity.addContentView(new View(activity), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shownData = adData;
        return true;
    }

    @Override
    public boolean isValid(Object adData, Object adConfig) {
        return valid;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        viewGroup.addView(new View(viewGroup.getContext()));
    }

    @Override
    public void setListener(OSETBaseListener listener) {
        this.listener = listener;
    }
}
