package com.prinelia.android.api;

/**
 * Paging state of one list: the page to ask for (the first page is 1), and what the last answer
 * said about a next page and the total number of items.
 */
public class Page {

	private int pageNum = 1;

	private boolean hasNextPage = false;

	private int dataCount = 0;

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public int getDataCount() {
		return dataCount;
	}

	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}
}
