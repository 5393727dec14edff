package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

/**
 * Introduction page whose confirm button shares a random entry from the raw "share" list, with a
 * downloaded image, as a mini program card.
 */
public class IntroduceActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, IntroduceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean status) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_introduce;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {

        View ui_header = findViewById(R.id.layout_header);
        View btn_tab_back = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);

        ui_header.setBackgroundColor(getResources().getColor(R.color.navigation_header));
        btn_tab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("成为红娘的理由");

        parseShare();

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });
    }

    private ArrayList<Share> shareList;

    /**
     * Builds shareList from a JSON array in the raw resource, one Share per element. Any exception
     * is swallowed. The list stays null if reading or parsing the array fails, and holds only the
     * earlier items if one element fails.
     */
    private void parseShare() {
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.share);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String json = new String(buffer);
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into JSON text and mapped onto Share by Gson.
                Object item = jsonArray.get(i);
                String content = item.toString();
                Share share = gson.fromJson(content, Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {
        }
    }

    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            // Retries the parse when the earlier attempt left no list.
            if (shareList == null) {
                parseShare();
            }
            // Uniform random pick over the whole list.
            final Share bean = shareList.get(new Random().nextInt(shareList.size()));
            // The image loads asynchronously. Sharing continues in the callback with the picked
            // bean captured.
            ImageTask task = new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            });
            task.execute();
        }
    }

    private void share(Share bean, Bitmap bitmap) {
        // With a null bitmap nothing is sent and share_time_start is not updated.
        if (bitmap != null) {
            WXMiniProgramObject miniProrgram = new WXMiniProgramObject();
            miniProrgram.webpageUrl = "http://www.qq.com";
            miniProrgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProrgram.userName = "YOUR_MINI_PROGRAM_ID";
            // Carries the user's stored invite code into the mini program path.
            miniProrgram.path = "pages/index/index?inviteCode="
                    + Preference.getString(this, "inviteCode");

            WXMediaMessage msg = new WXMediaMessage(miniProrgram);
            msg.title = bean.getContent();

            // Scaled to exactly 300x240 whatever the source aspect ratio. The source is recycled
            // right after because only the thumbnail is used from here on.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Current time in ms as text, giving each request its own transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // Sends to a chat session rather than to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);
            // Records when the share request was sent.
            Preference.saveLong(this, "share_time_start", System.currentTimeMillis());
        }
    }
}
