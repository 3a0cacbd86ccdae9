package com.norrimex.helpers;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norrimex.gupsedu.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Static loaders for the fade animations in R.anim. Each call inflates a new Animation, so callers
 * can start or change one without affecting another.
 */
public final class AnimationHelper2 {
    /**
     * Created by the static initializer. The loaders are static, so this instance is not needed to
     * call them.
     */
    public static final AnimationHelper2 instance;

    @NotNull
    public static Animation loadFadeElement(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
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

    /**
     * Private so that only the static initializer creates an instance.
     */
    private AnimationHelper2() {
    }

    static {
        AnimationHelper2 helper = new AnimationHelper2();
        instance = helper;
    }
}
