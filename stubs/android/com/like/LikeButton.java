// Stand-in for the unserved LikeButton library (com.github.jd-alexander:LikeButton 0.2.x):
// a clickable view holding a liked flag. A click (when enabled) flips the flag and tells the
// OnLikeListener (liked/unLiked); setLiked changes the flag without telling the listener, as
// upstream does. The state shows as the image of the upstream attributes like_drawable and
// unlike_drawable, by default the app's placeholders heart_on (pink, "Liked") and heart_off
// (grey, "Like"). No animation.
package com.like;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixdatix.tapspott.R;

public class LikeButton extends ImageView {

    private boolean liked;
    private OnLikeListener likeListener;
    private final int likeDrawable;
    private final int unlikeDrawable;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeButton);
        likeDrawable = a.getResourceId(R.styleable.LikeButton_like_drawable, R.drawable.heart_on);
        unlikeDrawable = a.getResourceId(R.styleable.LikeButton_unlike_drawable, R.drawable.heart_off);
        a.recycle();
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
        setImageResource(liked ? likeDrawable : unlikeDrawable);
    }
}
