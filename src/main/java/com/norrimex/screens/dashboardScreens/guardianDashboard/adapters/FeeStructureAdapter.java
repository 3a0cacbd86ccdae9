/*
 * Lists fee items with their title, amount and discount, and animates each row the first time its
 * position is bound. onBindViewHolder hands the item to the holder's bindItems, which fills the
 * views and sets a tap handler that passes the item to the listener given to the constructor.
 * lastAnimatedPosition only grows from -1. The first scroll-state change clears animate, after
 * which runAnimation receives -1 instead of the position. Callers fill the public items list and
 * notify the adapter themselves.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrimex.api.models.FeeOfferModel;
import com.norrimex.api.models.OfferModel;
import com.norrimex.gupsedu.R;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.listeners.ItemClickListener;

import java.util.ArrayList;

public final class FeeStructureAdapter extends RecyclerView.Adapter<FeeStructureAdapter.FeeStructureViewHolder> {
    private final int animationRes;
    boolean animate;
    /**
     * Holds the highest position animated so far. A row bound at or below it, for example when
     * scrolling back up, is not animated again.
     */
    private int lastAnimatedPosition;
    final ItemClickListener clickListener;
    /**
     * Starts empty and must stay non-null, because getItemCount reads its size.
     */
    public ArrayList<FeeOfferModel> items;

    @Override
    public FeeStructureAdapter.FeeStructureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fee_structure_list_item, parent, false);
        return new FeeStructureAdapter.FeeStructureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeeStructureAdapter.FeeStructureViewHolder holder, int position) {
        FeeOfferModel offer = this.items.get(position);
        // bindItems replaces the row's click listener each time, so a recycled row reports its
        // current fee item.
        holder.bindItems(offer);
        View itemView = holder.itemView;
        // For example, if rows 0 to 6 are bound at start, lastAnimatedPosition becomes 6. After a
        // scroll, binding row 7 animates it with -1, because animate is then false.
        if (position > this.lastAnimatedPosition) {
            AnimationHelper.INSTANCE.runAnimation(itemView, this.animate ? position : -1, this.animationRes);
            this.lastAnimatedPosition = position;
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change turns off position-based animation for good; nothing
                // here sets animate back to true.
                FeeStructureAdapter.this.animate = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    public FeeStructureAdapter(ItemClickListener clickListener) {
        super();
        this.clickListener = clickListener;
        this.items = new ArrayList<>();
        this.animationRes = AnimationHelper.INSTANCE.getAnimationRes();
        this.lastAnimatedPosition = -1;
        this.animate = true;
    }

    public final class FeeStructureViewHolder extends RecyclerView.ViewHolder {
        final View root;

        /**
         * Fills the title, amount and discount views, then attaches a click handler bound to this
         * offer.
         */
        public final void bindItems(final FeeOfferModel offer) {
            TextView feeTitle = (TextView) this.root.findViewById(R.id.feeTitle);
            feeTitle.setText(offer.getTitle());
            TextView feeAmount = (TextView) this.root.findViewById(R.id.feeAmount);
            // The amount is shown through String.valueOf, without a currency sign or formatting.
            feeAmount.setText(String.valueOf(offer.getAmount()));
            OfferModel feeOffers = offer.getFee_offers();
            // A discount of 10 shows as "10%"; a fee without offers shows none.
            if (feeOffers != null) {
                TextView feeAdvance = (TextView) this.root.findViewById(R.id.feeAdvance);
                feeAdvance.setText(String.valueOf(feeOffers.getDiscount()) + "%");
            } else {
                ((TextView) this.root.findViewById(R.id.feeAdvance)).setText("");
            }

            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Passes the fee item with a fixed position of 0.
                    clickListener.onClick(offer, 0, view);
                }
            });
        }

        public FeeStructureViewHolder(View view) {
            super(view);
            this.root = view;
        }
    }
}
