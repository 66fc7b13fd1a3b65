/*
 * Sound effect under the sfx directory, managed by the AssetManager and kept loaded through
 * release().
 */
package unnamed;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;

public final class SoundAsset extends ManagedAsset<Sound> {
    public SoundAsset(AssetManager assetManager, String file, String ext) {
        super(assetManager, sfxDir + file + ext, Sound.class);
        this.keepLoaded = true;
    }
}
