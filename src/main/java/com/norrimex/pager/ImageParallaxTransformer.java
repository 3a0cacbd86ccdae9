/*
 * Parallax page transformer: as a page moves off centre, the image shifts against the motion by
 * half the page width per unit of position, and the title shifts with it by the width divided by
 * 1.5.
 */
package com.norrimex.pager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrimex.gupsedu.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ImageParallaxTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(@NotNull View view, float position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        int pageWidth = view.getWidth();
        ImageView image = (ImageView)view.findViewById(R.id.sliderImage);
        TextView textView = (TextView)view.findViewById(R.id.sliderTitle);
        Intrinsics.checkExpressionValueIsNotNull(image, "image");
        // Width 1080 at position 0.5 gives -270 for the image and 360 for the title; both ids must
        // exist or the null checks throw.
        image.setTranslationX(-position * (float)(pageWidth / 2));
        Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
        textView.setTranslationX((float)((double)position * ((double)pageWidth / (double)1.5F)));
    }
}
