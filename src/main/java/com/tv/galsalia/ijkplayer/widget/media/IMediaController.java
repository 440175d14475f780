/*
 * Declares the operations a media player widget expects from its controller: showing and hiding,
 * anchoring, enabling and binding to a player.
 */
package com.tv.galsalia.ijkplayer.widget.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

	void hide();

	boolean isShowing();

	void setAnchorView(View view);

	void setEnabled(boolean enabled);

	void setMediaPlayer(MediaController.MediaPlayerControl player);

	void show();

	void show(int timeout);
	
	void showOnce(View view);

}
