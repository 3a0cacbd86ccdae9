/*
 * Parallax page transformer for three text views: each shifts against the page's motion per unit
 * of position, userQuote by width/1.5, userName by width/2 and testimonialPosition by width/2.5,
 * so they separate as the page slides.
 */
package com.norrimex.pager;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norrimex.gupsedu.R;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class TextParallaxTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(@NotNull View view, float position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        int pageWidth = view.getWidth();
        TextView description = (TextView)view.findViewById(R.id.userQuote);
        TextView name = (TextView)view.findViewById(R.id.userName);
        TextView pos = (TextView)view.findViewById(R.id.testimonialPosition);
        Intrinsics.checkExpressionValueIsNotNull(description, "description");
        // Width 1000 at position 0.5 gives -333.3, -250 and -200; a page lacking any of the three
        // ids makes its null check throw.
        description.setTranslationX((float)((double)pageWidth / (double)1.5F * (double)-position));
        Intrinsics.checkExpressionValueIsNotNull(name, "speaker");
        name.setTranslationX(-position * (float)(pageWidth / 2));
        Intrinsics.checkExpressionValueIsNotNull(pos, "pos");
        pos.setTranslationX((float)((double)pageWidth / 2.5 * (double)-position));
    }
}
