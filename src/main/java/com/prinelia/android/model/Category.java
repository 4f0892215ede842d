/*
 * Holds one catalog category as four strings with no checks, so any field may be null until it is
 * set.
 */
package com.prinelia.android.model;

import java.io.Serializable;

/**
 * A catalog category; isLeaf is the string the server sends ("true" for a leaf).
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String isLeaf;
	/**
	 * This field has a setter but no getter, so toString is the only shown code that reads it
	 * back.
	 */
	private String parentCategoryId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(String isLeaf) {
		this.isLeaf = isLeaf;
	}

	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}


	/**
	 * Prints every field, with null ones as "null", e.g. Category[id=7, title=null, isLeaf=true,
	 * parentCategoryId=null].
	 */
	@Override
	public String toString() {
		return "Category[" + "id=" + id + ", " + "title=" + title + ", " + "isLeaf=" + isLeaf + ", " + "parentCategoryId=" + parentCategoryId + "]";
	}
}
