/*
 * Tests role upgrade requests that arrive as typed private message cards in ChatRoomActivity. A
 * peer's message is sent through the server with a type such as mmLevelUp, svLevelUp,
 * goldSvLevelUp or supervisorInvite, plus condition fields. The signed-in user then taps the
 * card's action. Outcomes are checked on the server's User fields (role, supervisor), and sent()
 * checks for the reply message the app posts back. signedIn must run before conversationWith or
 * chatWith, since both use the fields it sets.
 */
package com.fenrora.hongniang.module.part1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.fenrora.hongniang.AppTestBase;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.server.State;

/** Role requests sent as message cards in private chat, accepted or refused from the card. */
public class RoleRequestTest extends AppTestBase {

    /**
     * me and main are both set by signedIn and read by conversationWith and chatWith.
     */
    private State.User me;
    private MainActivity main;

    /** The main screen of a user of the given role, from the app's start: the hall entry tells the app the role. */
    private State.User signedIn(String nick, int role) {
        return signedIn(server.createUser(nick, 1, 0), role);
    }

    private State.User signedIn(State.User user, int role) {
        me = saveLogin(user);
        // The role is set after the login is saved but before the main screen opens, because the
        // screen learns the role on entering the hall.
        me.role = role;
        main = openMain(me);
        return me;
    }

    /** The conversation with the peer, opened as the user opens it: the messages tab, its strangers, the peer. */
    private ChatRoomActivity conversationWith(State.User peer) {
        main.findViewById(R.id.main_tab2).performClick();
        // The strangers entry's subtitle begins with the sender's nick and a colon once a message
        // from the peer has arrived. Clicking before that would find no conversation to open.
        waitFor("conversation listed", () -> text(main, R.id.item_stranger_sub).startsWith(peer.nick() + ":"));
        main.findViewById(R.id.layout_stranger).performClick();
        Activity strangers = follow(main);
        clickOn(strangers.getWindow().getDecorView(), peer.nick());
        return (ChatRoomActivity) follow(strangers);
    }

    /**
     * The chat with the peer, open before a request comes (he greeted first, so it is listed): it
     * shows the greeting once it has loaded its history, which it does after the peer's profile came.
     */
    private ChatRoomActivity chatWith(State.User peer) {
        // The greeting creates the conversation, so the chat is open and loaded before the request
        // under test arrives.
        send(peer, me, "\"content\":\"你好\"");
        ChatRoomActivity chat = conversationWith(peer);
        waitFor("the greeting", () -> texts(chat.getWindow().getDecorView()).contains("你好"));
        return chat;
    }

    private void send(State.User from, State.User to, String fields) {
        server.requestAs(from.uid, "hall.hallHandler.sendPrivate", "{\"receiverId\":\"" + to.uid + "\"," + fields + "}");
    }

    /**
     * Scans every stored private message for one from→to whose field equals value. has(key) skips
     * messages without that field, so get(key) is never called on a missing member.
     */
    private boolean sent(State.User from, State.User to, String key, String value) {
        return server.state().privateMessages.stream().anyMatch(m -> from.uid.equals(m.get("sendId").getAsString())
                && to.uid.equals(m.get("receiverId").getAsString()) && m.has(key) && value.equals(m.get(key).getAsString()));
    }

    @Test
    public void supervisorApprovesAMatchmakerRequestFromItsCard() {
        State.User me = signedIn("Su", 2);
        State.User user = server.createUser("Mei", 2, 0);
        ChatRoomActivity chat = chatWith(user);
        // Every condition is met here, so the card offers to approve and bind. Approving makes the
        // sender a matchmaker (role 1) under this supervisor and sends an mmAgree reply.
        send(user, me, "\"type\":\"mmLevelUp\",\"content\":\"【红娘升级消息】\",\"realName\":true,\"talkExam\":1,\"behaveExam\":1,\"lockLover\":true");
        View root = chat.getWindow().getDecorView();
        waitFor("request card", () -> texts(root).contains("同意并绑定"));
        clickOn(root, "同意并绑定");
        waitFor("approved", () -> user.role == 1);
        assertEquals(me.uid, user.supervisor);
        waitFor("answer sent", () -> sent(me, user, "type", "mmAgree"));
    }

    @Test
    public void aRequestThatCameWhileTheChatWasClosedShowsItsCardWhenOpened() {
        State.User me = signedIn("Su", 2);
        State.User user = server.createUser("Mei", 2, 0);
        // The request is sent before the chat is open, so its card has to come from the loaded
        // history rather than a live message.
        send(user, me, "\"type\":\"mmLevelUp\",\"content\":\"【红娘升级消息】\",\"realName\":true,\"talkExam\":1,\"behaveExam\":1,\"lockLover\":true");
        View root = conversationWith(user).getWindow().getDecorView();
        waitFor("request card", () -> texts(root).contains("同意并绑定"));
        clickOn(root, "同意并绑定");
        waitFor("approved", () -> user.role == 1);
        waitFor("answer sent", () -> sent(me, user, "type", "mmAgree"));
    }

    @Test
    public void aRequestThatCameWhileTheSupervisorWasLoggedOutShowsItsCardAfterHerLogin() {
        State.User su = server.createUser("Su", 1, 0);
        State.User user = server.createUser("Mei", 2, 0);
        send(user, su, "\"type\":\"mmLevelUp\",\"content\":\"【红娘升级消息】\",\"realName\":true,\"talkExam\":1,\"behaveExam\":1,\"lockLover\":true");
        // The supervisor never logged in, so the server holds the request. signedIn with the same
        // user then logs in and must receive it.
        assertFalse("the request waits on the server", server.isOnline(su.uid));
        signedIn(su, 2);
        View root = conversationWith(user).getWindow().getDecorView();
        waitFor("request card", () -> texts(root).contains("同意并绑定"));
        clickOn(root, "同意并绑定");
        waitFor("approved", () -> user.role == 1);
        assertEquals(su.uid, user.supervisor);
        waitFor("answer sent", () -> sent(su, user, "type", "mmAgree"));
    }

    @Test
    public void goldSupervisorApprovesASupervisorRequestFromItsCard() {
        State.User me = signedIn("Jin", 3);
        State.User matchmaker = server.createUser("Mei", 2, 0);
        // The requester must already be a matchmaker (role 1) for a supervisor request; approval
        // raises it to 2 and replies svAgree.
        matchmaker.role = 1;
        ChatRoomActivity chat = chatWith(matchmaker);
        send(matchmaker, me, "\"type\":\"svLevelUp\",\"content\":\"【督导升级消息】\",\"realName\":true,\"hostExam\":1,\"lockLover\":true");
        View root = chat.getWindow().getDecorView();
        waitFor("request card", () -> texts(root).contains("申请升级督导"));
        clickOn(root, "同意并绑定");
        waitFor("approved", () -> matchmaker.role == 2);
        waitFor("answer sent", () -> sent(me, matchmaker, "type", "svAgree"));
    }

    @Test
    public void unmetConditionsLeaveTheCardWithoutAnAction() {
        State.User me = signedIn("Su", 2);
        State.User user = server.createUser("Mei", 2, 0);
        ChatRoomActivity chat = chatWith(user);
        // realName is false, so one condition fails. The card shows the "cannot upgrade" text with
        // no approve action, and the role stays 0.
        send(user, me, "\"type\":\"mmLevelUp\",\"content\":\"【红娘升级消息】\",\"realName\":false,\"talkExam\":1,\"behaveExam\":1,\"lockLover\":true");
        View root = chat.getWindow().getDecorView();
        waitFor("request card", () -> texts(root).contains("对方有条件不满足，暂不能升级"));
        assertEquals(false, texts(root).contains("同意并绑定"));
        assertEquals(0, user.role);
    }

    @Test
    public void matchmakerJoinsTheTeamFromTheSupervisorsInvitation() {
        State.User me = signedIn("Mei", 1);
        State.User supervisor = server.createUser("Su", 1, 0);
        supervisor.role = 2;
        ChatRoomActivity chat = chatWith(supervisor);
        send(supervisor, me, "\"type\":\"supervisorInvite\",\"content\":\"【督导绑定消息】\"");
        View root = chat.getWindow().getDecorView();
        waitFor("invitation card", () -> texts(root).contains("同意"));
        // The invitation row is found by its own text, because its confirm button carries no label
        // to search by.
        row(root, "邀请你加入").findViewById(R.id.item_confirm).performClick();
        waitFor("joined", () -> supervisor.uid.equals(me.supervisor));
        waitFor("card marked", () -> texts(chat.getWindow().getDecorView()).contains("已加入"));
    }

    @Test
    public void goldSupervisorRefusesAGraduationRequestFromItsCard() {
        State.User me = signedIn("Jin", 3);
        State.User supervisor = server.createUser("Su", 1, 0);
        supervisor.role = 2;
        // The requester reports to the gold supervisor, who is the only user asked about
        // graduation here.
        supervisor.supervisor = me.uid;
        ChatRoomActivity chat = chatWith(supervisor);
        // A request that meets the gold targets the config sets (team, total income, hosts, earners),
        // under the host* names the app sends them in; a short one leaves the card without an action.
        JsonObject target = server.state().settings.getAsJsonObject("goldTarget");
        send(supervisor, me, "\"type\":\"goldSvLevelUp\",\"content\":\"【金牌督导升级消息】\",\"hostTime\":" + target.get("numTeam")
                + ",\"hostIncome\":" + target.get("totalIncome") + ",\"hostInvite\":" + target.get("numHost") + ",\"hostExam\":" + target.get("numIncome"));
        View root = chat.getWindow().getDecorView();
        waitFor("request card", () -> texts(root).contains("拒绝出师"));
        // Refusing only sends a fixed text reply; the requester's role stays 2.
        clickOn(root, "拒绝出师");
        waitFor("refusal sent", () -> sent(me, supervisor, "content", "金牌督导拒绝了你的出师请求！"));
        assertEquals(2, supervisor.role);
    }
}
