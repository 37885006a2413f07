// Stand-in for the Emojicon library's Emojicon class (com.rockerhieu.emojicon), which no registry
// serves. One emoji character, as the grid of EmojiconsFragment hands it to the host activity.
package com.rockerhieu.emojicon.emoji;

/**
 * Lacks the library's equals by emoji text.
 */
public class Emojicon {

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	/** The emoji's text (one code point, two Java chars for the ones beyond U+FFFF). */
	public String getEmoji() {
		return emoji;
	}
}
