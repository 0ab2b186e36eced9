/*
 * Turns taps on letter keys, handwriting candidates and the delete and clear buttons into search
 * text, which it shows in input_search and sends to the registered listener. The constructor wires
 * every view through initView, and onClick routes each tap first by view id and then by tag.
 * Handwriting arrives through WordpadView's loadData, which stores the candidates and queues a
 * delayed ZIDONGBUQUAN message. If no candidate is tapped within DE_TIME ms, the handler appends
 * the first candidate and sets isAutoAdd, so a later tap replaces that character instead of adding
 * a second one. Every reporting path calls onSearchResultListener without a null check, so
 * setOnSearchResultListener must be called before any input arrives.
 */
package com.zalrolio.vod.fragmentframe.imm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.song.FragSong;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.view.WordpadView;
import com.sc.tv.vod.R;

import sc.ktv.external.db.SongQuery;

/**
 * Keyboard panel with a spelling pane and a handwriting pane. Every edit is reported to the
 * listener (that of FragSong or FragSinger) as a Message whose obj is a SongQuery. Spelling keys,
 * delete and clear use POPSEARCH_SPELL_RESULT, and handwriting input uses POPSEARCH_NAME_RESULT;
 * FragSong and FragSinger define these with the same values, and the code uses FragSong's.
 */
public class ImmInputLayout implements View.OnClickListener {
	/**
	 * Delay in milliseconds before the first handwriting candidate is appended automatically.
	 */
	private final static int DE_TIME = 1000;

	private OnSearchResultListener onSearchResultListener;
	private RadioButton inputHw;
	private RadioButton inputSpell;
	private TextView input_search;
	private RelativeLayout immHw;

	private RelativeLayout immSpell;
	public View immA, immD;
	private Context mContext;

	/**
	 * Holds the last spelled or edited text; the spelling, delete and clear paths keep it in step
	 * with input_search.
	 */
	private String spell = "";
	/**
	 * Copied into each SongQuery; this class only ever assigns it 0.
	 */
	private int zs;

	private View immView;

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this object; its only job is the delayed auto-complete.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ZIDONGBUQUAN: {
				// The length check skips an empty recognizer result.
				if (mHwCandidates != null && mHwCandidates.length != 0) {
					// Marks the last character of input_search as auto-appended so the candidate
					// branch of onClick can strip it. Example: text "ab" with candidates ['c','d']
					// becomes "abc" after DE_TIME ms.
					isAutoAdd = true;
					String songName = input_search.getText().toString();
					Message message = new Message();
					message.what = FragSong.POPSEARCH_NAME_RESULT;
					SongQuery query = new SongQuery();
					songName = songName + mHwCandidates[0];
					input_search.setText(songName);
					FrBaseFragment fragment = FragmentUtil.getFragment();
					// The current fragment decides whether the text is searched as a song name or
					// as a singer.
					if (fragment instanceof FragSong) {
						query.songName = songName;
					} else {
						query.singer = songName;
					}
					message.obj = query;
					onSearchResultListener.getSearchResult(message);
					// Clears the pad for the next character; the candidate views keep their text.
					hw_layout.reset_recognize();

				}
				break;
			}

			}
		};
	};

	/**
	 * TEXT_COUNT candidate views, found by the resource names hw_result1 to hw_result5 through
	 * ResManager.
	 */
	TextView[] hw_results;
	WordpadView hw_layout;
	static final int ZIDONGBUQUAN = 10;

	int TEXT_COUNT = 5;
	int TEXT_RESULT_COUNT = 5;
	char mHwCandidates[] = new char[256];

	public ImmInputLayout(Context context, View v) {
		this.mContext = context;
		initView(v);
	}

	private void initView(View view) {
		immView = view.findViewById(R.id.song_keyboard);
		immSpell = (RelativeLayout) immView.findViewById(R.id.imm_spell);
		immHw = (RelativeLayout) immView.findViewById(R.id.imm_hw);
		input_search = (TextView) immView.findViewById(R.id.input_search);
		inputSpell = (RadioButton) immView.findViewById(R.id.input_title_spell);
		inputHw = (RadioButton) immView.findViewById(R.id.input_title_hw);
		inputSpell.setOnClickListener(this);
		inputHw.setOnClickListener(this);
		hw_results = new TextView[TEXT_COUNT];
		for (int i = 0; i < TEXT_COUNT; i++) {
			hw_results[i] = (TextView) view.findViewById(ResManager
					.id("hw_result" + (i + 1)));
			// The tag routes these views into the tag branch of onClick, because they match none
			// of the fixed ids there.
			hw_results[i].setTag("hw_result" + (i + 1));
			hw_results[i].setOnClickListener(this);
		}

		hw_layout = WordpadView.getView(mContext, view, R.id.hw_layout);
		hw_layout.setonMyResultListener(new WordpadView.onMyResultListener() {
			@Override
			public void loadData(char[] result) {
				// Flags a fresh result, and clears isAutoAdd because no candidate from this result
				// has been appended yet.
				ishwResult = true;
				isAutoAdd = false;
				mHwCandidates = result;

				// Fills at most TEXT_COUNT slots; with a shorter result, the later slots keep
				// their earlier text.
				for (int i = 0; i < result.length && i < TEXT_COUNT; i++) {
					hw_results[i].setText(result[i] + "");
				}

				// Removing before re-sending restarts the countdown, so only the latest result is
				// auto-completed.
				if (handler.hasMessages(ZIDONGBUQUAN)) {
					handler.removeMessages(ZIDONGBUQUAN);
				}
				HandlerUtil.sendEmptyMessageDelayed(handler, ZIDONGBUQUAN,
						DE_TIME);
			}

			@Override
			public void removeMessages() {
				if (handler.hasMessages(ZIDONGBUQUAN)) {
					handler.removeMessages(ZIDONGBUQUAN);
				}

			}
		});

		RadioButton title_spell = (RadioButton) immView
				.findViewById(R.id.input_title_spell);
		title_spell.setOnClickListener(this);
		RadioButton title_hw = (RadioButton) immView
				.findViewById(R.id.input_title_hw);
		title_hw.setOnClickListener(this);
		TextView input_del_btn = (TextView) immView
				.findViewById(R.id.input_del_btn);
		TextView input_clear_btn = (TextView) immView
				.findViewById(R.id.input_clear_btn);
		input_del_btn.setOnClickListener(this);
		input_clear_btn.setOnClickListener(this);
		// Letter keys are found by the tags imm_a to imm_z; a missing tag returns null and
		// setOnClickListener would then throw.
		for (char i = 'a'; i <= 'z'; i++) {
			View imm = immView.findViewWithTag("imm_" + i);
			if (i == 'a') {
				immA = imm;
			} else if (i == 'd') {
				immD = imm;
			}
			imm.setOnClickListener(this);
		}
	}

	boolean ishwResult = false;
	/**
	 * Static, so its value is shared by every instance.
	 */
	static boolean isAutoAdd = false;

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// The spelling tab reuses clearSearch, which empties the text and shows the spelling pane.
		if (v.getId() == R.id.input_title_spell) {
			clearSearch();
		} else if (v.getId() == R.id.input_title_hw) {
			// Switching to handwriting clears the text and candidates but sends nothing to the
			// listener.
			ViewUtil.isGONE(immSpell, 1);
			ViewUtil.isGONE(immHw, 0);
			spell = "";
			zs = 0;
			input_search.setText("");
			clearHandwriting();
		} else if (v.getId() == R.id.input_clear_btn) {
			Message msg = new Message();
			msg.what = FragSong.POPSEARCH_SPELL_RESULT;
			SongQuery query = new SongQuery();
			// Chained assignments reset spell twice and leave the query with an empty spell and
			// songName.
			query.spell = this.spell = "";
			query.songName = this.spell = "";
			query.zs = this.zs = 0;
			msg.obj = query;
			input_search.setText("");
			onSearchResultListener.getSearchResult(msg);
		} else if (v.getId() == R.id.input_del_btn) {
			// Drops the last character; zs is reset only when the text is already empty. The
			// checked tab and the fragment decide which query field gets the text, and it is
			// always sent as a spelling result.
			String text = input_search.getText().toString();
			if (text.length() == 0) {
				zs = 0;
			}
			if (text.length() > 0) {
				text = text.substring(0, text.length() - 1);
			}
			SongQuery query = new SongQuery();
			Message msg = new Message();
			msg.what = FragSong.POPSEARCH_SPELL_RESULT;
			if (inputSpell.isChecked()) {
				this.spell = text;
				query.spell = text;
			} else {
				if (FragmentUtil.getFragment() instanceof FragSong) {
					this.spell = text;
					query.songName = text;
				} else {
					this.spell = text;
					query.singer = text;
				}
			}
			query.zs = zs;
			msg.obj = query;
			// Every branch above set spell to the shortened text, so this shows that text.
			input_search.setText(spell);
			onSearchResultListener.getSearchResult(msg);
		} else if (v.getTag() != null) {
			String tag = v.getTag().toString();
			if (tag.startsWith("hw_result")) {
				for (int i = 0; i < hw_results.length; i++) {
					TextView hw_result = hw_results[i];
					// Matches the tapped view by id to find which candidate slot it is.
					if (v.getId() == hw_result.getId()) {
						String c = hw_result.getText().toString();
						// Taps on empty slots are ignored.
						if (c != null && !"".equals(c)) {
							// Cancels a pending auto-complete so it cannot append after a manual
							// pick.
							if (handler.hasMessages(ZIDONGBUQUAN)) {
								handler.removeMessages(ZIDONGBUQUAN);
							}
							SongQuery query = new SongQuery();
							FrBaseFragment fragment = FragmentUtil.getFragment();
							if (fragment instanceof FragSong) {
								query.songName = input_search.getText().toString();
								// The first pick after a recognizer result drops the auto-appended
								// character if there is one. Example: "ab" auto-filled to "abc",
								// then tapping 'd' gives "ab" plus "d", that is "abd".
								if (ishwResult) {
									if (isAutoAdd) {
										query.songName = input_search.getText()
												.toString();
										if (query.songName != null
												&& query.songName.length() != 0) {
											if (query.songName.length() == 1)
												query.songName = "";
											else
												query.songName = (String) query.songName
														.subSequence(
																0,
																query.songName
																		.length() - 1);
										} else
											query.songName = "";

										isAutoAdd = false;
									}
									ishwResult = false;
								}
								query.songName = query.songName + c;
								input_search.setText(query.songName);
							} else {
								query.singer = input_search.getText().toString();
								if (ishwResult) {
									if (isAutoAdd) {
										query.singer = input_search.getText()
												.toString();
										if (query.singer != null
												&& query.singer.length() != 0) {
											if (query.singer.length() == 1)
												query.singer = "";
											else
												query.singer = (String) query.singer
														.subSequence(
																0,
																query.singer
																		.length() - 1);
										} else
											query.singer = "";

										isAutoAdd = false;
									}
									ishwResult = false;
								}
								query.singer = query.singer + c;
								input_search.setText(query.singer);
							}

							Message msg = new Message();
							msg.what = FragSong.POPSEARCH_NAME_RESULT;

							msg.obj = query;
							onSearchResultListener.getSearchResult(msg);
							// Nulls the candidates and empties the slots, so a further tap on a
							// slot is ignored until the next result.
							clearHandwriting();
						}
						break;
					}
				}

			} else if (tag.startsWith("imm_")) {
				String c = (String) v.getTag();
				// Removing the four-character prefix "imm_" leaves the letter.
				c = c.substring(4);
				SongQuery query = new SongQuery();
				String text = input_search.getText().toString() + c;
				Message msg = new Message();
				msg.what = FragSong.POPSEARCH_SPELL_RESULT;
				// The whole text is uppercased, not just the new letter: "ab" plus "c" gives
				// "ABC".
				query.spell = this.spell = text.toUpperCase();
				query.zs = zs;
				msg.obj = query;
				input_search.setText(text.toUpperCase());
				onSearchResultListener.getSearchResult(msg);
			}
		}
	}

	/**
	 * Resets the text and shows the spelling pane without notifying the listener.
	 */
	public void clearSearch() {
		spell = "";
		zs = 0;
		input_search.setText("");
		inputSpell.setChecked(true);
		ViewUtil.isGONE(immSpell, 0);
		ViewUtil.isGONE(immHw, 1);
	}

	/**
	 * Setting mHwCandidates to null makes any auto-complete still queued a no-op.
	 */
	public void clearHandwriting() {
		mHwCandidates = null;
		hw_layout.reset_recognize();
		for (int i = 0; i < TEXT_COUNT; i++) {
			hw_results[i].setText("");
		}

	}

	public void setOnSearchResultListener(
			OnSearchResultListener onSearchResultListener) {
		this.onSearchResultListener = onSearchResultListener;
	}

	public interface OnSearchResultListener {
		void getSearchResult(Message msg);
	}

}
