package io.rong.imkit.utils;

import com.hello.pet.support.ubt.PetUbt;
import com.hello.pet.support.ubt.event.PetClickEvent;
import com.hello.pet.support.ubt.event.PetExposeEvent;
import com.hello.pet.support.ubt.event.PetPageEvent;
import com.hello.pet.support.ubt.event.PetPageOutEvent;

import java.util.HashMap;

/**
 * The chat's analytics: conversation, group detail and system message pages, and the clicks on
 * them. A chat type is "1" private or "3" group.
 */
public class ChatUbtUtils {
    private static final String PAGE_CONVERSATION = "App_miaowa_chat_conversation";
    private static final String PAGE_SYSTEM = "App_miaowa_chat_system";
    private static final String PAGE_GROUP_DETAIL = "App_miaowa_chat_groupdetail";

    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    private static void click(String eventId, String pageId, HashMap<String, String> params) {
        PetUbt.INSTANCE.trackClickHash(new PetClickEvent(eventId, pageId, "miaowa"), params);
    }

    /** Do-not-disturb switched on ("1") or off ("2"). */
    public static void trackButtonChatDisturbEvent(String switchType, String source, String targetId, String chatType) {
        click("App_miaowa_chat_disturb_cli", PAGE_CONVERSATION,
                params("switch_type", switchType, "source_code", source, "target_id", targetId, "chat_type", chatType));
    }

    /** Sharing to a group chat, from the live room ("1") or the circle ("2"). */
    public static void trackButtonChatShareEvent(String source, String contentType) {
        click("App_miaowa_chat_share_cli", PAGE_CONVERSATION, params("source_code", source, "content_type", contentType));
    }

    /** A member's avatar tapped: one's own ("2") or another's ("1"). */
    public static void trackButtonClickAvatarEvent(String isOther, String userId, String source) {
        click("App_miaowa_chat_avatar_cli", PAGE_CONVERSATION, params("is_other", isOther, "user_id", userId, "source_code", source));
    }

    public static void trackButtonGroupQuitEvent(String source, String groupId) {
        click("App_miaowa_chat_groupquit_cli", PAGE_GROUP_DETAIL, params("source_code", source, "group_id", groupId));
    }

    public static void trackButtonQuitGroupEvent(String groupId) {
        click("App_miaowa_chat_quitgroup_cli", PAGE_GROUP_DETAIL, params("group_id", groupId));
    }

    /** A shared cat house or live card opened from a conversation. */
    public static void trackButtonShareConversationEvent(String blockType, String catHouseId, String sourceCode, String businessId) {
        click("App_miaowa_chat_sharecard_cli", PAGE_CONVERSATION,
                params("block_type", blockType, "cathouse_id", catHouseId, "source_code", sourceCode, "business_id", businessId));
    }

    public static void trackClickSystemMessEvent(String systemFrom, String messageId, String noticeId, String noticeType) {
        click("App_miaowa_chat_systemmsg_cli", PAGE_SYSTEM,
                params("system_from", systemFrom, "message_id", messageId, "notice_id", noticeId, "notice_type", noticeType));
    }

    public static void trackExposeSystemMessEvent(String systemFrom, String messageId) {
        PetUbt.INSTANCE.trackExposeHash(new PetExposeEvent(PAGE_SYSTEM, "App_miaowa_chat_systemmsg_exp", "miaowa"),
                params("system_from", systemFrom, "message_id", messageId));
    }

    public static void trackPageGroupViewInEvent(String memberNum, String targetId, String chatType) {
        PetUbt.INSTANCE.trackPageHash(new PetPageEvent(PAGE_CONVERSATION, "miaowa"),
                params("member_num", memberNum, "target_id", targetId, "chat_type", chatType));
    }

    public static void trackPageGroupViewOutEvent(String memberNum, String targetId, String chatType) {
        PetUbt.INSTANCE.trackPageOutHash(new PetPageOutEvent(PAGE_CONVERSATION, "miaowa"),
                params("member_num", memberNum, "target_id", targetId, "chat_type", chatType));
    }

    public static void trackPageViewSystemPageEvent(String systemFrom) {
        PetUbt.INSTANCE.trackPageHash(new PetPageEvent(PAGE_SYSTEM, "miaowa"), params("system_from", systemFrom));
    }

    public static void trackPageOutViewSystemPageEvent(String systemFrom) {
        PetUbt.INSTANCE.trackPageOutHash(new PetPageOutEvent(PAGE_SYSTEM, "miaowa"), params("system_from", systemFrom));
    }

    /** The group detail page seen by its owner ("1") or a member ("2"). */
    public static void trackPageViewGroupDetailEvent(String role) {
        PetUbt.INSTANCE.trackPageHash(new PetPageEvent(PAGE_GROUP_DETAIL, "miaowa"), params("role", role));
    }

    public static void trackPageViewOutGroupDetailEvent(String role) {
        PetUbt.INSTANCE.trackPageOutHash(new PetPageOutEvent(PAGE_GROUP_DETAIL, "miaowa"), params("role", role));
    }
}
