package com.dradario.custoppromos.configure;

/**
 * An in-app product of the config: its id and the type of what it unlocks.
 */
public class PurchaseDescr {
    public final String id;
    public final String productType;

    public PurchaseDescr(String id, String productType) {
        this.id = id;
        this.productType = productType;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PurchaseDescr)) return false;
        PurchaseDescr that = (PurchaseDescr) o;
        return id.equals(that.id) && (productType == null ? that.productType == null : productType.equals(that.productType));
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + (productType != null ? productType.hashCode() : 0);
    }
}
