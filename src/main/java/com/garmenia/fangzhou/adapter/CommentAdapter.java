package com.garmenia.fangzhou.adapter;

import android.content.Context;

import com.garmenia.fangzhou.bean.Comments;

import java.util.List;

/**
 * The comments of an article: who and when, then the comment.
 */
public class CommentAdapter extends TwoLineAdapter<Comments> {

	public CommentAdapter(List<Comments> comments, Context context) {
		super(context, comments);
	}

	@Override
	protected String firstLine(Comments comment) {
		return comment.getName() + "  " + comment.getTime();
	}

	@Override
	protected String secondLine(Comments comment) {
		return comment.getContent();
	}
}
