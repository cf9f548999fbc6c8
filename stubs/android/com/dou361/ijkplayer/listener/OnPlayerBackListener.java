// Stand-in for dou361 ijkplayer's OnPlayerBackListener: the player's back control was pressed.
package com.dou361.ijkplayer.listener;

public interface OnPlayerBackListener {
    void onPlayerBack();
}
