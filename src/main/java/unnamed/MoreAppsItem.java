/*
 * Holds one entry of the more-apps list as twelve final fields set by the constructor. equals and
 * hashCode both cover every field, so items compare by content and can serve as keys. toString
 * prints every field for logs.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable value holder for one app entry. Equality and hashing cover all twelve fields.
 */
public final class MoreAppsItem {
    /**
     * The market is compared through its own equals and hashed through its own hashCode.
     */
    public final AppConfig.Market market;
    public final String name;
    public final String title;
    public final String description;
    public final String iconUrl;
    public final String bgPortraitUrl;
    public final String bgLandscapeUrl;
    public final String packageName;
    public final boolean hasFreeMark;
    public final boolean isInstalled;
    public final boolean hasNewMark;
    public final boolean isDefault;

    /**
     * Each argument is stored as given; nulls are accepted, since equals, hashCode and toString
     * all handle null fields.
     */
    public MoreAppsItem(AppConfig.Market market, String name, String title,
                        String description, String iconUrl, String bgPortraitUrl,
                        String bgLandscapeUrl, String packageName, boolean hasFreeMark,
                        boolean isInstalled, boolean hasNewMark, boolean isDefault) {
        super();
        this.market = market;
        this.name = name;
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.bgPortraitUrl = bgPortraitUrl;
        this.bgLandscapeUrl = bgLandscapeUrl;
        this.packageName = packageName;
        this.hasFreeMark = hasFreeMark;
        this.isInstalled = isInstalled;
        this.hasNewMark = hasNewMark;
        this.isDefault = isDefault;
    }

    @Override
    public final boolean equals(Object other) {
        // The identity check comes first. Otherwise every field must match, and reference fields
        // are compared null-safely.
        if (this != other) {
            // instanceof is false for null and for other types, so those reach the final return
            // false.
            if (other instanceof MoreAppsItem) {
                MoreAppsItem that = (MoreAppsItem) other;
                // Intrinsics.areEqual is true when both are null and otherwise calls equals on the
                // first, so a null field matches only a null field.
                if (Intrinsics.areEqual(this.market, that.market) && Intrinsics.areEqual(this.name, that.name)
                        && Intrinsics.areEqual(this.title, that.title)
                        && Intrinsics.areEqual(this.description, that.description)
                        && Intrinsics.areEqual(this.iconUrl, that.iconUrl)
                        && Intrinsics.areEqual(this.bgPortraitUrl, that.bgPortraitUrl)
                        && Intrinsics.areEqual(this.bgLandscapeUrl, that.bgLandscapeUrl)
                        && Intrinsics.areEqual(this.packageName, that.packageName)
                        && this.hasFreeMark == that.hasFreeMark
                        && this.isInstalled == that.isInstalled
                        && this.hasNewMark == that.hasNewMark
                        && this.isDefault == that.isDefault) {
                    return true;
                }
            }

            // This is reached when the type differs or any field differs.
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with multiplier 31, with null counting as 0 and booleans as 1 or
        // 0. Any field added to equals must also be added here to keep equal objects hashing
        // equally.
        int result = (this.market != null ? this.market.hashCode() : 0) * 31;
        // With every reference null and every flag false, the result is 0. With only isDefault
        // true it is 1, and with only hasNewMark true it is 31.
        result = (result + (this.name != null ? this.name.hashCode() : 0)) * 31;
        result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
        result = (result + (this.description != null ? this.description.hashCode() : 0)) * 31;
        result = (result + (this.iconUrl != null ? this.iconUrl.hashCode() : 0)) * 31;
        result = (result + (this.bgPortraitUrl != null ? this.bgPortraitUrl.hashCode() : 0)) * 31;
        result = (result + (this.bgLandscapeUrl != null ? this.bgLandscapeUrl.hashCode() : 0)) * 31;
        result = (result + (this.packageName != null ? this.packageName.hashCode() : 0)) * 31;
        // Flags count as 1 or 0 rather than Boolean.hashCode's 1231 or 1237; the sum may overflow
        // and wrap, which hashing allows.
        result = (result + (this.hasFreeMark ? 1 : 0)) * 31;
        result = (result + (this.isInstalled ? 1 : 0)) * 31;
        result = (result + (this.hasNewMark ? 1 : 0)) * 31;
        // The last field is added without the trailing multiply.
        return result + (this.isDefault ? 1 : 0);
    }

    /**
     * A null field prints as "null" through string concatenation.
     */
    @Override
    public final String toString() {
        // The label reads "AppModel", so logs show that text rather than the class name.
        return "AppModel(market=" + this.market + ", name=" + this.name + ", title=" + this.title
                + ", description=" + this.description + ", iconUrl=" + this.iconUrl
                + ", bgPortraitUrl=" + this.bgPortraitUrl + ", bgLandscapeUrl=" + this.bgLandscapeUrl
                + ", packageName=" + this.packageName + ", hasFreeMark=" + this.hasFreeMark
                + ", isInstalled=" + this.isInstalled + ", hasNewMark=" + this.hasNewMark
                + ", isDefault=" + this.isDefault + ")";
    }

}
