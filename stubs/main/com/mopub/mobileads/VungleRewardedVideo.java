package com.mopub.mobileads;

/**
 * Stand-in for a MoPub mediation adapter, which no registry serves: the app only names its class.
 */
public class VungleRewardedVideo {
}
