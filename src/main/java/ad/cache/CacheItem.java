/*
 * Wraps one loaded ad: the AdBean it was loaded for, the holder that shows it, and the opaque ad
 * data and config objects.
 */
package ad.cache;

/**
 * 加载成功的广告，价格和竞价标记来自加载它的AdBean
 */
public class CacheItem {
    private final AdBean bean;
    private final AdHolder adHolder;
    private final Object adData;
    private final Object adConfig;
    /**
     * Starts as the bean's price and can be changed through setPrice. The bean keeps its own
     * price; getPrice and toString use only this value.
     */
    private int price;

    public CacheItem(AdBean bean, AdHolder adHolder, Object adData, Object adConfig) {
        this.bean = bean;
        this.adHolder = adHolder;
        this.adData = adData;
        this.adConfig = adConfig;
        this.price = bean.getPrice();
    }

    public String getPosId() {
        return bean.getPosId();
    }

    /** 广告的id即它的广告位posId */
    public String getAdId() {
        return bean.getPosId();
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isBidding() {
        return bean.isBidding();
    }

    public AdHolder getAdHolder() {
        return adHolder;
    }

    public Object getAdData() {
        return adData;
    }

    public Object getAdConfig() {
        return adConfig;
    }

    @Override
    public String toString() {
        return "CacheItem{posId=" + getPosId() + ", price=" + price + ", bidding=" + isBidding() + '}';
    }
}
