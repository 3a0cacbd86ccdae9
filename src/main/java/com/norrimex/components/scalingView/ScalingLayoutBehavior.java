/*
 * Positions a ScalingLayout child and sets its progress as an AppBarLayout sibling scrolls,
 * updating both on each app bar change.
 */
package com.norrimex.components.scalingView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.norrimex.gupsedu.R;
import com.google.android.material.appbar.AppBarLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ScalingLayoutBehavior extends CoordinatorLayout.Behavior {
    private final float toolbarSize;

    @Override
    public final boolean layoutDependsOn(@NotNull CoordinatorLayout parent, @NotNull View child, @NotNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public final boolean onDependentViewChanged(@NotNull CoordinatorLayout parent, @NotNull View child, @NotNull View dependency) {
        ScalingLayout scalingLayout = (ScalingLayout)child;
        int totalScrollRange = ((AppBarLayout)dependency).getTotalScrollRange();
        // Progress is the collapsed fraction: range 400 with y -100 gives 0.25; a range of 0
        // yields NaN or infinity instead of throwing.
        float progress = -dependency.getY() / (float)totalScrollRange;
        scalingLayout.setProgress(progress);
        // While more than half the child's height of app bar stays visible, the offset is the
        // visible height plus toolbarSize minus half the child's height: range 400, y -100, height
        // 200, toolbar 56 gives 300 + 56 - 100 = 256. At exactly half this equals toolbarSize, so
        // both branches meet.
        if ((float)totalScrollRange + dependency.getY() > (float)scalingLayout.getMeasuredHeight() / 2.0F) {
            float translation = (float)totalScrollRange + dependency.getY();
            float toolbarOffset = this.toolbarSize;
            translation = translation + toolbarOffset - (float)scalingLayout.getMeasuredHeight() / 2.0F;
            scalingLayout.setTranslationY(translation);
        } else {
            scalingLayout.setTranslationY(this.toolbarSize);
        }

        return super.onDependentViewChanged(parent, (View)scalingLayout, dependency);
    }

    public ScalingLayoutBehavior(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.toolbarSize = (float)context.getResources().getDimensionPixelSize(R.dimen.sl_toolbar_size);
    }
}
