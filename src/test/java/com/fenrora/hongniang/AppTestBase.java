package com.fenrora.hongniang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.TypeAvatarTipDialog;

import standin.server.StandInServer;
import standin.server.State;

/**
 * Starts the server stand-in on a free port, points the app's server setting at it, and gives the
 * job tests the few moves a user makes: open a screen, wait for the answer, read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected StandInServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("hongniang.server", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A user signed in as login leaves him (token, userId saved) whose socket is connected the way
     * the main screen does it (user/connector, then enterHall), waited for until the hall is entered.
     */
    protected State.User signIn(String nickName, int gender, int diamond) {
        State.User me = server.createUser(nickName, gender, diamond);
        saveLogin(me);
        Preference.saveBoolean(context, "new_bie", false);
        enterHall(me, () -> XQApplication.getInstance().connectSocket());
        return me;
    }

    /** Counts the hall entries the app announces (12000 first, 20000 again), once their answer is saved. */
    public static class HallEntries {
        volatile int count;

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.fenrora.hongniang.util.CustomEvent event) {
            if (event.getType() == CustomEvent.EVENT_GET_ROOM_LIST || event.getType() == CustomEvent.EVENT_ROOM_RELOGIN) {
                count++;
            }
        }
    }

    private final HallEntries hallEntries = new HallEntries();

    /**
     * Runs what connects the socket and waits until the app has entered the hall as the user. The
     * clock moves a frame at each turn, so the app's own retry (5 s after a failed user/connector
     * lookup) runs as it would on a phone.
     */
    protected void enterHall(State.User user, Runnable connect) {
        int before = hallEntries.count;
        connect.run();
        try {
            waitFor("hall entered", () -> {
                passTime(16);
                return hallEntries.count > before && server.isOnline(user.uid);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (socket connected: " + XQApplication.getClient().isConnected()
                    + ", online on the server: " + server.isOnline(user.uid) + ")", e);
        }
    }

    @After
    public void closeSocket() {
        if (XQApplication.getInstance() != null) {
            XQApplication.getClient().close();
        }
    }

    /**
     * The default EventBus outlives each test's application; a fresh one keeps the screens of an
     * earlier test from hearing this test's events.
     */
    @Before
    public void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        EventBus.getDefault().register(hallEntries);
    }

    /**
     * The shop catalogue the app caches once per process (util.DataUtil) outlives each test's
     * application; it is dropped so every test reads the catalogue its server sent.
     */
    @Before
    public void freshShopCatalogue() throws Exception {
        for (String name : new String[]{"shopMap", "shopList"}) {
            Field cache = com.fenrora.hongniang.util.DataUtil.class.getDeclaredField(name);
            cache.setAccessible(true);
            cache.set(null, null);
        }
    }

    /** A user on the server whose login is saved on this device (consent given), socket not yet open. */
    protected State.User saveLogin(String nickName) {
        return saveLogin(server.createUser(nickName, 1, 0));
    }

    /** Saves the user's login on this device (consent given), socket not yet open. */
    protected State.User saveLogin(State.User user) {
        Preference.saveBoolean(context, "key_has_tiped", true);
        Preference.saveString(context, "token", user.token);
        Preference.saveString(context, "userId", user.uid);
        return user;
    }

    /**
     * Opens the main screen of the signed-in user and waits until the socket entered the hall. A
     * user without a photo is asked for an avatar there (TypeAvatarTipDialog), which he declines.
     */
    protected MainActivity openMain(State.User user) {
        MainActivity[] main = new MainActivity[1];
        enterHall(user, () -> main[0] = open(MainActivity.class));
        if (user.photos.isEmpty()) {
            waitFor("the avatar tip", () -> avatarTip() != null);
            avatarTip().findViewById(R.id.item_cancel).performClick();
        }
        return main[0];
    }

    /** The avatar tip on screen, if any. */
    protected static Dialog avatarTip() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TypeAvatarTipDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Opens the main screen of the signed-in user, taps the "me" tab and then one of its rows. */
    protected Activity openFromMine(State.User user, int row) {
        MainActivity main = openMain(user);
        main.findViewById(R.id.main_tab5).performClick();
        waitFor("row shown", () -> main.findViewById(row).isShown());
        main.findViewById(row).performClick();
        return follow(main);
    }

    /**
     * Opens the main screen, where the hall shows the server's activity banner, and taps the banner
     * page whose picture names the activity (e.g. "slot", "tree").
     */
    protected Activity openFromHallBanner(State.User user, String activity) {
        MainActivity main = openMain(user);
        com.google.gson.JsonArray pages = server.httpAs(user.uid, "center-api-xq/message/banner", "{}").getAsJsonArray("bannerList");
        int index = -1;
        for (int i = 0; i < pages.size() && index < 0; i++) {
            if (pages.get(i).getAsJsonObject().get("img").getAsString().contains(activity)) {
                index = i;
            }
        }
        if (index < 0) {
            throw new AssertionError("no banner for " + activity);
        }
        View hall = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.fenrora.hongniang.module.part2.XQFragmentNew) {
                hall = f.getView();
            }
        }
        ViewGroup banner = hall.findViewById(R.id.xbanner);
        int page = index;
        waitFor("banner shown", () -> banner.getChildCount() > page);
        banner.getChildAt(page).performClick();
        return follow(main);
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Installs the WeChat app, signed with the certificate the WeChat SDK checks for. */
    protected void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.signatures = new Signature[]{new Signature(weChatCertificate())};
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** The certificate as the SDK's own signature check holds it (hex, DER). */
    private static String weChatCertificate() {
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            Matcher hex = Pattern.compile("3082[0-9a-f]{400,}").matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
            if (!hex.find()) {
                throw new AssertionError("no certificate in the WeChat SDK");
            }
            return hex.group();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last request the app sent to the WeChat app (earlier started screens are skipped). */
    protected Intent sentToWeChat() {
        Intent last = null;
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName())) {
                last = next;
            }
        }
        if (last == null) {
            throw new AssertionError("nothing was sent to WeChat");
        }
        return last;
    }

    /** WeChat's answer, delivered to the app's wxapi.WXEntryActivity the way the WeChat app sends it. */
    protected Activity answerFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        Intent answer = null;
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            answer = next;
        }
        return open(answer);
    }

    /** Installs the WeChat app as installWeChat does, with the pay entry its metadata names (the SDK reads it to pay). */
    protected void installWeChatWithPay() {
        installWeChat();
        Bundle meta = new Bundle();
        meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntryActivity");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm").applicationInfo.metaData = meta;
    }

    /** WeChat's answer to a payment, delivered to the app's wxapi.WXPayEntryActivity as the WeChat app sends it. */
    protected Activity payAnswerFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = context.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
        Intent answer = null;
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            answer = next;
        }
        return open(answer);
    }

    /** Posts a JSON body to an HTTP route of the server as the given user's app would (for "another user" steps). */
    protected com.google.gson.JsonObject postAs(State.User user, String path, String json) {
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "center-api-xq/" + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            http.setRequestProperty("token", user.token);
            http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = http.getInputStream()) {
                return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Pictures the test serves as the app's picture host would, by host; see servePicture. */
    private static final java.util.Map<String, byte[]> PICTURES = new java.util.concurrent.ConcurrentHashMap<>();
    private static boolean pictureHostInstalled;

    /**
     * Plays the app's picture host: every https URL of the host answers with the given picture
     * (share screens load their thumbnails from it before they share). The pictures are dropped
     * after the test; https URLs of hosts not served fail as with no network.
     */
    protected static synchronized void servePicture(String host, byte[] picture) {
        if (!pictureHostInstalled) {
            pictureHostInstalled = true;
            java.net.URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new java.net.URLStreamHandler() {
                @Override
                protected java.net.URLConnection openConnection(java.net.URL url) {
                    return new java.net.HttpURLConnection(url) {
                        @Override
                        public void connect() throws IOException {
                            if (!PICTURES.containsKey(url.getHost())) {
                                throw new java.net.UnknownHostException(url.getHost());
                            }
                            connected = true;
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            connect();
                            return new java.io.ByteArrayInputStream(PICTURES.get(url.getHost()));
                        }

                        @Override
                        public int getResponseCode() throws IOException {
                            connect();
                            return HTTP_OK;
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
        }
        PICTURES.put(host, picture);
    }

    /** Plays the picture host with a small blank picture for every URL (see servePicture). */
    protected static void servePictures(String host) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        servePicture(host, out.toByteArray());
    }

    @After
    public void dropPictures() {
        PICTURES.clear();
    }

    /** Runs the main looper and lets the io threads answer until the condition holds (10 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued work run for a while, for steps that show nothing to wait on. */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of that type the activity holds, at any depth of child fragments. */
    protected static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        java.util.ArrayDeque<androidx.fragment.app.Fragment> todo = new java.util.ArrayDeque<>(activity.getSupportFragmentManager().getFragments());
        while (!todo.isEmpty()) {
            androidx.fragment.app.Fragment f = todo.poll();
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                todo.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
    }

    /** Moves the main looper's clock on, so work the app posted with a delay runs. */
    protected void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(context, type));
    }

    /** The next activity the given one started, opened as the system would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        return open(next);
    }

    /** Opens the picture picker the screen asked for and hands its answer back to the screen (or its fragment). */
    protected void pickPicture(Activity from) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        if (asked == null) {
            throw new AssertionError("no picker was started from " + from.getClass().getSimpleName());
        }
        Activity picker = open(asked.intent);
        shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the activity an Intent names. */
    protected Activity open(Intent next) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return open(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every text shown under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The row of the list that shows the text (exactly, as one of its texts), scrolled into view.
     * The list is laid out at least a tall screen high, as lists squeezed by their page show no row.
     */
    protected static View rowShowing(androidx.recyclerview.widget.RecyclerView list, String text) {
        int height = Math.max(list.getHeight(), 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + height);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Clicks the shown text that contains the given one, or its nearest clickable parent (a list row). */
    protected static void clickOn(View root, String text) {
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" among " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row (a RecyclerView item) that shows the given text. */
    protected static View row(View root, String text) {
        View found = rowIn(root, text);
        if (found == null) {
            throw new AssertionError("no row \"" + text + "\" among " + texts(root));
        }
        return found;
    }

    private static View rowIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = group instanceof androidx.recyclerview.widget.RecyclerView
                    ? (shown(child, text) != null ? child : null) : rowIn(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
