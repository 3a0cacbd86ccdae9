// Stand-in for Khalti's Android SDK checkout listener (com.khalti.checkOut.api.OnCheckOutListener),
// which is not served here: only the members PaymentFragment implements.
package com.khalti.checkOut.api;

import java.util.HashMap;

public interface OnCheckOutListener {
    void onSuccess(HashMap<String, Object> data);

    void onError(String action, String message);
}
