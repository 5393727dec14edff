package com.fenrora.hongniang.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.net.ImageTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ShareHelper {

    /**
     * Opens the app's WeChat mini program, where customer service answers withdrawal questions.
     */
    public static void jumpToMiniWx(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "请先安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = "pages/index/index";
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Builds the share list from a JSON array in the raw resource, one Share per element, into
     * XQApplication.shareList. Any exception is swallowed. The list stays null if reading or
     * parsing the array fails, and holds only the earlier items if one element fails.
     */
    private static void parseShare(Activity activity) {
        try (InputStream inputStream = activity.getResources().openRawResource(R.raw.share)) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String json = new String(buffer);
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            XQApplication.shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into JSON text and mapped onto Share by Gson.
                Object item = jsonArray.get(i);
                String content = item.toString();
                Share share = gson.fromJson(content, Share.class);
                XQApplication.shareList.add(share);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shares the app to a WeChat chat as a mini program card: a random entry from the raw "share"
     * list, with its downloaded image, and the user's invite code. The introduction page and the
     * main screen's share buttons (20020, 20025) share this way.
     */
    public static void shareToMiniWX(final Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "请先安装微信客户端");
        } else {
            // The list is read on the first share, and again while an earlier attempt left none.
            if (XQApplication.shareList == null) {
                parseShare(activity);
            }
            ArrayList<Share> shareList = XQApplication.shareList;
            // Uniform random pick over the whole list.
            final Share bean = shareList.get(new Random().nextInt(shareList.size()));
            // The image loads asynchronously. Sharing continues in the callback with the picked
            // bean captured.
            ImageTask task = new ImageTask("https://cdn.example/pic/avatar/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(activity, bean, bitmap);
                }
            });
            task.execute();
        }
    }

    private static void share(Activity activity, Share bean, Bitmap bitmap) {
        // With a null bitmap nothing is sent and share_time_start is not updated.
        if (bitmap != null) {
            WXMiniProgramObject miniProgram = new WXMiniProgramObject();
            miniProgram.webpageUrl = "http://www.qq.com";
            miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
            miniProgram.userName = "YOUR_MINI_PROGRAM_ID";
            // Carries the user's stored invite code into the mini program path.
            miniProgram.path = "pages/index/index?inviteCode="
                    + Preference.getString(activity, "inviteCode");

            WXMediaMessage msg = new WXMediaMessage(miniProgram);
            msg.title = bean.getContent();

            // Scaled to exactly 300x240 whatever the source aspect ratio. The source is recycled
            // right after, unless it is the thumbnail itself, because only the thumbnail is used
            // from here on.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            if (thumb != bitmap) {
                bitmap.recycle();
            }
            msg.thumbData = FileUtil.parseBmpToBytes(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Current time in ms as text, giving each request its own transaction id.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // Sends to a chat session rather than to the timeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
            api.sendReq(req);
            // Records when the share request was sent.
            Preference.saveLong(activity, "share_time_start", System.currentTimeMillis());
        }
    }
}
