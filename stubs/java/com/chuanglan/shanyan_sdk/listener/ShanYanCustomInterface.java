// Stand-in for the ShanYan one-key login SDK's click listener for views added to its auth page (the SDK is not served).
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
