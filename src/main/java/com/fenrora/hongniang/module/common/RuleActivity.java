/*
 * Shows one of two bundled text documents, the service agreement or the privacy statement, chosen
 * by the ruleType extra. parseIntent reads the type, defaulting to TYPE_SERVICE. initView then
 * sets the matching title and adds one black 15 dp TextView for each entry of the chosen string
 * array to layout_text.
 */
package com.fenrora.hongniang.module.common;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 服务协议
 */

public class RuleActivity extends BaseActivity {

    /**
     * Values that callers pass to startActivity to choose which document to show.
     */
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_PRIVATE = 2;

    private int ruleType;

    public static void startActivity(Context context, int type) {
        Intent intent = new Intent(context, RuleActivity.class);
        intent.putExtra("ruleType", type);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Stays null for an unknown type. In that case the title keeps its layout text and no
        // paragraphs are added.
        List<String> textList = null;
        switch (ruleType) {
            case TYPE_SERVICE:
                header_title.setText("用户服务协议");
                textList = Arrays.asList(getResources().getStringArray(R.array.rule_service));
                break;
            case TYPE_PRIVATE:
                header_title.setText("用户隐私声明");
                textList = Arrays.asList(getResources().getStringArray(R.array.rule_private));
                break;
            default:
                break;
        }

        LinearLayout layout_text = findViewById(R.id.layout_text);
        if (textList != null) {
            for (String text : textList) {
                TextView textView = new TextView(this);
                textView.setText(text);
                textView.setTextColor(getResources().getColor(R.color.color_black));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                layout_text.addView(textView);
            }
        }
    }

    @Override
    public void parseIntent() {
        // A missing extra falls back to the service agreement.
        ruleType = getIntent().getIntExtra("ruleType", TYPE_SERVICE);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_rule;
    }

}
