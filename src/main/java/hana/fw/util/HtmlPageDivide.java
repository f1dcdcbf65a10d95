/*
 * Builds HTML paging bars for list screens from three values set through the setters: total row
 * count, current page number and rows per page. Each of the four builders first derives the page
 * count from those fields and finds the first page of the ten-page block that holds the current
 * page. It then appends first/previous buttons, up to ten numbered links and next/last buttons
 * into one string. The builders differ in the JavaScript function each link calls, the wrapper
 * element, the number separator and whether first/last buttons appear. The setters must run before
 * a builder, and builders write totalPage and sometimes pageSize back into the fields, so state
 * carries over to later calls.
 */
package hana.fw.util;

/**
 * 게시물, 회원 등의 화면에 페이지 링크를 표시하기 위한 class
 */
public class HtmlPageDivide {

	/**
	 * Derived by each builder, but only recomputed when totalCount and pageSize are both positive;
	 * otherwise the value from an earlier call, or 0, is used.
	 */
	private int totalPage	= 0;
	private int totalCount	= 0;
	/**
	 * 1-based current page; each numbered link is compared with it to decide which one gets the
	 * link span class.
	 */
	private int pageNum		= 0;
	/**
	 * Rows per page; a builder turns 0 into 1 and stores it, so later calls on the same object see
	 * 1.
	 */
	private int pageSize	= 0;

	/**
	 * total row count를 입력한다
	 */
	public void setTotalCount(int totalCount) {
		// A count of 0 makes every builder print a bare 1 instead of numbered links.
		this.totalCount = totalCount;
	}

	/**
	 * 현재 선택된 page 넘버를 설정한다
	 */
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	/**
	 * 한페이지당 몇개의 row를 표시 하는지 설정한다
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 페이지 표시자를 String으로 생성하여 반환한다
	 */
	public String getPageSeperator(String siteUrl, String imgDoc){
		// Stays 0 when pageSize is not positive, which makes the number loop start at 0.
		int pageGroupCount = 0;
		// Only siteUrl is defaulted; a null imgDoc is concatenated as the text null in every image
		// path.
		siteUrl = StringManager.nvl(siteUrl, "");

		//pageSize(한페이지에 표시되는 갯수)와 총 ROW COUNT가 있을경우
		if(this.totalCount > 0 && this.pageSize > 0) {
			// Ceiling division: 95 rows at 10 per page gives 9 with a remainder, so 10 pages.
			totalPage = this.totalCount / this.pageSize;
			if(this.totalCount % this.pageSize != 0) {
				totalPage++;
			}
		}

		StringBuffer linkPage = new StringBuffer();

		//페이지 링크를 조합하기 위한 변수
		if(this.pageSize > 0)  {
			// Page 1 is special-cased, though the formula below also yields 1 for it.
			if ((this.pageNum - 1) == 0)
				pageGroupCount = 1;
			else {
				// First page of the ten-page block: pageNum 15 gives (14/10)*10+1 = 11, pageNum 10
				// gives 1, pageNum 21 gives 21.
				pageGroupCount = ((this.pageNum - 1) / 10) * 10 + 1;
			}
		}

		//페이지구분자 첫글자
		linkPage.append("<table align='center' border='0' cellspacing='0' cellpadding='0'><tr><td class='number'>");

		//pageSize가 설정되지 않은 경우
		if(this.pageSize == 0) {
			// Runs after totalPage and pageGroupCount are derived, so here it only changes the
			// pageSize argument written into the links, but the field keeps 1 for the next call.
			this.pageSize = 1;
		}

		//[처음으로 버튼]
		linkPage.append("<a href=\"javascript:goPage(1, " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_first.gif' alt='처음 페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");

		//이전 10페이지 버튼
		if (this.pageNum != 1 && (pageGroupCount - 10) > 1) {
			// Links one block back only when that block starts after page 1: pageNum 25 is in
			// block 21 and links to 11; from block 11 the target would be 1, which the else branch
			// already gives.
			linkPage.append("<a href='javascript:goPage(" + (pageGroupCount - 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {
			linkPage.append("<a href=\"javascript:goPage(1, " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로  버튼' border='0' align='absmiddle'></a>&nbsp;");
		}

		int count = 0;
		//totalCount가 0일경우
		if(this.totalCount == 0) {
			// With no rows a bare 1 is written without a link and the number loop is skipped.
			linkPage.append("1");
		} else {

			//페이지 번호를 출력하기 위한 for문
			for (int i = pageGroupCount; i < pageGroupCount + 10 && i <= totalPage; i++) {
				// The loop runs from pageGroupCount to the smaller of pageGroupCount+9 and
				// totalPage, so block 21 with 23 pages prints 21, 22, 23; the separator goes
				// before every number but the first.
				if (count > 0 && count < totalPage) {
					linkPage.append("&nbsp;|&nbsp;");
				}
				if (i == this.pageNum) {
					// The current page is wrapped in the link class span so it can be styled apart
					// from the others.
					linkPage.append("<a href=\"javascript:goPage(" + i + ", " + this.pageSize + ")\"><span class='link'>" + i + "</span></a>");
				} else {
					linkPage.append("<a href=\"javascript:goPage(" + i + ", " + this.pageSize + ")\">" + i + "</a>");
				}
				if (i == totalPage) {
					// Trailing space is added only when this block reaches the last page.
					linkPage.append("&nbsp;");
				}
				count++;
			}
		}

		//다음 10페이지 버튼
		if(this.pageNum == this.totalPage) {
			// On the last page the next button points back to that same page.
			linkPage.append("&nbsp;<a href=\"javascript:goPage(" + this.totalPage + ", " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {
			// Jumps to the next block only if its first page is below totalPage: pageNum 5 of 25
			// pages links to 11; with exactly 11 pages, 11 is not below 11, so the else branch
			// links to page 11 as totalPage.
			if((pageGroupCount + 10) < this.totalPage) {
				linkPage.append("&nbsp;<a href='javascript:goPage(" + (pageGroupCount + 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			} else {
				linkPage.append("&nbsp;<a href='javascript:goPage(" + this.totalPage + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			}
		}

		//[맨끝 페이지로 버튼]
		linkPage.append("<a href=\"javascript:goPage(" + this.totalPage + ", " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_end.gif' alt='끝 페이지로 버튼' border='0' align='absmiddle'></a>");

		//페이지구분자 끝글자
		linkPage.append("</td></table>");

		// A new StringBuffer is built per call, so only the fields, not the markup, carry over
		// between calls.
		return linkPage.toString();
	}


	/**
	 * 메모용 페이지 표시자를 String으로 생성하여 반환한다
	 */
	public String getMemoPageSeperator(String siteUrl, String imgDoc){
		// Same steps as getPageSeperator, but every link calls goMemoPage and no first-page or
		// last-page button is written.
		int pageGroupCount = 0;
		siteUrl = StringManager.nvl(siteUrl, "");

		//pageSize(한페이지에 표시되는 갯수)와 총 ROW COUNT가 있을경우
		if(this.totalCount > 0 && this.pageSize > 0) {
			totalPage = this.totalCount / this.pageSize;
			if(this.totalCount % this.pageSize != 0) {
				totalPage++;
			}
		}

		StringBuffer linkPage = new StringBuffer();

		//페이지 링크를 조합하기 위한 변수
		if(this.pageSize > 0)  {
			if ((this.pageNum - 1) == 0)
				pageGroupCount = 1;
			else {
				pageGroupCount = ((this.pageNum - 1) / 10) * 10 + 1;
			}
		}

		//페이지구분자 첫글자
		linkPage.append("<table align='center' border='0' cellspacing='0' cellpadding='0'><tr><td class='number'>");

		//pageSize가 설정되지 않은 경우
		if(this.pageSize == 0) {
			this.pageSize = 1;
		}

		//이전 10페이지 버튼
		if (this.pageNum != 1 && (pageGroupCount - 10) > 1) {
			linkPage.append("<a href='javascript:goMemoPage(" + (pageGroupCount - 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {
			linkPage.append("<a href=\"javascript:goMemoPage(1, " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로  버튼' border='0' align='absmiddle'></a>&nbsp;");
		}

		int count = 0;
		//totalCount가 0일경우
		if(this.totalCount == 0) {
			linkPage.append("1");
		} else {

			//페이지 번호를 출력하기 위한 for문
			for (int i = pageGroupCount; i < pageGroupCount + 10 && i <= totalPage; i++) {
				if (count > 0 && count < totalPage) {
					linkPage.append("&nbsp;|&nbsp;");
				}
				if (i == this.pageNum) {
					linkPage.append("<a href=\"javascript:goMemoPage(" + i + ", " + this.pageSize + ")\"><span class='link'>" + i + "</span></a>");
				} else {
					linkPage.append("<a href=\"javascript:goMemoPage(" + i + ", " + this.pageSize + ")\">" + i + "</a>");
				}
				if (i == totalPage) {
					linkPage.append("&nbsp;");
				}
				count++;
			}
		}

		//다음 10페이지 버튼
		if(this.pageNum == this.totalPage) {
			linkPage.append("&nbsp;<a href=\"javascript:goMemoPage(" + this.totalPage + ", " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {

			if((pageGroupCount + 10) < this.totalPage) {
				linkPage.append("&nbsp;<a href='javascript:goMemoPage(" + (pageGroupCount + 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			} else {
				linkPage.append("&nbsp;<a href='javascript:goMemoPage(" + this.totalPage + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			}
		}

		//페이지구분자 끝글자
		linkPage.append("</td></table>");

		return linkPage.toString();
	}


	/**
	 * 게시판용 페이지 표시자를 String으로 생성하여 반환한다
	 */
	public String getBoardSeperator(String siteUrl, String imgDoc) {
		// Same layout and rules as getPageSeperator, with every link calling mboardGoPage instead
		// of goPage.
		int pageGroupCount = 0;

		siteUrl = StringManager.nvl(siteUrl, "");
		//pageSize(한페이지에 표시되는 갯수)와 총 ROW COUNT가 있을경우
		if(this.totalCount > 0 && this.pageSize > 0) {
			totalPage = this.totalCount / this.pageSize;
			if(this.totalCount % this.pageSize != 0) {
				totalPage++;
			}
		}

		StringBuffer linkPage = new StringBuffer();

		//페이지 링크를 조합하기 위한 변수
		if(this.pageSize > 0)  {
			if ((this.pageNum - 1) == 0)
				pageGroupCount = 1;
			else {
				pageGroupCount = ((this.pageNum - 1) / 10) * 10 + 1;
			}
		}

		//페이지구분자 첫글자
		linkPage.append("<table align='center' border='0' cellspacing='0' cellpadding='0'><tr><td class='number'>");

		//pageSize가 설정되지 않은 경우
		if(this.pageSize == 0) {
			this.pageSize = 1;
		}

		//[처음으로 버튼]
		linkPage.append("<a href=\"javascript:mboardGoPage(1, " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_first.gif' alt='처음 페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");

		//이전 10페이지 버튼
		if (this.pageNum != 1 && (pageGroupCount - 10) > 1) {
			linkPage.append("<a href='javascript:mboardGoPage(" + (pageGroupCount - 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {
			linkPage.append("<a href=\"javascript:mboardGoPage(1, " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로  버튼' border='0' align='absmiddle'></a>&nbsp;");
		}

		int count = 0;
		//totalCount가 0일경우
		if(this.totalCount == 0) {
			linkPage.append("1");
		} else {

			//페이지 번호를 출력하기 위한 for문
			for (int i = pageGroupCount; i < pageGroupCount + 10 && i <= totalPage; i++) {
				if (count > 0 && count < totalPage) {
					linkPage.append("&nbsp;|&nbsp;");
				}
				if (i == this.pageNum) {
					linkPage.append("<a href=\"javascript:mboardGoPage(" + i + ", " + this.pageSize + ")\"><span class='link'>" + i + "</span></a>");
				} else {
					linkPage.append("<a href=\"javascript:mboardGoPage(" + i + ", " + this.pageSize + ")\">" + i + "</a>");
				}
				if (i == totalPage) {
					linkPage.append("&nbsp;");
				}
				count++;
			}
		}

		//다음 10페이지 버튼
		if(this.pageNum == this.totalPage) {
			linkPage.append("&nbsp;<a href=\"javascript:mboardGoPage(" + this.totalPage + ", " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {
			if((pageGroupCount + 10) < this.totalPage) {
				linkPage.append("&nbsp;<a href='javascript:mboardGoPage(" + (pageGroupCount + 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			} else {
				linkPage.append("&nbsp;<a href='javascript:mboardGoPage(" + this.totalPage + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			}
		}

		//[맨끝 페이지로 버튼]
		linkPage.append("<a href=\"javascript:mboardGoPage(" + this.totalPage + ", " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_end.gif' alt='끝 페이지로 버튼' border='0' align='absmiddle'></a>");

		//페이지구분자 끝글자
		linkPage.append("</td></table>");

		return linkPage.toString();
	}

	/**
	 * div 형태의 게시판용 페이지 표시자를 String으로 생성하여 반환한다
	 */
	public String getBoardSeperatorDiv(String siteUrl, String imgDoc) {
		// Same steps and mboardGoPage links as getBoardSeperator, but wrapped in a page_nate div
		// instead of a table cell.
		int pageGroupCount = 0;

		siteUrl = StringManager.nvl(siteUrl, "");
		//pageSize(한페이지에 표시되는 갯수)와 총 ROW COUNT가 있을경우
		if(this.totalCount > 0 && this.pageSize > 0) {
			totalPage = this.totalCount / this.pageSize;
			if(this.totalCount % this.pageSize != 0) {
				totalPage++;
			}
		}

		StringBuffer linkPage = new StringBuffer();

		//페이지 링크를 조합하기 위한 변수
		if(this.pageSize > 0)  {
			if ((this.pageNum - 1) == 0)
				pageGroupCount = 1;
			else {
				pageGroupCount = ((this.pageNum - 1) / 10) * 10 + 1;
			}
		}

		//페이지구분자 첫글자
		linkPage.append("<div class=\"page_nate\">");

		//pageSize가 설정되지 않은 경우
		if(this.pageSize == 0) {
			this.pageSize = 1;
		}

		//[처음으로 버튼]
		linkPage.append("<a href=\"javascript:mboardGoPage(1, " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_first.gif' alt='처음 페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");

		//이전 10페이지 버튼
		if (this.pageNum != 1 && (pageGroupCount - 10) > 1) {
			linkPage.append("<a href='javascript:mboardGoPage(" + (pageGroupCount - 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {
			linkPage.append("<a href=\"javascript:mboardGoPage(1, " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_prev.gif' alt='이전 10페이지로  버튼' border='0' align='absmiddle'></a>&nbsp;");
		}

		int count = 0;
		//totalCount가 0일경우
		if(this.totalCount == 0) {
			linkPage.append("1");
		} else {

			//페이지 번호를 출력하기 위한 for문
			for (int i = pageGroupCount; i < pageGroupCount + 10 && i <= totalPage; i++) {
				if (count > 0 && count < totalPage) {
					// Numbers are separated by a single non-breaking space, with no bar and no
					// extra space after the last page.
					linkPage.append("&nbsp;");
				}
				if (i == this.pageNum) {
					linkPage.append("<a href=\"javascript:mboardGoPage(" + i + ", " + this.pageSize + ")\"><span class='link'>" + i + "</span></a>");
				} else {
					linkPage.append("<a href=\"javascript:mboardGoPage(" + i + ", " + this.pageSize + ")\">" + i + "</a>");
				}
				count++;
			}
		}

		//다음 10페이지 버튼
		if(this.pageNum == this.totalPage) {
			// Next and last buttons follow the same rules as in the table variants.
			linkPage.append("&nbsp;<a href=\"javascript:mboardGoPage(" + this.totalPage + ", " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'></a>&nbsp;");
		} else {
			if((pageGroupCount + 10) < this.totalPage) {
				linkPage.append("&nbsp;<a href='javascript:mboardGoPage(" + (pageGroupCount + 10) + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			} else {
				linkPage.append("&nbsp;<a href='javascript:mboardGoPage(" + this.totalPage + ", " + this.pageSize + ")'><img src='" + siteUrl + "/" + imgDoc + "/btn_next.gif' alt='다음 10페이지로 버튼' border='0' align='absmiddle'>&nbsp;");
			}
		}

		//[맨끝 페이지로 버튼]
		linkPage.append("<a href=\"javascript:mboardGoPage(" + this.totalPage + ", " + this.pageSize + ")\"><img src='" + siteUrl + "/" + imgDoc + "/btn_end.gif' alt='끝 페이지로 버튼' border='0' align='absmiddle'></a>");

		// 페이지구분자 끝글자
		linkPage.append("</div>");

		return linkPage.toString();
	}

}
