// Stand-in for the Emojicon library's EmojiconGridFragment (com.rockerhieu.emojicon), which no
// registry serves. The app only implements its listener (ChatActivity, EmojFragmentActivity,
// CreateActivity, ReplyAndShareActivity); the one emoji grid of this stand-in is shown by
// EmojiconsFragment, which calls the listener on the host activity.
package com.rockerhieu.emojicon;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * In this stub the class only holds the listener, whereas the library's class is a Fragment that
 * shows one grid page of emoji.
 */
public final class EmojiconGridFragment {

	private EmojiconGridFragment() {
	}

	/** Implemented by the activity hosting EmojiconsFragment; called when an emoji is tapped. */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}
}
