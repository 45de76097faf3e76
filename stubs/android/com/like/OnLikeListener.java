// Stand-in for the unserved LikeButton library (com.github.jd-alexander:LikeButton 0.2.x):
// the listener told when a LikeButton is clicked into the liked or unliked state.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
