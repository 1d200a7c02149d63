/*
 * Keeps a cursor over a fixed list of five avatar image ids for stepping back and forth.
 * setCurrentAvatar moves the cursor to the first matching id, or throws and leaves the cursor
 * unchanged when none matches. getPreviousAvatar and getNextAvatar move the cursor first and then
 * read, with no bounds check. Callers need isFirstCurrentAvatar or isLastCurrentAvatar to avoid an
 * ArrayIndexOutOfBoundsException.
 */
package com.lanmebex.grace.pythagorassquare.service;

import com.lanmebex.grace.pythagorassquare.R;

public class AvatarService {
    private final static int DEFAULT_INDEX = 0;
    private int index = DEFAULT_INDEX;

    private int[] avatarIds = {
            R.mipmap.avatar_brown,
            R.mipmap.avatar_blue,
            R.mipmap.avatar_grey,
            R.mipmap.avatar_green,
            R.mipmap.avatar_green_blue
    };

    public int getDefaultAvatar() {
        return avatarIds[DEFAULT_INDEX];
    }

    public void setCurrentAvatar(int avatarId) {
        for (int i = 0; i < avatarIds.length; i++) {
            if (avatarIds[i] == avatarId) {
                index = i;
                return;
            }
        }
        throw new RuntimeException("Avatar with id " + avatarId + " does not exist");
    }

    public int getCurrentAvatar() {
        return avatarIds[index];
    }

    /**
     * Example: with the cursor at 2, this returns the id at 1 and leaves the cursor at 1.
     */
    public int getPreviousAvatar() {
        return avatarIds[--index];
    }

    public int getNextAvatar() {
        return avatarIds[++index];
    }

    public boolean isFirstCurrentAvatar() {
        return index == 0;
    }

    public boolean isLastCurrentAvatar() {
        return index == avatarIds.length - 1;
    }
}
