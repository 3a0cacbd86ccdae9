/*
 * Shows a checkout button that starts a payment of the amount held in the amount field. Once the
 * view exists, onActivityCreated builds a listener that only logs the outcome, and wraps it
 * together with the amount and the product details into a Config. It then finds the button through
 * a lazily created id-to-view cache and hands the config to that button. onDestroyView empties the
 * cache, so a recreated view is looked up again.
 */
package com.norrimex.screens.dashboardScreens.guardianDashboard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.khalti.checkOut.api.Config;
import com.khalti.checkOut.api.OnCheckOutListener;
import com.khalti.widget.KhaltiButton;

import com.norrimex.gupsedu.R;

import java.util.HashMap;
import java.util.Map;

public final class PaymentFragment extends Fragment {
    private HashMap viewCache;
    /**
     * This is the amount given to Config. Nothing in this class changes it after it is
     * initialised.
     */
    private Long amount = 1000L;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Extra merchant data; built but not handed to the checkout config
        Map<String, Object> extras = new HashMap<>();
        extras.put("test_extra", "This is extra data");
        Long checkoutAmount = this.amount;

        // Both callbacks only log under the tag "OnMessage"; the data passed to onSuccess is not
        // read.
        OnCheckOutListener listener = new OnCheckOutListener() {
            @Override
            public void onError(String action, String message) {
                Log.e("OnMessage", message);
            }

            @Override
            public void onSuccess(HashMap<String, Object> data) {
                Log.e("OnMessage", "onSuccess");
            }
        };
        Config config = new Config("<KHALTI_PUBLIC_KEY>", "test_product", "test_schoolfee",
                "https://khalti.com/api/v2/payment/verify/", checkoutAmount, listener);

        // This is the same lazy lookup as a cache helper, done inline. When getView() is null
        // nothing is cached and view stays null.
        int kPayId = R.id.kPay;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(kPayId);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(kPayId);
                this.viewCache.put(kPayId, view);
            }
        }

        ((KhaltiButton) view).setCheckOutConfig(config);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache drops references to the destroyed views.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }
}
