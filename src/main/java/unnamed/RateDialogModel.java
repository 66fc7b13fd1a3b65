/*
 * Data holder for the rate dialog's title, description, store URL and header image resource, with
 * value-based equals, hashCode and toString over all four fields. Only the five-argument
 * constructor is public, and it discards both its image and its flags arguments.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class RateDialogModel {

    public final String title;
    public final String description;
    public final String openMarketUrl;
    public final int image;

    /**
     * Rejects null strings, so the null branches in hashCode are never taken for instances built
     * through these constructors.
     */
    private RateDialogModel(String title, String description, String openMarketUrl, int image) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(description, "description");
        Intrinsics.checkParameterIsNotNull(openMarketUrl, "openMarketUrl");
        this.title = title;
        this.description = description;
        this.openMarketUrl = openMarketUrl;
        this.image = image;
    }

    // Always uses the default header image.
    public RateDialogModel(String title, String description, String openMarketUrl, int image, int flags) {
        this(title, description, openMarketUrl, R.drawable.dialog_header);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof RateDialogModel) {
                RateDialogModel other = (RateDialogModel) o;
                // Strings are compared by value with null-safe equality, and the image id must
                // also match exactly.
                if (Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.description, other.description) && Intrinsics.areEqual(this.openMarketUrl, other.openMarketUrl)) {
                    boolean sameImage = false;
                    if (this.image == other.image) {
                        sameImage = true;
                    }

                    if (sameImage) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String title = this.title;
        int result = (title != null ? title.hashCode() : 0) * 31;
        String field = this.description;
        result = (result + (field != null ? field.hashCode() : 0)) * 31;
        field = this.openMarketUrl;
        // Works out to title hash times 29791, plus description times 961, plus URL times 31, plus
        // image. For example, "a", "b", "c" with image 0 give 2,986,974.
        return (result + (field != null ? field.hashCode() : 0)) * 31 + this.image;
    }

    @Override
    public String toString() {
        return "RateDialogModel(title=" + this.title + ", description=" + this.description + ", openMarketUrl=" + this.openMarketUrl + ", image=" + this.image + ")";
    }
}
