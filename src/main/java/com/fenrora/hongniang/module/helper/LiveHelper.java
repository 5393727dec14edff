/*
 * Plays a gift animation from a remote SVGA file and fills its image and text slots from the
 * gift's chat message, and also keeps a per-user gift-sound switch and checks a gift's time
 * window. showGift downloads and parses the animation asynchronously. In the completion callback
 * it queues Glide loads for two circular avatars, builds the name or description text layouts,
 * then wraps everything in a drawable and starts playback. The avatar loads finish on their own,
 * after the drawable may already be showing, and write into the same SVGADynamicEntity that the
 * drawable holds. The gift-sound methods share one preference key that is built from the stored
 * userId.
 */
package com.fenrora.hongniang.module.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnPlayMusicListener;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.Preference;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Static helpers only; the class holds no state, so each call depends only on its arguments and on
 * stored preferences.
 */
public class LiveHelper {

    /**
     * Entry point for playing a luxury gift: svgaA is shown and animated on success and set to
     * GONE on any parse or setup failure. If iPlayMusic is null, music is skipped. svgaParser may
     * be null, and then a new parser is made for this call only.
     */
    public static void showGift(final Context context, SVGAParser svgaParser, final SVGAImageView svgaA, String SVGAName, final ChatMessage giftMsg, OnPlayMusicListener iPlayMusic) {

        // Reassigning the parameter changes only this call's copy, so the caller's null field
        // stays null and a fresh parser is built on each such call.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(context);
        }
        // The URL constructor can throw a checked exception, and the catch below turns any
        // exception thrown here into a hidden view.
        try {
            // SVGAName is appended unencoded to the fixed activity prefix, so it must already be a
            // valid path segment such as a file name.
            svgaParser.decodeFromURL(new URL("https://cdn.example/activity/" + SVGAName), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    // Made visible only after a successful parse, so a failed download never
                    // leaves an empty view on screen.
                    svgaA.setVisibility(View.VISIBLE);
                    // One dynamic entity is shared by every avatar callback and text step below.
                    // The drawable built at the end holds this same object, so images that arrive
                    // later are set on the entity already in use.
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();


                    // luxuryType picks both the avatar slot mapping and the text layout below; an
                    // empty value skips all text and leaves only avatars.
                    String luxuryType = giftMsg.getLuxuryType();
                    // Every avatar below goes through the same circle-crop option before it is
                    // placed into a slot.
                    RequestOptions requestOptions = RequestOptions.circleCropTransform();
                    // For this lover type only, the stored lover music is passed to the listener
                    // first, and the gender decides which person fills which slot.
                    if (FormatUtil.isNotEmpty(luxuryType) && luxuryType.equals("2022qixiLover")) {
                        String music = Preference.getString(context, "key_music_lover");
                        if (FormatUtil.isNotEmpty(music)) {
                            if (iPlayMusic != null) {
                                iPlayMusic.onPlayMusic(music);
                            }
                        }

                        // Gender 1 makes the sender fill the "man" slot and the receiver the
                        // "woman" slot; any other value swaps them, so each slot still gets one of
                        // the pair.
                        if (giftMsg.getGender() == 1) {
                            if (FormatUtil.isNotEmpty(giftMsg.getAvatar())) {
                                // An avatar starting with "http" is loaded as a full URL;
                                // otherwise it is a relative path joined to the avatar CDN prefix.
                                // An empty avatar falls back to a bundled default picture.
                                if (giftMsg.getAvatar().startsWith("http")) {
                                    Glide.with(context).asBitmap().load(giftMsg.getAvatar())
                                            .apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            dynamicEntity.setDynamicImage(resource, "man");
                                        }
                                    });

                                } else {
                                    // A relative avatar such as "a/b.jpg" becomes the avatar
                                    // prefix followed by "a/b.jpg".
                                    Glide.with(context).asBitmap().load("https://cdn.example/user/avatar/v1/" + giftMsg.getAvatar())
                                            .apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            dynamicEntity.setDynamicImage(resource, "man");
                                        }
                                    });
                                }
                            } else {
                                Glide.with(context).asBitmap().load(R.drawable.default_boy).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "man");
                                    }
                                });
                            }

                            // The receiver follows the same three-way choice of full URL, prefixed
                            // path or default picture, but goes into the opposite slot from the
                            // sender.
                            if (FormatUtil.isNotEmpty(giftMsg.getReceiverAvatar())) {
                                if (giftMsg.getReceiverAvatar().startsWith("http")) {
                                    Glide.with(context).asBitmap().load(giftMsg.getReceiverAvatar()).apply(requestOptions)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    dynamicEntity.setDynamicImage(resource, "woman");
                                                }
                                            });
                                } else {
                                    Glide.with(context).asBitmap().load("https://cdn.example/user/avatar/v1/" + giftMsg.getReceiverAvatar()).apply(requestOptions)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    dynamicEntity.setDynamicImage(resource, "woman");
                                                }
                                            });
                                }
                            } else {
                                Glide.with(context).asBitmap().load(R.drawable.default_girl).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "woman");
                                    }
                                });
                            }
                        } else {
                            // Mirror of the branch above with the slots swapped: a sender whose
                            // gender is not 1 goes into "woman" and the receiver into "man".
                            if (FormatUtil.isNotEmpty(giftMsg.getAvatar())) {
                                if (giftMsg.getAvatar().startsWith("http")) {
                                    Glide.with(context).asBitmap().load(giftMsg.getAvatar())
                                            .apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            dynamicEntity.setDynamicImage(resource, "woman");
                                        }
                                    });

                                } else {
                                    Glide.with(context).asBitmap().load("https://cdn.example/user/avatar/v1/" + giftMsg.getAvatar())
                                            .apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            dynamicEntity.setDynamicImage(resource, "woman");
                                        }
                                    });
                                }
                            } else {
                                Glide.with(context).asBitmap().load(R.drawable.default_girl).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "woman");
                                    }
                                });
                            }

                            if (FormatUtil.isNotEmpty(giftMsg.getReceiverAvatar())) {
                                if (giftMsg.getReceiverAvatar().startsWith("http")) {
                                    Glide.with(context).asBitmap().load(giftMsg.getReceiverAvatar()).apply(requestOptions)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    dynamicEntity.setDynamicImage(resource, "man");
                                                }
                                            });
                                } else {
                                    Glide.with(context).asBitmap().load("https://cdn.example/user/avatar/v1/" + giftMsg.getReceiverAvatar()).apply(requestOptions)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    dynamicEntity.setDynamicImage(resource, "man");
                                                }
                                            });
                                }
                            } else {
                                Glide.with(context).asBitmap().load(R.drawable.default_boy).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "man");
                                    }
                                });
                            }
                        }
                    } else {
                        // For every other luxury type the sender always goes into "man" and the
                        // receiver into "woman"; gender only picks which default picture is used
                        // when an avatar is empty.
                        if (FormatUtil.isNotEmpty(giftMsg.getAvatar())) {
                            if (giftMsg.getAvatar().startsWith("http")) {
                                Glide.with(context).asBitmap().load(giftMsg.getAvatar())
                                        .apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "man");
                                    }
                                });

                            } else {
                                Glide.with(context).asBitmap().load("https://cdn.example/user/avatar/v1/" + giftMsg.getAvatar())
                                        .apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "man");
                                    }
                                });
                            }
                        } else {
                            // The sender's gender picks the default picture here, while the
                            // receiver's default below is picked by getReceiverGender.
                            if (giftMsg.getGender() == 1) {
                                Glide.with(context).asBitmap().load(R.drawable.default_boy).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "man");
                                    }
                                });
                            } else {
                                Glide.with(context).asBitmap().load(R.drawable.default_girl).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "man");
                                    }
                                });
                            }


                        }


                        // Receiver avatar for the non-lover types, always into the "woman" slot
                        // whatever the receiver's gender.
                        if (FormatUtil.isNotEmpty(giftMsg.getReceiverAvatar())) {
                            if (giftMsg.getReceiverAvatar().startsWith("http")) {
                                Glide.with(context).asBitmap().load(giftMsg.getReceiverAvatar()).apply(requestOptions)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                dynamicEntity.setDynamicImage(resource, "woman");
                                            }
                                        });
                            } else {
                                Glide.with(context).asBitmap().load("https://cdn.example/user/avatar/v1/" + giftMsg.getReceiverAvatar()).apply(requestOptions)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                dynamicEntity.setDynamicImage(resource, "woman");
                                            }
                                        });
                            }
                        } else {
                            if (giftMsg.getReceiverGender() == 1) {
                                Glide.with(context).asBitmap().load(R.drawable.default_boy).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "woman");
                                    }
                                });
                            } else {
                                Glide.with(context).asBitmap().load(R.drawable.default_girl).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        dynamicEntity.setDynamicImage(resource, "woman");
                                    }
                                });
                            }

                        }
                    }


                    // The luxury content is a template that may hold the literal placeholders
                    // "nickName" and "receiverName", which are replaced by real names further
                    // down.
                    String agreeDesc = giftMsg.getLuxuryContent();

                    // No text is set when luxuryType is empty; the animation still plays with
                    // avatars only.
                    if (FormatUtil.isNotEmpty(luxuryType)) {
                        String nickName = giftMsg.getNickName();
                        String receiverName = giftMsg.getReceiverName();
                        // The two names follow the same gender mapping as the avatars, so each
                        // name lines up with its picture in the "man" or "woman" slot.
                        if (luxuryType.equals("2022qixiLover")) {
                            String nameMan;
                            String nameWoman;
                            if (giftMsg.getGender() == 1) {
                                nameMan = giftMsg.getNickName();
                                nameWoman = giftMsg.getReceiverName();
                            } else {
                                nameMan = giftMsg.getReceiverName();
                                nameWoman = giftMsg.getNickName();
                            }
                            TextPaint textManName = new TextPaint();
                            textManName.setColor(Color.WHITE);
                            // TextPaint.setTextSize takes pixels, so 18 is a raw pixel size that
                            // does not scale with screen density; every text layout here uses it.
                            textManName.setTextSize(18);
                            dynamicEntity.setDynamicText(new StaticLayout(nameMan, 0, nameMan.length(), textManName, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "text-manName");

                            TextPaint textWomanName = new TextPaint();
                            textWomanName.setColor(Color.WHITE);
                            textWomanName.setTextSize(18);
                            dynamicEntity.setDynamicText(new StaticLayout(nameWoman, 0, nameWoman.length(), textWomanName, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "text-womanName");


                        } else if (luxuryType.equals("eggLover")) {
                            TextPaint manName = new TextPaint();
                            manName.setColor(Color.WHITE);
                            manName.setTextSize(18);
                            // For "eggLover" the sender name always goes into "name-man" and the
                            // receiver name into "name-woman", without using gender.
                            dynamicEntity.setDynamicText(new StaticLayout(nickName, 0, nickName.length(), manName, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "name-man");


                            TextPaint womanName = new TextPaint();
                            womanName.setColor(Color.WHITE);
                            womanName.setTextSize(18);
                            dynamicEntity.setDynamicText(new StaticLayout(receiverName, 0, receiverName.length(), womanName, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "name-woman");

                        } else if (!luxuryType.equals("normal") && !luxuryType.equals("tigerYear2022") && !luxuryType.equals("loverYear2022")) {
                            // With an empty description the callback returns here, before the
                            // drawable is created, so the animation is not started and only the
                            // avatar loads already queued go ahead.
                            if (FormatUtil.isEmpty(agreeDesc)) {
                                return;
                            }
                            TextPaint textPaint = new TextPaint();
                            // One named luxury type gets a fixed parsed text colour and a matching
                            // highlight colour; every other type uses white text with yellow
                            // names.
                            if (FormatUtil.isNotEmpty(luxuryType) && luxuryType.equals("2022MoonGift")) {
                                textPaint.setColor(Color.parseColor("#FF764A"));
                            } else {
                                textPaint.setColor(Color.WHITE);
                            }
                            textPaint.setTextSize(18);
                            // Highlighting is done only when both placeholders are present;
                            // otherwise the template is shown as plain text.
                            if (agreeDesc.contains("nickName") && agreeDesc.contains("receiverName")) {
                                // The indexes are taken before replacement, so they point into the
                                // template; the span math below turns them into positions in the
                                // replaced text.
                                int nickNameIndex = agreeDesc.indexOf("nickName");
                                int receiverNameIndex = agreeDesc.indexOf("receiverName");
                                // Whichever placeholder comes first is not moved by the
                                // replacement, so its index stays valid as the start of the first
                                // highlighted name.
                                int startIndex = Math.min(nickNameIndex, receiverNameIndex);
                                agreeDesc = agreeDesc.replace("nickName", nickName);
                                agreeDesc = agreeDesc.replace("receiverName", receiverName);
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreeDesc);
                                boolean is2022MoonGift = false;
                                if (FormatUtil.isNotEmpty(luxuryType) && luxuryType.equals("2022MoonGift")) {
                                    is2022MoonGift = true;
                                }
                                // The second name starts at its placeholder index, shifted by the
                                // length change of the first name.
                                if (nickNameIndex < receiverNameIndex) {
                                    spannableStringBuilder.setSpan(is2022MoonGift ? new ForegroundColorSpan(Color.parseColor("#C54AFF")) : new ForegroundColorSpan(Color.YELLOW), startIndex, startIndex + nickName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                    spannableStringBuilder.setSpan(is2022MoonGift ? new ForegroundColorSpan(Color.parseColor("#C54AFF")) : new ForegroundColorSpan(Color.YELLOW), receiverNameIndex - "nickName".length() + nickName.length(), receiverNameIndex - "nickName".length() + nickName.length() + receiverName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                } else {
                                    // Example: in "receiverName got nickName" the receiver
                                    // placeholder is at 0 and the nick placeholder at 17. With
                                    // receiver "Bo", the nick name starts at 17 - 12 + 2 = 7,
                                    // which is just after "Bo got ".
                                    spannableStringBuilder.setSpan(is2022MoonGift ? new ForegroundColorSpan(Color.parseColor("#C54AFF")) : new ForegroundColorSpan(Color.YELLOW), startIndex, startIndex + receiverName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                    spannableStringBuilder.setSpan(is2022MoonGift ? new ForegroundColorSpan(Color.parseColor("#C54AFF")) : new ForegroundColorSpan(Color.YELLOW), nickNameIndex - "receiverName".length() + receiverName.length(), nickNameIndex - "receiverName".length() + receiverName.length() + nickName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                }

                                // All formatting lives in the spans. The layout is bound to the
                                // "text" key that the animation file must contain.
                                dynamicEntity.setDynamicText(new StaticLayout(spannableStringBuilder, 0, spannableStringBuilder.length(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "text");

                            } else {
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreeDesc);
                                dynamicEntity.setDynamicText(new StaticLayout(spannableStringBuilder, 0, spannableStringBuilder.length(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "text");

                            }
                        } else {
                            // The same early return as above applies for "normal" and the two year
                            // types when there is no description.
                            if (FormatUtil.isEmpty(agreeDesc)) {
                                return;
                            }
                            TextPaint textPaint = new TextPaint();
                            textPaint.setColor(Color.WHITE);
                            textPaint.setTextSize(18);
                            if (agreeDesc.contains("nickName") && agreeDesc.contains("receiverName")) {
                                // Names longer than five characters are cut to their first two
                                // characters plus "...", so "Alexander" becomes "Al..." and the
                                // result is never longer than five.
                                if (nickName.length() > 5) {
                                    nickName = nickName.substring(0, 2) + "...";
                                }

                                if (receiverName.length() > 5) {
                                    receiverName = receiverName.substring(0, 2) + "...";
                                }
                                // The indexes are read after the names are shortened, so the span
                                // lengths below use the shortened names that are actually put in.
                                int nickNameIndex = agreeDesc.indexOf("nickName");
                                int receiverNameIndex = agreeDesc.indexOf("receiverName");
                                int startIndex = Math.min(nickNameIndex, receiverNameIndex);
                                agreeDesc = agreeDesc.replace("nickName", nickName);
                                agreeDesc = agreeDesc.replace("receiverName", receiverName);
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreeDesc);
                                if (nickNameIndex < receiverNameIndex) {
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.YELLOW), startIndex, startIndex + nickName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                    // Example: "nickName sent receiverName" with nick "Ann" gives
                                    // a receiver placeholder at 14; the receiver starts at 14 - 8
                                    // + 3 = 9, just after "Ann sent ".
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.YELLOW), receiverNameIndex - "nickName".length() + nickName.length(), receiverNameIndex - "nickName".length() + nickName.length() + receiverName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                } else {
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.YELLOW), startIndex, startIndex + receiverName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.YELLOW), nickNameIndex - "receiverName".length() + receiverName.length(), nickNameIndex - "receiverName".length() + receiverName.length() + nickName.length(), (Spannable.SPAN_INCLUSIVE_INCLUSIVE));
                                }

                                dynamicEntity.setDynamicText(new StaticLayout(spannableStringBuilder, 0, spannableStringBuilder.length(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "text");

                            } else {
                                // A template without both placeholders is shown as it is, in
                                // white, with no highlighting.
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreeDesc);
                                dynamicEntity.setDynamicText(new StaticLayout(spannableStringBuilder, 0, spannableStringBuilder.length(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false), "text");
                            }
                        }
                    }

                    // The drawable is built from the parsed video and the shared entity, after
                    // every text slot is set and the avatar loads are queued.
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    svgaA.setImageDrawable(drawable);
                    svgaA.startAnimation();
                }

                @Override
                public void onError() {
                    // A download or parse failure hides the view so that no blank animation area
                    // stays on screen.
                    svgaA.setVisibility(View.GONE);
                }
            }, new SVGAParser.PlayCallback() {
                // Called by the parser with the audio files it extracted; this helper does nothing
                // with them.
                @Override
                public void onPlay(@NonNull List<? extends File> list) {

                }
            });
        } catch (Exception ex) {
            // Covers both a bad URL and anything thrown while setting up the parse; the view is
            // hidden and the stack trace is printed.
            svgaA.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }

    /**
     * The setting is kept per user by adding the stored userId to the key. A user who has never
     * saved it gets true, meaning gift sound on.
     */
    public static boolean isOpenGiftVoice(Context mContext) {
        String userId = Preference.getString(mContext, "userId");
        return Preference.getBoolean(mContext, "KEY_GIFT_VOICE" + userId, true);
    }

    /**
     * Saves under the same per-user key read by isOpenGiftVoice, so a later read returns isOpen
     * for the same stored userId.
     */
    public static void saveGiftVoice(Context mContext, boolean isOpen, ImageView iv) {
        String userId = Preference.getString(mContext, "userId");
        Preference.saveBoolean(mContext, "KEY_GIFT_VOICE" + userId, isOpen);
        // The icon is optional; when iv is given, it is switched to the open or closed gift-voice
        // picture to match the saved value.
        if (iv != null) {
            iv.setImageResource(isOpen ? R.mipmap.icon_gift_voice_open : R.mipmap.icon_gift_voice_close);
        }
    }

    /**
     * Returns true only while the current time is inside the discount window of gift 46, with both
     * ends included.
     */
    public static boolean isCanUpSpeakerByQixi(Context mContext) {
        // Returns false when the gift is not found or either end of its window is empty, so a
        // missing setup never opens the window.
        Gift gift = DataUtil.getGiftById(mContext, 46);
        if (gift == null) {
            return false;
        }
        String start = gift.getDiscountStart();
        String end = gift.getDiscountEnd();
        if (FormatUtil.isEmpty(start) || FormatUtil.isEmpty(end)) {
            return false;
        }

        // Both bounds are parsed as long numbers and compared with System.currentTimeMillis, so
        // they are read as epoch milliseconds. Long.parseLong throws NumberFormatException on text
        // that is not a number.
        long startTime = Long.parseLong(gift.getDiscountStart());
        long endTime = Long.parseLong(gift.getDiscountEnd());
        long currentTime = System.currentTimeMillis();
        // Both ends are inclusive: when the current time equals startTime or endTime, the result
        // is still true.
        if (startTime <= currentTime && currentTime <= endTime) {
            return true;
        } else {
            return false;
        }
    }


}
