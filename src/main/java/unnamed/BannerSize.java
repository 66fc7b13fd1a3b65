/*
 * Wraps an AdSize and offers preset instances for the standard banner formats. Equality, hashing
 * and text all come from the wrapped AdSize, so two instances holding equal AdSizes are
 * interchangeable as map keys.
 */
package unnamed;

import com.google.android.gms.ads.AdSize;

@Deprecated public final class BannerSize {

   public static final BannerSize smartBanner = new BannerSize(-1, -2);
   public static final BannerSize banner = new BannerSize(320, 50);
   public static final BannerSize mediumRectangle = new BannerSize(300, 250);
   public static final BannerSize fullBanner = new BannerSize(468, 60);
   public static final BannerSize leaderboard = new BannerSize(728, 90);
   public static final BannerSize wideSkyscraper = new BannerSize(160, 600);
   public final AdSize adSize;

   /**
    * Private, so preset dimensions are built only through the named constants; other sizes go
    * through the AdSize constructor.
    */
   private BannerSize(int width, int height) {
      this(new AdSize(width, height));
   }

   public BannerSize(AdSize adSize) {
      this.adSize = adSize;
   }

   @Override public boolean equals(Object o) {
      // instanceof also rejects null, which returns false.
      if (!(o instanceof BannerSize)) {
         return false;
      }
      final BannerSize other = (BannerSize)o;

      return adSize.equals(other.adSize);
   }

   @Override public int hashCode() {
      return adSize.hashCode();
   }

   @Override public String toString() {
      return adSize.toString();
   }
}
