// Stand-in for the Inventory of Google's in-app billing sample (see IabHelper), with the project's
// changes: getmSkuMap and a public getAllPurchases.
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    Inventory(List<Purchase> purchases, Map<String, SkuDetails> skus) {
        this.purchases.addAll(purchases);
        this.mSkuMap.putAll(skus);
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }

    public Map<String, SkuDetails> getmSkuMap() {
        return mSkuMap;
    }
}
