/*
 * Fades a view group into view over 250 ms, starting from fully transparent. It also supplies a
 * listener that sets a view to GONE when an animation ends.
 */
package com.torteno.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

public final class FadeHelper {

  public Application.ActivityLifecycleCallbacks activityCallbacks;

  private final boolean isPortrait(Activity activity) {
    int orientation = activity.getResources().getConfiguration().orientation;
    return orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public static final void fadeIn(ViewGroup view) {
    view.setAlpha(0f);
    view.setVisibility(View.VISIBLE);
    ViewPropertyAnimator animator = view.animate();
    animator.alpha(1f);
    animator.setDuration(250L);
    // Clears any listener left on the view's reused animator, such as a FadeOutListener from an
    // earlier fade-out. Otherwise that listener would set the view to GONE when this fade-in ends.
    animator.setListener(null);
    animator.start();
  }

  public static final class FadeOutListener extends AnimatorListenerAdapter {
    public final ViewGroup view;

    @Override
    public void onAnimationEnd(Animator animation) {
      this.view.setVisibility(View.GONE);
    }

    public FadeOutListener(ViewGroup view) {
      this.view = view;
    }
  }

  public interface AnimationCallback {
  }
}
