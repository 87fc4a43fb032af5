// Stand-in for the IM kit's avatar with a pendant (io.rong.imkit.widget), not served: the avatar
// image with the pendant image over it.
package io.rong.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AvatarView extends FrameLayout {
    private final ImageView avatar;
    private final ImageView pendant;

    public AvatarView(Context context) {
        super(context);
        avatar = new ImageView(context);
        pendant = new ImageView(context);
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(pendant, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getAvatarImageView() {
        return avatar;
    }

    /** Shows the pendant of that URL; none for an empty one. */
    public void setPendant(String pendantUrl) {
        if (TextUtils.isEmpty(pendantUrl)) {
            pendant.setImageDrawable(null);
            return;
        }
        Glide.with(getContext()).load(pendantUrl).into(pendant);
    }
}
