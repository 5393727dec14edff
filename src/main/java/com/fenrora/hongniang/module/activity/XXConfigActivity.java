/*
 * Shows a settings screen of seventeen seek bars that edit per-user values kept through
 * Preference, and writes them back only when the confirm button is pressed. initView first reads
 * each stored float under a key made of the current user id plus a fixed suffix. It turns that
 * float into an integer progress and a label, and wires minus and plus buttons that step the bar
 * by one within 0 to 100. Change listeners keep every label in step with the bar. Sixteen values
 * travel as hundredths (a stored 0.25 shows as 25), while the seventeenth is kept unscaled and
 * shown as one of five fixed words.
 */
package com.fenrora.hongniang.module.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.util.Preference;

import java.util.ArrayList;

/**
 * All screen state lives in the view fields below. The only saveFloat calls in this class are in
 * the confirm handler, so the stored values change only when that button is pressed.
 */
public class XXConfigActivity extends BaseActivity {

    /**
     * Launches the screen with an empty Intent, which matches parseIntent reading nothing. No
     * new-task flag is added, so the given context should be an Activity; Android expects that
     * flag when starting an activity from other contexts.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, XXConfigActivity.class));
    }

    /**
     * The requested value is ignored and false is always forwarded to BaseActivity. This screen
     * therefore never fits system windows, whatever a caller passes.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * The layout must define every id that initView looks up: the header views, spinner, seekBar1
     * to seekBar17, text_seekBar1 to text_seekBar17, btn_11 to btn_162 and btn_confirm. If one is
     * absent, findViewById returns null and the first call on that view throws
     * NullPointerException.
     */
    @Override
    public int layoutResId() {
        return R.layout.activity_xx_config;
    }

    /**
     * There is nothing to read here because the launcher sends no extras; all starting state comes
     * from Preference in initView.
     */
    @Override
    public void parseIntent() {

    }

    /**
     * Ordered list of 52 strings filled in initView, starting with "origin". Each entry's index is
     * its position in the add sequence.
     */
    ArrayList<String> mList;
    private Spinner spinner;

    /**
     * The seventeen bars. Each seekBarN pairs with text_seekBarN and with buttons btn_N1 (minus)
     * and btn_N2 (plus). Bars 1 to 16 hold hundredths of their stored value, while seekBar17 holds
     * its stored value directly as an index for the label switch.
     */
    private AppCompatSeekBar seekBar1;
    private AppCompatSeekBar seekBar2;
    private AppCompatSeekBar seekBar3;
    private AppCompatSeekBar seekBar4;
    private AppCompatSeekBar seekBar5;
    private AppCompatSeekBar seekBar6;
    private AppCompatSeekBar seekBar7;
    private AppCompatSeekBar seekBar8;
    private AppCompatSeekBar seekBar9;
    private AppCompatSeekBar seekBar10;
    private AppCompatSeekBar seekBar11;
    private AppCompatSeekBar seekBar12;
    private AppCompatSeekBar seekBar13;
    private AppCompatSeekBar seekBar14;
    private AppCompatSeekBar seekBar15;
    private AppCompatSeekBar seekBar16;
    private AppCompatSeekBar seekBar17;

    /**
     * Labels beside the bars. Labels 1 to 16 show the progress as a plain number, and
     * text_seekBar17 shows one of five fixed words for progress 0 to 4.
     */
    private TextView text_seekBar1;
    private TextView text_seekBar2;
    private TextView text_seekBar3;
    private TextView text_seekBar4;
    private TextView text_seekBar5;
    private TextView text_seekBar6;
    private TextView text_seekBar7;
    private TextView text_seekBar8;
    private TextView text_seekBar9;
    private TextView text_seekBar10;
    private TextView text_seekBar11;
    private TextView text_seekBar12;
    private TextView text_seekBar13;
    private TextView text_seekBar14;
    private TextView text_seekBar15;
    private TextView text_seekBar16;
    private TextView text_seekBar17;

    /**
     * All setup happens here in one pass, in this order: header, list, view lookups, loading saved
     * values with their minus and plus buttons, change listeners, then the confirm handler. The
     * lookups must come before anything that touches the fields. Loading calls setProgress before
     * the change listeners are attached, which is why each load also sets its label by hand.
     */
    @Override
    public void initView() {
        View backView = findViewById(R.id.header_back);
        TextView title = findViewById(R.id.header_title);

        // The back view goes through onBackPressed, which writes no preferences here, so any edits
        // made since the screen opened are dropped.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("美颜效果");

        // Entries are added in a fixed order, and the list ends with 52 of them. Index follows
        // position, so "danya" is at index 1 and the last "gexing" entry is at index 51.
        mList = new ArrayList<>();
        mList.add("origin");
        mList.add("danya");
        mList.add("fennen1");
        mList.add("fennen2");
        mList.add("fennen3");
        mList.add("fennen4");
        mList.add("fennen5");
        mList.add("fennen6");
        mList.add("fennen7");
        mList.add("fennen8");
        mList.add("xiaoqingxin1");
        mList.add("xiaoqingxin2");
        mList.add("xiaoqingxin3");
        mList.add("xiaoqingxin4");
        mList.add("xiaoqingxin5");
        mList.add("xiaoqingxin6");
        mList.add("bailiang1");
        mList.add("bailiang2");
        mList.add("bailiang3");
        mList.add("bailiang4");
        mList.add("bailiang5");
        mList.add("bailiang6");
        mList.add("bailiang7");
        mList.add("lengsediao1");
        mList.add("lengsediao2");
        mList.add("lengsediao3");
        mList.add("lengsediao4");
        mList.add("lengsediao5");
        mList.add("lengsediao6");
        mList.add("lengsediao7");
        mList.add("lengsediao8");
        mList.add("lengsediao9");
        mList.add("lengsediao10");
        mList.add("lengsediao11");
        mList.add("nuansediao1");
        mList.add("nuansediao2");
        mList.add("nuansediao3");
        mList.add("heibai1");
        mList.add("heibai2");
        mList.add("heibai3");
        mList.add("heibai4");
        mList.add("heibai5");
        mList.add("gexing1");
        mList.add("gexing2");
        mList.add("gexing3");
        mList.add("gexing4");
        mList.add("gexing5");
        mList.add("gexing6");
        mList.add("gexing7");
        mList.add("gexing8");
        mList.add("gexing9");
        mList.add("gexing10");

        spinner = findViewById(R.id.spinner);

        // The generic findViewById casts each result to the declared AppCompatSeekBar type. If the
        // layout puts a different view type at one of these ids, the assignment throws
        // ClassCastException.
        seekBar1 = findViewById(R.id.seekBar1);
        seekBar2 = findViewById(R.id.seekBar2);
        seekBar3 = findViewById(R.id.seekBar3);
        seekBar4 = findViewById(R.id.seekBar4);
        seekBar5 = findViewById(R.id.seekBar5);
        seekBar6 = findViewById(R.id.seekBar6);
        seekBar7 = findViewById(R.id.seekBar7);
        seekBar8 = findViewById(R.id.seekBar8);
        seekBar9 = findViewById(R.id.seekBar9);
        seekBar10 = findViewById(R.id.seekBar10);
        seekBar11 = findViewById(R.id.seekBar11);
        seekBar12 = findViewById(R.id.seekBar12);
        seekBar13 = findViewById(R.id.seekBar13);
        seekBar14 = findViewById(R.id.seekBar14);
        seekBar15 = findViewById(R.id.seekBar15);
        seekBar16 = findViewById(R.id.seekBar16);
        seekBar17 = findViewById(R.id.seekBar17);

        // The numbers must match the bars, because every handler below writes to the label with
        // the same number as the bar it reads.
        text_seekBar1 = findViewById(R.id.text_seekBar1);
        text_seekBar2 = findViewById(R.id.text_seekBar2);
        text_seekBar3 = findViewById(R.id.text_seekBar3);
        text_seekBar4 = findViewById(R.id.text_seekBar4);
        text_seekBar5 = findViewById(R.id.text_seekBar5);
        text_seekBar6 = findViewById(R.id.text_seekBar6);
        text_seekBar7 = findViewById(R.id.text_seekBar7);
        text_seekBar8 = findViewById(R.id.text_seekBar8);
        text_seekBar9 = findViewById(R.id.text_seekBar9);
        text_seekBar10 = findViewById(R.id.text_seekBar10);
        text_seekBar11 = findViewById(R.id.text_seekBar11);
        text_seekBar12 = findViewById(R.id.text_seekBar12);
        text_seekBar13 = findViewById(R.id.text_seekBar13);
        text_seekBar14 = findViewById(R.id.text_seekBar14);
        text_seekBar15 = findViewById(R.id.text_seekBar15);
        text_seekBar16 = findViewById(R.id.text_seekBar16);
        text_seekBar17 = findViewById(R.id.text_seekBar17);

        // Used only to attach the save handler at the end of this method.
        Button btn_confirm = findViewById(R.id.btn_confirm);

        // The user id prefixes every key, so each id has its own seventeen values. The confirm
        // handler reads the id again when clicked instead of reusing this local.
        String userId = Preference.getString(this, "userId");
        // A stored hundredth becomes a progress by multiplying by 100 and casting, which drops the
        // fraction. For example, 0.5 gives 50, and 0.375 gives 37 because 37.5 is truncated, not
        // rounded. If the result lies outside the bar's range, SeekBar clamps it when set.
        int value1 = (int) (Preference.getFloat(this, userId + "_mFilterLevel") * 100);
        // This runs before bar 1 has a change listener, so no callback updates the label; the next
        // line sets the label from the same number.
        seekBar1.setProgress(value1);
        text_seekBar1.setText(String.format("%s", value1));
        // Minus button for bar 1: one step down, floored at 0. For example, a progress of 0 stays
        // 0 instead of becoming -1, so the bar never shows a negative level.
        findViewById(R.id.btn_11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live progress, so taps build on any drag: dragging to 40 and then
                // tapping minus gives 39.
                int tmp = seekBar1.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar1.setProgress(tmp);
                text_seekBar1.setText(String.format("%s", tmp));
            }
        });
        // Plus button for bar 1: one step up, capped at 100. For example, 100 stays 100. The cap
        // matches the hundredths scale used on save, where 100 becomes 1.0.
        findViewById(R.id.btn_12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar1.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                // By the time a button can be tapped, the change listener below is also
                // registered. The direct setText keeps the label correct even when the progress
                // did not move, as at a limit.
                seekBar1.setProgress(tmp);
                text_seekBar1.setText(String.format("%s", tmp));
            }
        });

        // Bar 2 repeats bar 1's load and stepping under the _mBlurLevel suffix. For example, a
        // stored 0.25 shows as 25, and two plus taps make it 27.
        int value2 = (int) (Preference.getFloat(this, userId + "_mBlurLevel") * 100);
        seekBar2.setProgress(value2);
        text_seekBar2.setText(String.format("%s", value2));
        // btn_21 lowers bar 2 and btn_22 raises it. The ids follow the pattern bar number then 1
        // for minus and 2 for plus, and the same pattern holds for bars 3 to 17.
        findViewById(R.id.btn_21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar2.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar2.setProgress(tmp);
                text_seekBar2.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_22).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar2.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar2.setProgress(tmp);
                text_seekBar2.setText(String.format("%s", tmp));
            }
        });


        // Bar 3 uses the _mColorLevel suffix. A stored 0.125 becomes 12.5 and is cast to 12, so a
        // saved fraction finer than a hundredth is lost once confirm rewrites it as 0.12.
        int value3 = (int) (Preference.getFloat(this, userId + "_mColorLevel") * 100);
        seekBar3.setProgress(value3);
        text_seekBar3.setText(String.format("%s", value3));
        findViewById(R.id.btn_31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar3.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar3.setProgress(tmp);
                text_seekBar3.setText(String.format("%s", tmp));
            }
        });
        // At 99, a tap gives 100; a further tap computes 101, clamps it back to 100, and leaves
        // the bar unchanged.
        findViewById(R.id.btn_32).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar3.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar3.setProgress(tmp);
                text_seekBar3.setText(String.format("%s", tmp));
            }
        });


        // Bar 4 uses the _mRedLevel suffix. A stored 1.0 gives 100, the top of the range the
        // buttons allow.
        int value4 = (int) (Preference.getFloat(this, userId + "_mRedLevel") * 100);
        seekBar4.setProgress(value4);
        text_seekBar4.setText(String.format("%s", value4));
        findViewById(R.id.btn_41).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar4.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar4.setProgress(tmp);
                text_seekBar4.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_42).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar4.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar4.setProgress(tmp);
                text_seekBar4.setText(String.format("%s", tmp));
            }
        });


        // Bar 5 uses the _mEyeBright suffix. A stored 0 gives progress 0 and label "0", the bottom
        // of the button range.
        int value5 = (int) (Preference.getFloat(this, userId + "_mEyeBright") * 100);
        seekBar5.setProgress(value5);
        text_seekBar5.setText(String.format("%s", value5));
        findViewById(R.id.btn_51).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar5.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar5.setProgress(tmp);
                text_seekBar5.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_52).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar5.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar5.setProgress(tmp);
                text_seekBar5.setText(String.format("%s", tmp));
            }
        });

        // Bar 6 uses the _mToothWhiten suffix. A stored 0.625 shows as 62 (62.5 truncated), and
        // confirming without changes saves 0.62.
        int value6 = (int) (Preference.getFloat(this, userId + "_mToothWhiten") * 100);
        seekBar6.setProgress(value6);
        text_seekBar6.setText(String.format("%s", value6));
        findViewById(R.id.btn_61).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar6.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar6.setProgress(tmp);
                text_seekBar6.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_62).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar6.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar6.setProgress(tmp);
                text_seekBar6.setText(String.format("%s", tmp));
            }
        });

        // Bar 7 uses the _mFaceShapeLevel suffix, which is separate from bar 17's _mFaceShape key.
        // That key is stored unscaled, so mixing up the two suffixes would load a 0 to 1 level as
        // an index, or an index as a level.
        int value7 = (int) (Preference.getFloat(this, userId + "_mFaceShapeLevel") * 100);
        seekBar7.setProgress(value7);
        text_seekBar7.setText(String.format("%s", value7));
        findViewById(R.id.btn_71).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar7.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar7.setProgress(tmp);
                text_seekBar7.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_72).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar7.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar7.setProgress(tmp);
                text_seekBar7.setText(String.format("%s", tmp));
            }
        });

        // Bar 8 uses the _mCheekThinning suffix. The suffix here must equal the one written in the
        // confirm handler; otherwise the screen would load one key and save another.
        int value8 = (int) (Preference.getFloat(this, userId + "_mCheekThinning") * 100);
        seekBar8.setProgress(value8);
        text_seekBar8.setText(String.format("%s", value8));
        findViewById(R.id.btn_81).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar8.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar8.setProgress(tmp);
                text_seekBar8.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_82).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar8.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar8.setProgress(tmp);
                text_seekBar8.setText(String.format("%s", tmp));
            }
        });

        // Bar 9 uses the _mCheekV suffix with the same floor of 0 and cap of 100. A stored 0.75
        // shows as 75, and one minus tap gives 74.
        int value9 = (int) (Preference.getFloat(this, userId + "_mCheekV") * 100);
        seekBar9.setProgress(value9);
        text_seekBar9.setText(String.format("%s", value9));
        findViewById(R.id.btn_91).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar9.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar9.setProgress(tmp);
                text_seekBar9.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_92).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar9.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar9.setProgress(tmp);
                text_seekBar9.setText(String.format("%s", tmp));
            }
        });

        // Bar 10 uses the _mCheekNarrow suffix. Each block captures only its own bar and label
        // fields, so steps on one bar never move another.
        int value10 = (int) (Preference.getFloat(this, userId + "_mCheekNarrow") * 100);
        seekBar10.setProgress(value10);
        text_seekBar10.setText(String.format("%s", value10));
        findViewById(R.id.btn_101).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar10.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar10.setProgress(tmp);
                text_seekBar10.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_102).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar10.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar10.setProgress(tmp);
                text_seekBar10.setText(String.format("%s", tmp));
            }
        });

        // Bar 11 uses the _mCheekSmall suffix. Each value is read once here, at screen creation;
        // later changes to the stored value made elsewhere are not picked up while the screen
        // stays open.
        int value11 = (int) (Preference.getFloat(this, userId + "_mCheekSmall") * 100);
        seekBar11.setProgress(value11);
        text_seekBar11.setText(String.format("%s", value11));
        findViewById(R.id.btn_111).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar11.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar11.setProgress(tmp);
                text_seekBar11.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_112).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar11.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar11.setProgress(tmp);
                text_seekBar11.setText(String.format("%s", tmp));
            }
        });

        // Bar 12 uses the _mEyeEnlarging suffix. A stored 0.5 shows as 50, and ten plus taps reach
        // 60, which saves as 0.6.
        int value12 = (int) (Preference.getFloat(this, userId + "_mEyeEnlarging") * 100);
        seekBar12.setProgress(value12);
        text_seekBar12.setText(String.format("%s", value12));
        findViewById(R.id.btn_121).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar12.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar12.setProgress(tmp);
                text_seekBar12.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_122).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar12.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar12.setProgress(tmp);
                text_seekBar12.setText(String.format("%s", tmp));
            }
        });

        // Bar 13 uses the _mIntensityChin suffix, handled the same way: times 100 on load, divided
        // by 100 on save.
        int value13 = (int) (Preference.getFloat(this, userId + "_mIntensityChin") * 100);
        seekBar13.setProgress(value13);
        text_seekBar13.setText(String.format("%s", value13));
        findViewById(R.id.btn_131).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar13.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar13.setProgress(tmp);
                text_seekBar13.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_132).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar13.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar13.setProgress(tmp);
                text_seekBar13.setText(String.format("%s", tmp));
            }
        });

        // Bar 14 uses the _mIntensityForehead suffix. The two buttons change the value only by
        // whole steps, so any level that is not a whole hundredth can be reached only by loading
        // it.
        int value14 = (int) (Preference.getFloat(this, userId + "_mIntensityForehead") * 100);
        seekBar14.setProgress(value14);
        text_seekBar14.setText(String.format("%s", value14));
        findViewById(R.id.btn_141).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar14.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar14.setProgress(tmp);
                text_seekBar14.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_142).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar14.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar14.setProgress(tmp);
                text_seekBar14.setText(String.format("%s", tmp));
            }
        });

        // Bar 15 uses the _mIntensityMouth suffix. Its minus and plus ids are btn_151 and btn_152,
        // following the bar number plus 1 or 2 pattern.
        int value15 = (int) (Preference.getFloat(this, userId + "_mIntensityMouth") * 100);
        seekBar15.setProgress(value15);
        text_seekBar15.setText(String.format("%s", value15));
        findViewById(R.id.btn_151).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar15.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar15.setProgress(tmp);
                text_seekBar15.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_152).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar15.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar15.setProgress(tmp);
                text_seekBar15.setText(String.format("%s", tmp));
            }
        });

        // Bar 16 uses the _mIntensityNose suffix and is the last bar on the hundredths scale. From
        // here on, the value is an index, not a level.
        int value16 = (int) (Preference.getFloat(this, userId + "_mIntensityNose") * 100);
        seekBar16.setProgress(value16);
        text_seekBar16.setText(String.format("%s", value16));
        findViewById(R.id.btn_161).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar16.getProgress() - 1;
                if (tmp < 0) {
                    tmp = 0;
                }
                seekBar16.setProgress(tmp);
                text_seekBar16.setText(String.format("%s", tmp));
            }
        });
        findViewById(R.id.btn_162).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmp = seekBar16.getProgress() + 1;
                if (tmp > 100) {
                    tmp = 100;
                }
                seekBar16.setProgress(tmp);
                text_seekBar16.setText(String.format("%s", tmp));
            }
        });

        // Unlike the other bars, this value is not multiplied by 100: a stored 3.0 gives progress
        // 3. A non-integer value such as 2.5 would be truncated to 2.
        int value17 = (int) (Preference.getFloat(this, userId + "_mFaceShape"));
        // The bar's range in the layout must cover 0 to 4 for every label to be reachable;
        // setProgress clamps any value outside the range.
        seekBar17.setProgress(value17);

        // Picks the label for the stored index. Any value outside 0 to 4 matches no case and
        // leaves the label with whatever text the layout gave it.
        switch (value17) {
            case 0:
                text_seekBar17.setText("女神");
                break;
            case 1:
                text_seekBar17.setText("网红");
                break;
            case 2:
                text_seekBar17.setText("自然");
                break;
            case 3:
                text_seekBar17.setText("默认");
                break;
            case 4:
                text_seekBar17.setText("精细变形");
                break;
        }


        // Keeps label 1 matching the bar during drags and programmatic changes. fromUser is not
        // checked, so changes made by the button taps arrive here too.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar1.setText(String.format("%s", progress));
            }

            // Start and stop tracking are required by the interface and do nothing here, on this
            // and every bar below.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same mirroring for bar 2: any new progress, such as 26 after a tap from 25, is written
        // straight to text_seekBar2.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar2.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 3's listener; its label shows the raw progress, not the hundredth it will be saved
        // as.
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar3.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 4's listener; a drag to 100 shows "100", which confirm later stores as 1.0.
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar4.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 5's listener, the same plain-number mirroring.
        seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar5.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 6's listener; the label shows 62 while the stored value after confirm is 0.62.
        seekBar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar6.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 7's listener shows a number, unlike bar 17's, even though both keys share the
        // _mFaceShape prefix.
        seekBar7.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar7.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 8's listener, the same plain-number mirroring.
        seekBar8.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar8.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 9's listener, the same plain-number mirroring.
        seekBar9.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar9.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 10's listener, the same plain-number mirroring.
        seekBar10.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar10.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 11's listener, the same plain-number mirroring.
        seekBar11.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar11.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 12's listener, the same plain-number mirroring.
        seekBar12.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar12.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 13's listener, the same plain-number mirroring.
        seekBar13.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar13.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 14's listener, the same plain-number mirroring.
        seekBar14.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar14.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 15's listener, the same plain-number mirroring.
        seekBar15.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar15.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 16's listener, the last of the plain-number labels.
        seekBar16.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                text_seekBar16.setText(String.format("%s", progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Bar 17 maps progress to words with the same switch used at load, so the label after a
        // drag matches the one shown when the screen opened.
        seekBar17.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress outside 0 to 4 matches no case, so the label keeps its previous word
                // rather than being cleared.
                switch (progress) {
                    case 0:
                        text_seekBar17.setText("女神");
                        break;
                    case 1:
                        text_seekBar17.setText("网红");
                        break;
                    case 2:
                        text_seekBar17.setText("自然");
                        break;
                    case 3:
                        text_seekBar17.setText("默认");
                        break;
                    case 4:
                        text_seekBar17.setText("精细变形");
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Save handler: it converts every bar back to its stored form, writes all seventeen keys,
        // and then closes the screen.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress goes back to hundredths by dividing by 100f. For example, 37 becomes
                // 0.37f and 100 becomes 1.0f; dividing by a float literal avoids integer division,
                // which would turn 37 into 0.
                float value1 = seekBar1.getProgress() / 100f;
                float value2 = seekBar2.getProgress() / 100f;
                float value3 = seekBar3.getProgress() / 100f;
                float value4 = seekBar4.getProgress() / 100f;
                float value5 = seekBar5.getProgress() / 100f;
                float value6 = seekBar6.getProgress() / 100f;
                float value7 = seekBar7.getProgress() / 100f;
                float value8 = seekBar8.getProgress() / 100f;
                float value9 = seekBar9.getProgress() / 100f;
                float value10 = seekBar10.getProgress() / 100f;
                float value11 = seekBar11.getProgress() / 100f;
                float value12 = seekBar12.getProgress() / 100f;
                float value13 = seekBar13.getProgress() / 100f;
                float value14 = seekBar14.getProgress() / 100f;
                float value15 = seekBar15.getProgress() / 100f;
                float value16 = seekBar16.getProgress() / 100f;
                // Saved as the raw index, with no division, so 4 is saved as 4.0 and loads back as
                // progress 4.
                float value17 = seekBar17.getProgress();
                // The id is read again at click time. If the stored user id changed while the
                // screen was open, the values go under the new id's keys, not the ones they were
                // loaded from.
                String userId = Preference.getString(XXConfigActivity.this, "userId");
                // These suffixes must match the load keys one for one, and each value is paired
                // with the bar of the same number.
                Preference.saveFloat(XXConfigActivity.this, userId + "_mFilterLevel", value1);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mBlurLevel", value2);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mColorLevel", value3);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mRedLevel", value4);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mEyeBright", value5);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mToothWhiten", value6);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mFaceShapeLevel", value7);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mCheekThinning", value8);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mCheekV", value9);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mCheekNarrow", value10);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mCheekSmall", value11);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mEyeEnlarging", value12);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mIntensityChin", value13);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mIntensityForehead", value14);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mIntensityMouth", value15);
                Preference.saveFloat(XXConfigActivity.this, userId + "_mIntensityNose", value16);
                // The only unscaled write; it must stay unscaled to match the load, which also
                // skips the times 100.
                Preference.saveFloat(XXConfigActivity.this, userId + "_mFaceShape", value17);
                // Closes the screen only after every saveFloat call has returned, so the previous
                // screen resumes after all seventeen writes have been requested.
                XXConfigActivity.this.finish();
            }
        });
    }
}
