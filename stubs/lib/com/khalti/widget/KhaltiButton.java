// Stand-in for Khalti's Android SDK pay button (com.khalti.widget.KhaltiButton), which is not served
// here: a button that, once given a Config, checks out on a tap; the checkout always ends unpaid.
package com.khalti.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.khalti.checkOut.api.Config;

public class KhaltiButton extends AppCompatButton {
    public KhaltiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Pay with Khalti");
    }

    public void setCheckOutConfig(Config config) {
        setOnClickListener(v -> config.checkOut());
    }
}
