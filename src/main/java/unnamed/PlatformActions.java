/*
 * Declares platform operations beyond BasePlatformActions: numbered actions with optional
 * arguments returning an Object, a MoreAppsResolver, opening settings, and camera permission
 * checks, rationale and request taking callbacks.
 */
package unnamed;

import com.dradario.moreapps.MoreAppsResolver;

public interface PlatformActions extends BasePlatformActions {
  Object sendAction(int actionId);

  Object sendAction(int actionId, Object... args);

  MoreAppsResolver getMoreAppsResolver();

  void openSettings();

  boolean shouldShowRequestPermissionRationaleForCamera();

  void showCameraRationaleDialog(Runnable runnable);

  boolean isCameraPermissionGranted();

  boolean isCameraFirstTimeRequested();

  void requestCameraPermission(Runnable runnable);
}
