// Stand-in for the unserved LikeButton library (com.github.jd-alexander:LikeButton 0.2.x):
// a clickable view holding a liked flag. A click (when enabled) flips the flag and tells the
// OnLikeListener (liked/unLiked); setLiked changes the flag without telling the listener, as
// upstream does. The state shows as a placeholder image from the app's drawables: heart_on
// (pink, "Liked") when liked, heart_off (grey, "Like") when not. No animation.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixdatix.tapspott.R;

public class LikeButton extends ImageView {

    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        showState();
    }

    public void setLiked(Boolean status) {
        liked = status != null && status;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            liked = !liked;
            showState();
            if (likeListener != null) {
                if (liked) {
                    likeListener.liked(this);
                } else {
                    likeListener.unLiked(this);
                }
            }
        }
        return super.performClick();
    }

    private void showState() {
        setImageResource(liked ? R.drawable.heart_on : R.drawable.heart_off);
    }
}
