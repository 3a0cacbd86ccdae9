/*
 * Supplies view animations from R.anim and staggers entry animations by list position.
 * runAnimation and animateView both delay their start by the shared delay rule, so rows further
 * down start later. runAnimation takes its duration from the loaded resource, while animateView
 * takes it from its argument. Instance members are reached through the single INSTANCE built in
 * the static initializer.
 */
package com.norrimex.helpers;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norrimex.gupsedu.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Static loaders for the fade animations in R.anim. Each call inflates a new Animation, so callers
 * can start or change one without affecting another.
 * The entry animations of list rows are here too; a position of -1 (after a scroll) starts at once.
 */
public final class AnimationHelper {
    public static final AnimationHelper INSTANCE;

    /**
     * runAnimation plays the id passed to it, not this field.
     */
    private final int animationRes = R.anim.fade_in_bottom_element;

    public final int getAnimationRes() {
        return animationRes;
    }

    public final void runAnimation(@NotNull View view, int position, int animationRes) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animationRes);
        // The offset uses the duration defined in the animation resource, so the stagger scales
        // with that file.
        animation.setStartOffset(delay(position, animation.getDuration()));
        view.startAnimation(animation);
    }

    /**
     * A fixed 300 ms, in the same milliseconds unit that animateView takes for its duration.
     */
    public static long animationDuration() {
        return 300L;
    }

    public static void animateView(@NotNull View view, int position, long duration) {
        // Alpha is set to 0 first so the view stays hidden during the start delay instead of
        // showing and then fading.
        view.setAlpha(0f);
        view.animate().alpha(1f).setStartDelay(delay(position, duration)).setDuration(duration).start();
    }

    private static long delay(int position, long duration) {
        // Integer long division: position 3 with duration 300 gives 900 / 5 = 180 ms, so each row
        // starts a fifth of a duration after the previous one.
        return position < 0 ? 0L : position * duration / 5;
    }

    @NotNull
    public static Animation loadFadeElement(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // AnimationUtils throws Resources.NotFoundException for a missing id; the null check that
        // follows throws IllegalStateException if no animation comes back.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_element);
        Intrinsics.checkExpressionValueIsNotNull(animation, "AnimationUtils.loadAnima…ext, R.anim.fade_element)");
        return animation;
    }

    @NotNull
    public static Animation loadFadeInTopElement(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_top_element);
        Intrinsics.checkExpressionValueIsNotNull(animation, "AnimationUtils.loadAnima…anim.fade_in_top_element)");
        return animation;
    }

    @NotNull
    public static Animation loadFadeInBottomElement(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_bottom_element);
        Intrinsics.checkExpressionValueIsNotNull(animation, "AnimationUtils.loadAnima…m.fade_in_bottom_element)");
        return animation;
    }

    @NotNull
    public static Animation loadFadeInLeftElement(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_left_element);
        Intrinsics.checkExpressionValueIsNotNull(animation, "AnimationUtils.loadAnima…nim.fade_in_left_element)");
        return animation;
    }

    @NotNull
    public static Animation loadFadeInRightElement(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in_right_element);
        Intrinsics.checkExpressionValueIsNotNull(animation, "AnimationUtils.loadAnima…im.fade_in_right_element)");
        return animation;
    }

    private AnimationHelper() {
    }

    static {
        INSTANCE = new AnimationHelper();
    }
}
