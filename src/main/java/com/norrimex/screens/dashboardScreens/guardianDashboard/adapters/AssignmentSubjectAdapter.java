/*
 * Lists subjects; each row shows the subject name over a nested vertical list of that subject's
 * assignments. Every bind creates a new LinearLayoutManager and AssignmentAdapter and stores them
 * in innerLayoutManager and innerAdapter, so those fields hold whatever the latest bind created.
 * The click listener passed to the constructor is shared: every inner adapter receives it, and it
 * is also called with the whole subject when a row is tapped. Callers fill the public assignments
 * list directly and must notify the adapter themselves after changing it.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.SubjectAssignmentModel;
import com.norrimex.gupsedu.R;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.screens.academicScreens.adapters.AssignmentAdapter;

import java.util.ArrayList;

public final class AssignmentSubjectAdapter extends RecyclerView.Adapter<AssignmentSubjectAdapter.AssignmentSubjectViewHolder> {
    /**
     * Holds the inner adapter from the most recent bind and is overwritten on each bind.
     */
    RecyclerView.Adapter<?> innerAdapter;
    RecyclerView.LayoutManager innerLayoutManager;
    final ItemClickListener clickListener;
    /**
     * Starts empty and must stay non-null, because getItemCount reads its size.
     */
    public ArrayList<SubjectAssignmentModel> assignments;

    @Override
    public AssignmentSubjectAdapter.AssignmentSubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_assignment_subject_root, parent, false);
        return new AssignmentSubjectAdapter.AssignmentSubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AssignmentSubjectAdapter.AssignmentSubjectViewHolder holder, int position) {
        final SubjectAssignmentModel assignment = this.assignments.get(position);
        // A layout manager can be attached to only one RecyclerView, so each bind creates a new
        // one instead of reusing the field.
        this.innerLayoutManager = new LinearLayoutManager(holder.root.getContext());
        ArrayList subjectAssignments = assignment.getAssignments();
        ItemClickListener listener = this.clickListener;
        Context context = holder.root.getContext();
        this.innerAdapter = new AssignmentAdapter(subjectAssignments, listener, context);
        TextView headerTitle = (TextView) holder.root.findViewById(R.id.headerTitle);
        headerTitle.setText(assignment.getName());
        RecyclerView assignmentList = (RecyclerView) holder.root.findViewById(R.id.assignmentList);
        // Lets the nested list skip a full re-layout of itself when its adapter's contents change.
        assignmentList.setHasFixedSize(true);
        assignmentList.setLayoutManager(this.innerLayoutManager);
        assignmentList.setAdapter(this.innerAdapter);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reports the subject model itself with a fixed position of 0, not the row's
                // adapter position.
                clickListener.onClick(assignment, 0, view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.assignments.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The scroll listener only calls the default implementation and keeps no state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public AssignmentSubjectAdapter(ItemClickListener clickListener) {
        super();
        this.clickListener = clickListener;
        this.assignments = new ArrayList<>();
    }

    public final class AssignmentSubjectViewHolder extends RecyclerView.ViewHolder {
        final View root;

        public AssignmentSubjectViewHolder(View view) {
            super(view);
            this.root = view;
        }
    }
}
