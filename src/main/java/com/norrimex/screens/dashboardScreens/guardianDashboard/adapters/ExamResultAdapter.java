/*
 * Shows one exam result per row: subject name, full marks, theory and practical grades, credit
 * hours, grade point and final grade. setResults replaces the list and redraws every row. A row
 * animates the first time a position beyond lastAnimatedPosition is bound. After the first
 * scroll-state change the animate flag is cleared, and from then on AnimationHelper receives -1
 * instead of the row's position.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.ExamModel;
import com.norrimex.gupsedu.R;
import com.norrimex.helpers.AnimationHelper;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ExamResultAdapter extends RecyclerView.Adapter<ExamResultAdapter.ExamResultViewHolder> {
    /**
     * The animation resource is read once from AnimationHelper at construction.
     */
    private final int animationRes;
    boolean animate;
    /**
     * Starts at -1 so that position 0 animates, and it only grows. setResults does not reset it,
     * so after a new list only positions beyond the old maximum animate.
     */
    private int lastAnimatedPosition;
    private List<ExamModel.Result> results;

    /**
     * Keeps the caller's list by reference and calls notifyDataSetChanged, so every visible row
     * rebinds.
     */
    public final void setResults(List<ExamModel.Result> value) {
        this.results = value;
        this.notifyDataSetChanged();
    }

    @Override
    public ExamResultAdapter.ExamResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exam_result_item, parent, false);
        return new ExamResultAdapter.ExamResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExamResultAdapter.ExamResultViewHolder holder, int position) {
        ExamModel.Result result = this.results.get(position);

        // Missing subject data leaves the row partly filled
        try {
            TextView textView = (TextView) holder.root.findViewById(R.id.subjectName);
            textView.setText(result.getSubject().getName());
            textView = (TextView) holder.root.findViewById(R.id.ofm);
            // Full marks are theory plus practical, each parsed as a double. For example, "75" and
            // "25" give "100.0". A non-numeric mark leaves them empty and the rest of the row is set.
            try {
                textView.setText(String.valueOf(Double.parseDouble(result.getSubject().getMarks().getTheory())
                        + Double.parseDouble(result.getSubject().getMarks().getPractical())));
            } catch (Exception notNumeric) {
                textView.setText("");
            }
            textView = (TextView) holder.root.findViewById(R.id.oth);
            textView.setText(result.getOth_grade());
            textView = (TextView) holder.root.findViewById(R.id.opr);
            textView.setText(result.getOpr_grade());
            textView = (TextView) holder.root.findViewById(R.id.creditHours);
            textView.setText(result.getSubject().getCredit_hour());
            textView = (TextView) holder.root.findViewById(R.id.gradePoint);
            // The grade point is shown through String.valueOf, without any formatting.
            textView.setText(String.valueOf(result.getGrade_point()));
            textView = (TextView) holder.root.findViewById(R.id.finalGrade);
            textView.setText(result.getExam_grade());
        } catch (Exception ignored) {
        }

        View itemView = holder.itemView;
        // For example, if rows 0 to 4 are bound on first layout, each animates and
        // lastAnimatedPosition ends at 4. Scrolling back to row 2 then skips the animation because
        // 2 is not greater than 4.
        if (position > this.lastAnimatedPosition) {
            AnimationHelper.INSTANCE.runAnimation(itemView, this.animate ? position : -1, this.animationRes);
            this.lastAnimatedPosition = position;
        }

    }

    @Override
    public int getItemCount() {
        return this.results.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change, even the start of a drag, turns off position-based
                // animation for the adapter's lifetime.
                ExamResultAdapter.this.animate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public ExamResultAdapter() {
        // Starts with an empty list, so getItemCount returns 0 until setResults is called.
        this.results = CollectionsKt.emptyList();
        this.animationRes = AnimationHelper.INSTANCE.getAnimationRes();
        this.lastAnimatedPosition = -1;
        this.animate = true;
    }

    public final class ExamResultViewHolder extends RecyclerView.ViewHolder {
        final View root;

        public ExamResultViewHolder(View view) {
            super(view);
            this.root = view;
        }
    }
}
