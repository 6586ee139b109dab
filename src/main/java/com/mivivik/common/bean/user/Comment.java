package com.mivivik.common.bean.user;

/**
 * Feedback text sent to /app/user/addcomment.
 */
public class Comment {
	private String comment;

	public void setComment(String comment) {
		this.comment = comment;
	}
}
