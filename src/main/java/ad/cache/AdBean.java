/*
 * Carries one ad request from the server's sequence: the placement id, its price and whether it is
 * a bid, all fixed at construction; only the user id can be set later, and it is used only by
 * toString.
 */
package ad.cache;

/**
 * 广告序列中的一条广告请求
 */
public class AdBean {
    private final String posId;
    private final int price;
    private final boolean bidding;
    private String userId;

    public AdBean(String posId, int price, boolean bidding) {
        this.posId = posId;
        this.price = price;
        this.bidding = bidding;
    }

    public String getPosId() {
        return posId;
    }

    public int getPrice() {
        return price;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "AdBean{posId=" + posId + ", price=" + price + ", bidding=" + bidding + ", userId=" + userId + '}';
    }
}
