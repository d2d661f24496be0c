/*
 * Animation listener whose start, repeat and end callbacks do nothing; StoryAdapter attaches it to
 * each item's start animation.
 */
package app.stories;

import android.view.animation.Animation;

public final class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
