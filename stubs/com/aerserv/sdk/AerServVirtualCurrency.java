// Stand-in for the AerServ SDK's AerServVirtualCurrency (an ad service, not rebuilt): a placement's reward and buyer.
package com.aerserv.sdk;

import java.math.BigDecimal;

public class AerServVirtualCurrency {
    private boolean mEnabled;
    private String mName;
    private BigDecimal mAmount;
    private String mBuyerName;
    private BigDecimal mBuyerPrice;

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getName() {
        return mName;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public String getBuyerName() {
        return mBuyerName;
    }

    public BigDecimal getBuyerPrice() {
        return mBuyerPrice;
    }
}
