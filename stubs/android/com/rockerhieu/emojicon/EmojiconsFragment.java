// Stand-in for the Emojicon library's EmojiconsFragment (com.rockerhieu.emojicon), which no
// registry serves. A support-v4 Fragment that the chat, emoji, create and reply screens embed
// from their layouts: one grid (layout emojicons, GridView Emoji_GridView) of a few dozen emoji
// whose tap reaches the host activity's onEmojiconClicked, and a backspace view
// (emojis_backspace) that reaches its onEmojiconBackspaceClicked. The static input and backspace
// edit the host's EditText at its cursor.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.weltavex.mechef.R;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub shows one fixed grid, whereas the library's fragment pages through several emoji
 * categories and a recents tab in a ViewPager.
 */
public class EmojiconsFragment extends Fragment {

	/** Implemented by the activity hosting the fragment; called when backspace is tapped. */
	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	/** The emoji the grid shows, one code point each (written as UTF-16 surrogate pairs). */
	static final String[] EMOJI = {
			"\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", // U+1F600 U+1F601 U+1F602 U+1F603
			"\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09", // U+1F604 U+1F605 U+1F606 U+1F609
			"\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0C", "\uD83D\uDE0D", // U+1F60A U+1F60B U+1F60C U+1F60D
			"\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE13", // U+1F60E U+1F60F U+1F612 U+1F613
			"\uD83D\uDE14", "\uD83D\uDE16", "\uD83D\uDE18", "\uD83D\uDE1A", // U+1F614 U+1F616 U+1F618 U+1F61A
			"\uD83D\uDE1C", "\uD83D\uDE1D", "\uD83D\uDE1E", "\uD83D\uDE20", // U+1F61C U+1F61D U+1F61E U+1F620
			"\uD83D\uDE21", "\uD83D\uDE22", "\uD83D\uDE23", "\uD83D\uDE24", // U+1F621 U+1F622 U+1F623 U+1F624
			"\uD83D\uDE25", "\uD83D\uDE28", "\uD83D\uDE29", "\uD83D\uDE2A", // U+1F625 U+1F628 U+1F629 U+1F62A
			"\uD83D\uDE2B", "\uD83D\uDE2D", "\uD83D\uDE30", "\uD83D\uDE31", // U+1F62B U+1F62D U+1F630 U+1F631
			"\uD83D\uDE32", "\uD83D\uDE33", "\uD83D\uDE35", "\uD83D\uDE37", // U+1F632 U+1F633 U+1F635 U+1F637
			"\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4C", "\uD83D\uDC4F", // U+1F44D U+1F44E U+1F44C U+1F44F
			"\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83C\uDF89", "\uD83C\uDF82", // U+1F64F U+1F4AA U+1F389 U+1F382
			"\uD83C\uDF5C", "\uD83C\uDF5A", "\uD83C\uDF63", "\uD83C\uDF70", // U+1F35C U+1F35A U+1F363 U+1F370
			"\uD83C\uDF7A", "\uD83C\uDF75", "\uD83C\uDF4E", "\uD83C\uDF53", // U+1F37A U+1F375 U+1F34E U+1F353
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emojicons, container, false);

		List<Emojicon> emojis = new ArrayList<Emojicon>();
		for (String e : EMOJI) {
			emojis.add(new Emojicon(e));
		}
		GridView grid = (GridView) view.findViewById(R.id.Emoji_GridView);
		grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), R.layout.emojicon_item, emojis) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = convertView != null ? (TextView) convertView
						: (TextView) inflater.inflate(R.layout.emojicon_item, parent, false);
				item.setText(getItem(position).getEmoji());
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
					((EmojiconGridFragment.OnEmojiconClickedListener) getActivity())
							.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
				}
			}
		});

		// This stub fires once per click, whereas the library repeats the backspace call for as
		// long as the view is held down.
		view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		return view;
	}

	/** Puts the emoji at the cursor of the EditText, replacing any selected text. */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null || emojicon.getEmoji() == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0 || end < 0) {
			start = end = text.length();
		}
		int from = Math.min(start, end);
		int to = Math.max(start, end);
		text.replace(from, to, emojicon.getEmoji());
		editText.setSelection(from + emojicon.getEmoji().length());
	}

	/** Deletes the selected text, or else the one character (code point) before the cursor. */
	public static void backspace(EditText editText) {
		if (editText == null) {
			return;
		}
		// This stub edits the text directly, whereas the library's backspace sends a KEYCODE_DEL
		// key event to the EditText, so the EditText's own key handling decides what is deleted.
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0 || end < 0) {
			start = end = text.length();
		}
		int from = Math.min(start, end);
		int to = Math.max(start, end);
		if (from != to) {
			text.delete(from, to);
		} else if (from > 0) {
			int count = Character.charCount(Character.codePointBefore(text, from));
			text.delete(from - count, from);
		}
	}
}
