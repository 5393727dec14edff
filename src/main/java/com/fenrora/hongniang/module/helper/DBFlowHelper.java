/*
 * Removes the current user's stored messages of type 1002 whose content matches a rule string,
 * working on a background thread. It records the rule and a per-user done flag in Preference, so a
 * repeat call with the same rule after a finished pass returns at once.
 */
package com.fenrora.hongniang.module.helper;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.RegularUtils;
import com.fenrora.hongniang.util.ZYThreadPools;

import java.util.List;

public class DBFlowHelper {

    private static final String TAG = "DBFlowHelper";

    public static void filterMessageAndDelete(Context context, String curMatchesValue) {
        String uid = Preference.getString(context, "userId");
        // Returns without work when either the stored user id or the rule is empty.
        if (FormatUtil.isEmpty(uid) || FormatUtil.isEmpty(curMatchesValue)) {
            return;
        }
        String preMatchesValue = Preference.getString(context, "KEY_REGULAR_MATCHES_DATA");
        boolean equals = curMatchesValue.equals(preMatchesValue);
        boolean isFilterSuccess = Preference.getBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, false);
        // A changed rule, or an earlier pass that never set the flag, starts a new pass.
        if (equals && isFilterSuccess) {
            return;
        }
        ZYThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The flag is cleared first, so a pass that stops before the end is rerun on the
                // next call.
                Preference.saveBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, false);

                List<Message> msgs = SQLite.select().from(Message.class).where(Message_Table.msgType.eq(1002),
                        Message_Table.uid.eq(uid)).queryList();
                if (!CommonHelper.isEmpty(msgs)) {
                    for (Message msg : msgs) {
                        String content = msg.getContent();
                        if (FormatUtil.isNotEmpty(content)) {
                            // Content is lowercased and normalized with getNoSpaceStr before
                            // matching, and each matching row is deleted.
                            content = RegularUtils.getNoSpaceStr(content.toLowerCase());
                            boolean correctResult = RegularUtils.isCorrectResult(curMatchesValue, content);
                            if (correctResult) {
                                msg.delete();
                            }
                        }
                    }
                }

                // The rule and the flag are saved only after the loop finishes.
                Preference.saveString(context, "KEY_REGULAR_MATCHES_DATA", curMatchesValue);
                Preference.saveBoolean(context, "KEY_IS_FILTER_SUCCESS_" + uid, true);
            }
        });
    }
}
