package com.rallevex.whatitsay.view;

import android.content.Context;
import android.widget.TextView;

/**
 * One of the 12 cells of the input board. Its tag holds the WordCell placed in it.
 */
public class InputBoardLetterView extends TextView {

	public InputBoardLetterView(Context context) {
		super(context);
	}
}
