/*
 * A Result reply that carries, besides what Result holds, a list of tag strings.
 */
package com.mivivik.common.bean.user;

import com.mivivik.common.bean.Result;

import java.util.List;

public class TagsRet extends Result {
	List<String> tagsList;

	public List<String> getTagsList() {
		return tagsList;
	}

	public void setTagsList(List<String> tagsList) {
		this.tagsList = tagsList;
	}
}
