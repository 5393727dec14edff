/*
 * Renders trend replies or comments as a vertical list of small TextViews, each showing a nickname
 * and its content in two colours through an HTML string. setData shows every Reply. setData2 shows
 * Comment entries but stops after two and adds a "view all" line carrying the full count. Both
 * clear existing children first and put 7 dp above each row after the first, and all user text
 * passes through escapeHtml before it is formatted into the markup.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.hongniang.response.shortResponse.TrendDetailsResponse;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

/**
 * Describe:动态回复列表
 */
public class CustomTrendReply extends LinearLayout {

    private Context mContext;

    public CustomTrendReply(Context context) {
        super(context);
        initView(context);
    }

    public CustomTrendReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTrendReply(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Encodes characters such as <, > and & so that a nickname or content containing markup shows
     * as literal text instead of being parsed by Html.fromHtml; a null value becomes the text
     * "null" through String.valueOf.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Each reply becomes one TextView, in list order.
     */
    public void setData(ArrayList<TrendDetailsResponse.Reply> mList) {
        removeAllViews();
        if (mList == null || mList.size() == 0) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            TextView textView = new TextView(mContext);
            TrendDetailsResponse.Reply reply = mList.get(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // A reply with at least one picture gets the "[图片]" marker before its text; the
            // pictures themselves are not shown here.
            if (reply.getPictures() != null && reply.getPictures().size() > 0) {
                textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>"
                                + ":<font color='#333333'>[图片]%s</font>",
                        escapeHtml(reply.getNickName()), escapeHtml(reply.getContent()))));
            } else {
                textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>"
                                + ":<font color='#333333'>%s</font>",
                        escapeHtml(reply.getNickName()), escapeHtml(reply.getContent()))));
            }
            // Width and height wrap the text; only the first row has no top margin.
            LayoutParams layoutParams = new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.topMargin = FormatUtil.Dp2Px(mContext, 7.0F);
            }
            textView.setLayoutParams(layoutParams);
            addView(textView);
        }
    }

    /**
     * At most two comments are shown. For example, with 5 comments, indices 0 and 1 become rows
     * and index 2 becomes "查看全部5条评论" in place of the third comment, then the loop ends. With
     * exactly 3 comments the third is replaced by that line too; with 1 or 2, all are shown and no
     * extra line appears.
     */
    public void setData2(ArrayList<TrendListResponse.Comment> mList) {
        removeAllViews();
        if (mList == null || mList.size() == 0) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            TextView textView = new TextView(mContext);
            TrendListResponse.Comment reply = mList.get(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (i == 2) {
                // The number shown is mList.size(), the whole list, not the count of rows
                // displayed.
                textView.setText(Html.fromHtml(
                        String.format("<font color='#4C6E9F'>查看全部%s条评论</font>", mList.size())));
                LayoutParams layoutParams = new LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    layoutParams.topMargin = FormatUtil.Dp2Px(mContext, 7.0F);
                }
                textView.setLayoutParams(layoutParams);
                addView(textView);
                // break stops the loop, so nothing after index 2 is added.
                break;
            } else {
                if (reply.getPictures() != null && reply.getPictures().size() > 0) {
                    textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>"
                                    + ":<font color='#333333'>[图片]%s</font>",
                            escapeHtml(reply.getNickName()), escapeHtml(reply.getContent()))));
                } else {
                    textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>"
                                    + ":<font color='#333333'>%s</font>",
                            escapeHtml(reply.getNickName()), escapeHtml(reply.getContent()))));
                }
                LayoutParams layoutParams = new LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    layoutParams.topMargin = FormatUtil.Dp2Px(mContext, 7.0F);
                }
                textView.setLayoutParams(layoutParams);
                addView(textView);
            }

        }
    }
}
