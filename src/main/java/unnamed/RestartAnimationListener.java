/*
 * Loops an animation: each time it ends, the stored animation is started again on the stored view.
 * Start and repeat events are ignored.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.ImageView;

final class RestartAnimationListener implements Animation.AnimationListener {

   final ImageView view;

   final Animation animation;

   RestartAnimationListener(ImageView view, Animation animation) {
      this.view = view;
      this.animation = animation;
   }

   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // Uses the stored animation, not the one passed in.
      view.startAnimation(this.animation);
   }
}
