/*
 * Base type for loadable resources: static directory prefixes and file extensions that subclasses
 * join into paths, the resource's type and path, and a loaded flag. The lifecycle methods do
 * nothing here, so a subclass overrides only the steps it needs.
 */
package unnamed;

public abstract class Asset<T> {
    public static String gfxDir = "gfx/";
    public static String sfxDir = "sfx/";
    public static String fontDir = "fonts/";
    public static String pngExt = ".png";
    public static String jpgExt = ".jpg";
    public static String oggExt = ".ogg";
    public static String wavExt = ".wav";
    public static String mp3Ext = ".mp3";
    public static String fntExt = ".fnt";
    public static String packExt = ".pack";
    public static String etc1Ext = ".etc1";


    protected final Class<T> type;
    public final String path;
    protected boolean loaded;

    public Asset(String path, Class<T> type) {
        super();
        this.type = type;
        this.path = path;
    }

    public void load() {
    }

    public void release() {
    }

    public void unload() {
    }

    public void applyFilter() {
    }
}
