/*
 * setDataAndEvent makes the dialog non-cancellable, shows it, then builds a view with a title,
 * linked text and two buttons and sets it as the content. Each button dismisses the dialog before
 * calling the listener, so the listener runs with the dialog already closed. appendLink adds a
 * coloured clickable span whose URL is read from preferences at tap time, not when the text is
 * built.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.WebActivity;

/**
 * The privacy prompt. It can only be closed by one of its two buttons; the links open the user
 * agreement and the privacy policy saved from the remote config ("key_service", "key_privacy").
 */
public class PricacyDialog extends AlertDialog {

    /**
     * Used to inflate the layout, to read the link URLs from preferences and to start the web page
     * from a link.
     */
    private final Context mContext;

    public PricacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public interface OnPricacyClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * type 1 is the prompt on the splash screen, type 2 the one on the login screen, where
     * agreeing is needed before logging in.
     */
    public void setDataAndEvent(int type, final OnPricacyClickListener listener) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();

        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pricacy, null);
        TextView title = view.findViewById(R.id.tv_pricacy_title);
        TextView content = view.findViewById(R.id.tv_pricacy_content);
        TextView cancel = view.findViewById(R.id.btn_pricacy_cancel);
        TextView confirm = view.findViewById(R.id.btn_pricacy_confirm);

        title.setText(type == 2 ? "登录前请阅读" : "温馨提示");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(type == 2 ? "登录前请您阅读并同意" : "欢迎使用！在使用前请您仔细阅读");
        appendLink(builder, "《用户协议》", "key_service");
        builder.append("和");
        appendLink(builder, "《隐私政策》", "key_privacy");
        builder.append("。我们会按照上述协议收集和使用您的信息，同意后才会初始化微信登录、一键登录等服务。");
        content.setText(builder);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cancel.setText(type == 2 ? "不同意" : "暂不同意");
        confirm.setText("同意");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is used unchecked here, so callers must pass a non-null one.
                listener.onCancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        setContentView(view);
    }

    private void appendLink(SpannableStringBuilder builder, String text, final String urlKey) {
        // start is taken before appending, so the span covers exactly the new text; after the 15
        // characters of the type-1 intro, 《用户协议》 spans 15 to 21.
        int start = builder.length();
        builder.append(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended right after, such as 和, outside the link.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The URL is looked up on each tap, so a value saved after the dialog opened is
                // still used; an empty value makes the tap do nothing.
                String url = Preference.getString(mContext, urlKey);
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(mContext, url);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF5E87"));
                // Keeps the link colour but drops the default underline.
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
