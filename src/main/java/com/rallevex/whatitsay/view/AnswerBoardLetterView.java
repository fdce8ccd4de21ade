package com.rallevex.whatitsay.view;

import android.content.Context;
import android.widget.TextView;

/**
 * One cell of the answer board. Its tag holds the WordCell placed in it.
 */
public class AnswerBoardLetterView extends TextView {

	public AnswerBoardLetterView(Context context) {
		super(context);
	}
}
