/*
 * Catalogue of the apps the exit dialog can advertise, one constant per free or paid edition. Each
 * constant holds a Google Play package id, an Amazon package id, a display name and one
 * exit-dialog image per store. Callers pick a StoreLink once and read the matching package through
 * packageFor and the matching image field. ExitDialogHelper.findModel scans the constants in
 * declaration order to map a package id back to a constant, and may overwrite appName on the one
 * it picks.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public enum AppModel {

    /**
     * Argument order is Google package, Amazon package, app name, Google image, Amazon image. The
     * two package ids differ for the drums and paid tuner editions, so swapping the first two
     * arguments changes which store lookup matches.
     */
    GUITAR_FREE("com.dradario.guitar", "com.dradario.guitar", "guitar_free",
            R.drawable.exit_dialog_image_guitar_google_free, R.drawable.exit_dialog_image_guitar_amazon_free),
    GUITAR_PAID("com.dradario.realguitar", "com.dradario.realguitar", "guitar",
            R.drawable.exit_dialog_image_guitar_google_paid, R.drawable.exit_dialog_image_guitar_amazon_paid),
    DRUMS_FREE("com.dradario.realdrum2free", "com.dradario.realdrumfree", "drums_free",
            R.drawable.exit_dialog_image_drums_google_free, R.drawable.exit_dialog_image_drums_amazon_free),
    DRUMS_PAID("com.dradario.realdrum2", "com.dradario.realdrum", "drums",
            R.drawable.exit_dialog_image_drums_google_paid, R.drawable.exit_dialog_image_drums_amazon_paid),
    TUNER_FREE("com.dradario.guitar.tuner", "com.dradario.guitar.tuner", "tuner_free",
            R.drawable.exit_dialog_image_tuner_google_free, R.drawable.exit_dialog_image_tuner_amazon_free),
    TUNER_PAID("com.dradario.guitar.tunerpro", "", "tuner",
            R.drawable.exit_dialog_image_tuner_google_paid, R.drawable.exit_dialog_image_tuner_amazon_paid),
    METRONOME_FREE("com.dradario.metronomefree", "com.dradario.metronomefree", "metronome_free",
            R.drawable.exit_dialog_image_metronome_google_free, R.drawable.exit_dialog_image_metronome_amazon_free),
    METRONOME_PAID("com.dradario.metronome", "com.dradario.metronome", "metronome",
            R.drawable.exit_dialog_image_metronome_google_paid, R.drawable.exit_dialog_image_metronome_amazon_paid),
    UKULELE_FREE("com.dradario.ukulelefree", "com.dradario.ukulelefree", "ukulele_free",
            R.drawable.exit_dialog_image_ukulele_google_free, R.drawable.exit_dialog_image_ukulele_amazon_free),
    UKULELE_PAID("com.dradario.ukulele.pro", "com.dradario.ukulele.pro", "ukulele",
            R.drawable.exit_dialog_image_ukulele_google_paid, R.drawable.exit_dialog_image_ukulele_amazon_paid),
    PIANO_FREE("com.dradario.realpianofree", "com.dradario.realpianofree", "piano_free",
            R.drawable.exit_dialog_image_piano_google_free, R.drawable.exit_dialog_image_piano_amazon_free),
    PIANO_PAID("com.dradario.realpiano", "com.dradario.realpiano", "piano",
            R.drawable.exit_dialog_image_piano_google_paid, R.drawable.exit_dialog_image_piano_amazon_paid),
    XYLOPHONE_FREE("com.dradario.xylophonefree", "com.dradario.xylophonefree", "xylophone_free",
            R.drawable.exit_dialog_image_xylophone_google_free, R.drawable.exit_dialog_image_xylophone_amazon_free),
    XYLOPHONE_PAID("com.dradario.xylophone", "com.dradario.xylophone", "xylophone",
            R.drawable.exit_dialog_image_xylophone_google_paid, R.drawable.exit_dialog_image_xylophone_amazon_paid);

    private final String googlePackage;
    private final String amazonPackage;
    /**
     * Not final because ExitDialogHelper replaces it with the advertised item's name. Each
     * constant is one shared instance, so that replacement stays visible to every later reader in
     * the process.
     */
    String appName;

    /**
     * Read per store in ExitDialogHelper, mirroring packageFor's choice between the two packages.
     */
    final int googleImageRes;
    final int amazonImageRes;

    AppModel(String pkgGoogle, String pkgAmazon, String appName, int googleImageRes, int amazonImageRes) {
        googlePackage = pkgGoogle;
        amazonPackage = pkgAmazon;
        this.appName = appName;

        this.googleImageRes = googleImageRes;
        this.amazonImageRes = amazonImageRes;
    }

    /**
     * A StoreLink value other than the two handled ones throws NoWhenBranchMatchedException. A
     * null market throws NullPointerException from the switch itself.
     */
    public final String packageFor(StoreLink market) {
        switch (market) {
            case GOOGLE_PLAY:
                return googlePackage;
            case AMAZON:
                return amazonPackage;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
