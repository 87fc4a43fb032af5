// Stand-in for RongCloud IMKit's emoji helper (io.rong.imkit.conversation.extension.component.
// emoticon.AndroidEmoji), not served: the kit has no emoji images of its own here, so the text
// keeps its emoji characters for the system font to draw.
package io.rong.imkit.conversation.extension.component.emoticon;

import android.text.SpannableStringBuilder;

public class AndroidEmoji {

    public static CharSequence ensure(String input) {
        return input == null ? "" : new SpannableStringBuilder(input);
    }
}
