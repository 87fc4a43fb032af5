package io.rong.imkit.widget.adapter;

/**
 * One item of the chat's more menu: its icon, text and id.
 */
public class ChatPopupItemEntity {
    private final int iconRes;
    private final String text;
    private final int itemId;

    public ChatPopupItemEntity(int iconRes, String text, int itemId) {
        this.iconRes = iconRes;
        this.text = text;
        this.itemId = itemId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public int getItemId() {
        return itemId;
    }
}
