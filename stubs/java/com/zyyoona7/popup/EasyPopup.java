// Stand-in for EasyPopup 1.1 (com.zyyoona7.popup): the ready-made popup for a layout id, set up
// with the chainable options of BasePopup.
package com.zyyoona7.popup;

import android.content.Context;
import android.view.View;

public class EasyPopup extends BasePopup<EasyPopup> {

    public EasyPopup(Context context) {
        setContext(context);
    }

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    @Override
    protected void initAttributes() {
    }

    @Override
    protected void initViews(View view, EasyPopup popup) {
    }
}
