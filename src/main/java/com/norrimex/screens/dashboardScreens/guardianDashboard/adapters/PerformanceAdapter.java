/*
 * Lists performance areas; each row shows a title and a grade chip coloured by grade band.
 * setPerformances replaces the list and redraws all rows. onBindViewHolder delegates to bindItems
 * and then animates a row only when its position is beyond lastAnimatedPosition. The first
 * scroll-state change clears animate, after which AnimationHelper receives -1 instead of the
 * position. The chip colour is chosen by exact string match on the grade, so case and spacing
 * decide the band.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.gupsedu.R;
import com.norrimex.helpers.AnimationHelper;
import com.google.android.material.chip.Chip;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class PerformanceAdapter extends RecyclerView.Adapter<PerformanceAdapter.PerformanceViewHolder> {
    private final int animationRes;
    boolean animate;
    private int lastAnimatedPosition;
    /**
     * Starts as an empty ArrayList; setPerformances swaps in the caller's list by reference.
     */
    private ArrayList<ExamModel.Performance> performances;

    /**
     * Every row rebinds, but lastAnimatedPosition keeps its value, so rows at or below the
     * previous maximum do not animate again.
     */
    public final void setPerformances(ArrayList<ExamModel.Performance> value) {
        this.performances = value;
        this.notifyDataSetChanged();
    }

    @Override
    public PerformanceAdapter.PerformanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_performance_list_item, parent, false);
        return new PerformanceAdapter.PerformanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PerformanceAdapter.PerformanceViewHolder holder, int position) {
        ExamModel.Performance performance = this.performances.get(position);
        holder.bindItems(performance);
        View itemView = holder.itemView;
        // lastAnimatedPosition starts at -1. Binding 0 animates and sets it to 0, binding 1 then
        // animates too, and rebinding 0 later does not animate.
        if (position > this.lastAnimatedPosition) {
            AnimationHelper.INSTANCE.runAnimation(itemView, this.animate ? position : -1, this.animationRes);
            this.lastAnimatedPosition = position;
        }

    }

    @Override
    public int getItemCount() {
        return this.performances.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The first scroll-state change makes every later animation receive -1 in place of
                // the row position.
                PerformanceAdapter.this.animate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public PerformanceAdapter() {
        this.performances = new ArrayList<>();
        this.animationRes = AnimationHelper.INSTANCE.getAnimationRes();
        this.lastAnimatedPosition = -1;
        this.animate = true;
    }

    public final class PerformanceViewHolder extends RecyclerView.ViewHolder {
        final View root;

        /**
         * Sets the title and grade text, then picks the chip background from the grade.
         */
        public final void bindItems(ExamModel.Performance performance) {
            TextView performanceTitle = (TextView) this.root.findViewById(R.id.performanceTitle);
            performanceTitle.setText(performance.getPerformance());
            // Every branch below sets the background, so a recycled row never keeps the colour of
            // the grade it showed before.
            Chip gradeChip = (Chip) this.root.findViewById(R.id.performanceGrade);
            gradeChip.setText(performance.getGrade());
            // Chip background follows the grade band
            if (CollectionsKt.listOf("A+", "A").contains(performance.getGrade())) {
                // Grades "A+" and "A" get the green background.
                gradeChip = (Chip) this.root.findViewById(R.id.performanceGrade);
                gradeChip.setChipBackgroundColor(ContextCompat.getColorStateList(this.root.getContext(), R.color.green_100));
            } else if (CollectionsKt.listOf("B+", "B").contains(performance.getGrade())) {
                // Grades "B+" and "B" get the blue background.
                gradeChip = (Chip) this.root.findViewById(R.id.performanceGrade);
                gradeChip.setChipBackgroundColor(ContextCompat.getColorStateList(this.root.getContext(), R.color.blue_100));
            } else if (CollectionsKt.listOf("C+", "C").contains(performance.getGrade())) {
                gradeChip = (Chip) this.root.findViewById(R.id.performanceGrade);
                // Grades "C+" and "C" get the orange background.
                gradeChip.setChipBackgroundColor(ContextCompat.getColorStateList(this.root.getContext(), R.color.orange_100));
            } else {
                // Every other grade, including null or a lowercase "a", falls through to the red
                // background.
                gradeChip = (Chip) this.root.findViewById(R.id.performanceGrade);
                gradeChip.setChipBackgroundColor(ContextCompat.getColorStateList(this.root.getContext(), R.color.red_100));
            }
        }

        public PerformanceViewHolder(View view) {
            super(view);
            this.root = view;
        }
    }
}
