package com.rallevex.whatitsay.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One letter tile on the board. The index and position fields use -1 to mean "not set": not an
 * answer letter, not on the input board, or not on the answer board.
 */
public class WordCell {
	private char character;
	private boolean isOnInputBoard;
	private boolean isAutoCompleted;
	private int answerWordIndex = -1;
	private int posOnInputBoard = -1;
	private int posOnAnswerBoard = -1;
	private boolean isAnswerWord = false;
	
	private static final String JSON_TAG_CHARACTER = "character";
	private static final String JSON_TAG_IS_ANSWER_WORD = "isAnswerWord";
	private static final String JSON_TAG_ANSWER_WORD_INDEX  = "answerWordIndex";
	private static final String JSON_TAG_IS_AUTOCOMPLETED = "isAutoCompleted";
	private static final String JSON_TAG_IS_ON_INPUT_BOARD = "isOnInputBoard";
	private static final String JSON_TAG_POS_ON_INPUT_BOARD = "posOnInputBoard";
	private static final String JSON_TAG_POS_ON_ANSWER_BOARD = "posOnAnswerBoard";
	
	public char getCharacter() {
		return character;
	}
	
	public void setCharacter(char character) {
		this.character = character;
	}
	
	public boolean isAnswerWord() {
		return isAnswerWord;
	}
	
	public void setAnswerWord(boolean isAnswerWord) {
		this.isAnswerWord = isAnswerWord;
	}
	
	public boolean isOnInputBoard() {
		return isOnInputBoard;
	}
	
	public void setOnInputBoard(boolean isOnInputBoard) {
		this.isOnInputBoard = isOnInputBoard;
	}
	
	public int getPosOnAnswerBoard() {
		return posOnAnswerBoard;
	}
	
	/**
	 * Indicates the position on answer board if
	 * the character stored in this WordCell instant
	 * is answerable word otherwise it's just -1.
	 */
	public void setPosOnAnswerBoard(int posOnBoard) {
        this.posOnAnswerBoard = posOnBoard;
	}
	
	public boolean isAutoCompleted() {
		return isAutoCompleted;
	}

	public void setAutoCompleted(boolean isAutoCompleted) {
		this.isAutoCompleted = isAutoCompleted;
	}

	public int getAnswerWordIndex() {
		return answerWordIndex;
	}
	
	public void setAnswerWordIndex(int answerWordIndex) {
		this.answerWordIndex = answerWordIndex;
	}
	
	/**
	 * Indicates the position on input board in which the character is
	 *  currently placed. If the character is not placed on input yet, it's just -1
	 */
	public int getPosOnInputBoard() {
		return posOnInputBoard;
	}
	
	/**
	 * Indicates the position on input board in which the character is
	 *  currently placed. If the character is not placed on input yet, it's just -1
	 */
	public void setPosOnInputBoard(int posOnInputBoard) {
        this.posOnInputBoard = posOnInputBoard;
	}

	@Override
	public boolean equals(Object o) {
	    if(o instanceof WordCell){
	        WordCell another = (WordCell)o;
			// Equality uses only the character and the input-board position. Two cells with the
			// same letter that are both off the input board (-1) count as equal, even if their
			// answer-board data differ.
			return (character == another.getCharacter() && posOnInputBoard == another.getPosOnInputBoard());
		} else return false;
	}

    /**
     * Returns null instead of throwing if any put fails. Callers that add the result to an array
     * must allow for that.
     */
    public static JSONObject convertToJsonObject(WordCell wordCell){
        JSONObject jWcell = null;
        try {
            jWcell = new JSONObject();
            // The char is stored as a one-character string because JSONObject has no char type.
            // convertFromJsonObject reads it back with charAt(0).
            jWcell.put(JSON_TAG_CHARACTER,""+wordCell.getCharacter());
            jWcell.put(JSON_TAG_IS_ANSWER_WORD, wordCell.isAnswerWord());
            jWcell.put(JSON_TAG_ANSWER_WORD_INDEX, wordCell.getAnswerWordIndex());
            jWcell.put(JSON_TAG_IS_AUTOCOMPLETED, wordCell.isAutoCompleted());
            jWcell.put(JSON_TAG_IS_ON_INPUT_BOARD, wordCell.isOnInputBoard);
            jWcell.put(JSON_TAG_POS_ON_ANSWER_BOARD, wordCell.getPosOnAnswerBoard());
            jWcell.put(JSON_TAG_POS_ON_INPUT_BOARD, wordCell.getPosOnInputBoard());
        } catch (JSONException e) {
            e.printStackTrace();
            jWcell = null;
        }
        return jWcell;
    }

    /**
     * All seven keys are required. A missing key or a value of the wrong type makes this return
     * null instead of a partial cell.
     */
    public static WordCell convertFromJsonObject(JSONObject jWcell){
        WordCell wordCell = null;
        try {
            wordCell = new WordCell();
            wordCell.setCharacter(jWcell.getString(JSON_TAG_CHARACTER).charAt(0));
            wordCell.setAnswerWord(jWcell.getBoolean(JSON_TAG_IS_ANSWER_WORD));
            wordCell.setAnswerWordIndex(jWcell.getInt(JSON_TAG_ANSWER_WORD_INDEX));
            wordCell.setAutoCompleted(jWcell.getBoolean(JSON_TAG_IS_AUTOCOMPLETED));
            wordCell.setOnInputBoard(jWcell.getBoolean(JSON_TAG_IS_ON_INPUT_BOARD));
            wordCell.setPosOnAnswerBoard(jWcell.getInt(JSON_TAG_POS_ON_ANSWER_BOARD));
            wordCell.setPosOnInputBoard(jWcell.getInt(JSON_TAG_POS_ON_INPUT_BOARD));
        } catch (JSONException e) {
            e.printStackTrace();
            wordCell = null;
        }
        return wordCell;
    }
}
