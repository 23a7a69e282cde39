/*
 * Pages, sorts and filters a DataSet into HTML through a DisplayPageFormater, keeping page
 * position, sort state and a selection string between calls. The constructor tags every row with
 * its index in a row-id column named selectMark and installs a row filter that, while
 * selected-only mode is on, keeps only the rows whose mark appears in the selection string. Sort
 * and filter changes act on the data set directly, and each filter change reopens it and recounts
 * rows and pages. getPageHTML turns a page number into an offset and a length and hands them, with
 * the sort state and the selection, to the formatter. The bar methods emit navigation and
 * selection links to the formatter's page URL.
 */
package com.quatedex.commons.display;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.quatedex.commons.util.StringUtils;

import java.util.TooManyListenersException;

public class DisplayPage {

	//分页信息
	private int rowPerPage = 10; //每页显示行数
	/**
	 * Set to 1 by the constructor; getPageHTML changes it only for a page within
	 * 1..totalPageCount, while setCurrentPage stores any value.
	 */
	private int currentPage ; // 当前页面第几页
	private int totalRowCount;//总共多少行
	private int totalPageCount; //总共多少页

	//排序信息
	private String sortColumnName ;
	private int sortType = 0; // 1 升序, -1 降序, 0 不排序

	//select标志.
	private String selectStr = ""; //选中行的id
	private boolean showSelectOnly = false; //当前是否只显示选中行

	//主要成员变量
	private  DisplayPageFormater displayFormater ; //数据集格式化辅助类
	private  DataSet dataSet ;

	/**
	 * Reused by every filter call to read selectMark, so no Variant is allocated per row.
	 */
	private  Variant variant = new Variant() ;
	private String keyValueStr;

	public DisplayPage (DataSet dataSet,DisplayPageFormater formater){
		this.dataSet = prepareDataSet(dataSet);
		this.displayFormater = formater ;
		try {
			dataSet.addRowFilterListener(new RowFilterListener(){
				public void filterRow(ReadRow readRow, RowFilterResponse rowFilterRes) {
					applyRowFilter(readRow,rowFilterRes);
				}
			});
		} catch (TooManyListenersException ex) {
		     ex.printStackTrace();
		}

		this.currentPage=1;
		refreshPageInfo(); //特别注意这句一定要放到后面，因为要在addRowFilterListener之后才能执行dataSet.open()

	}

	/**
	 * Adds the string column selectMark, marks it as the row id, and writes each row's index as
	 * text in order, so rows get "0", "1", "2"; the set is writable only for this loop, ends
	 * read-only with the cursor on the first row, and must be a StorageDataSet for the cast.
	 */
	private DataSet prepareDataSet(DataSet ds) {
		//增加一个动态列作为选择标志, 值为行序号
		StorageDataSet sds = (StorageDataSet)ds;
		sds.addColumn("selectMark", Variant.STRING);
		sds.getColumn("selectMark" ).setRowId(true);

		sds.setReadOnly(false);
			sds.first();
			for (int i = 0; i <  ds.getRowCount(); i++) {
				sds.setString("selectMark","" + i );
				sds.next();
			}
			sds.first();
		sds.setReadOnly(true);
		return sds;
	}


	public String getPageHTML(int pageNo){

		//select标志存放在动态列selectMark中
		//show select only(使用dataSet过滤器来处理)
		int offset = 0;
		int len = 0;

		if (totalRowCount > 0 ) {
			// A page before the first or past the last leaves currentPage unchanged and requests
			// zero rows.
			if ( pageNo >= 1 && pageNo <= totalPageCount){
				this.currentPage = pageNo;

				// Page 3 at 10 rows per page starts at row 20; selected-only mode ignores this and
				// asks for every filtered row from 0.
				int currentPos = (pageNo-1) * rowPerPage;
				if (showSelectOnly){
					offset = 0;
					len = totalRowCount;
				}else{
					offset = currentPos;
					len = rowPerPage;
				}
			}
		}

		displayFormater.setSortFieldName(sortColumnName);
		displayFormater.setSortType(sortType);

		return  displayFormater.getPageHTML(dataSet,selectStr,offset,len);

	}

	private void applySort() {
		// sortcolumn排序条件处理
		String[] sortColumns = new String[]{this.sortColumnName};
		SortDescriptor sortDesc = null;
		switch ( this.sortType )
		{
			case DisplayPageFormater.DESCEND:
				sortDesc = new SortDescriptor(sortColumns, false,true);
				dataSet.setSort(sortDesc);
				break;
			case DisplayPageFormater.ASCEND:
				sortDesc = new SortDescriptor(sortColumns, false,false);
				dataSet.setSort(sortDesc);
				break;
			default:
				dataSet.setSort(null);
				break;
		}

	}

	/**
	 * Drops all indexes before refiltering so rows are rechecked against the current
	 * showSelectOnly and selectStr, then recounts rows and pages.
	 */
	private void refreshFilter() {
		((StorageDataSet)dataSet).dropAllIndexes();
		dataSet.refilter();
		refreshPageInfo();
	}

	private void applyRowFilter(ReadRow readRow, RowFilterResponse rowFilterRes) {
		if (!showSelectOnly){
			rowFilterRes.add(); //所有的行数据都加入进去
			return;
		}
		//选中记录放入进去
		if (selectStr == null || selectStr.length()<=0){
			rowFilterRes.ignore();
		}else{
			readRow.getVariant("selectMark",variant );
			if (selectStr.indexOf("|"+variant.getString()+"|") >= 0){
				rowFilterRes.add();
			}else{
				rowFilterRes.ignore();
			}
		}
	}


	private void showAllRows() {
		showSelectOnly=false;
		dataSet.refilter();
		refreshPageInfo();
	}


	private void refreshPageInfo() {
		dataSet.open();
		this.totalRowCount = dataSet.getRowCount();
		// Integer division rounds up: 25 rows at 10 per page gives 24/10+1 = 3, and zero rows
		// still gives 1 page; rowPerPage must be nonzero.
		totalPageCount=(totalRowCount-1)/rowPerPage+1;
	}


	public int getTotalPageCount() {
		return totalPageCount;
	}


	public int getTotalRowCount() {
		return totalRowCount;
	}


	public void setSortColumnName(String sortColumnName) {
		// sortColumnName must be non-null. A new column starts ascending; the same column again
		// steps the type, with ascending dropping by two and any other value rising by one.
		if (!sortColumnName.equals(this.sortColumnName)){
			this.sortType = DisplayPageFormater.ASCEND;
		}else{
			this.sortType = this.sortType == DisplayPageFormater.ASCEND?this.sortType-2:this.sortType +1;
		}
		this.sortColumnName=sortColumnName;
		applySort();
	}


	public boolean isShowSelectOnly() {
		return showSelectOnly;
	}


	public void setShowSelectOnly(boolean showSelectOnly) {
		this.showSelectOnly = showSelectOnly;
		if (showSelectOnly){
			refreshFilter();
		}else{
			showAllRows();
		}
	}


	public int getCurrentPage() {
		return currentPage;
	}


	public void setSelectStr(String selectStr) {
		this.selectStr = selectStr;
	}


	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageRowCount() {
		return rowPerPage;
	}


	public String getDividePageBarHTML(){
		StringBuffer sb = new StringBuffer();

		if (totalRowCount > 0){
			sb.append("共"+totalRowCount+"条");
			sb.append(""+ totalPageCount +"页");
			sb.append("每页"+rowPerPage+"行");
		}

		// Selected rows only, or a single page: the totals alone, with no page links.
		if (isShowSelectOnly() || totalPageCount <= 1 ){
			return sb.toString();
		}

		if ( currentPage > 1 ){
			sb.append("|<A HREF=\"" + displayFormater.getPageURL() + "?page=1\">第一页</A>"+
					  "|<A HREF=\"" + displayFormater.getPageURL() + "?page=" + (currentPage - 1) + "\">上一页</A>");
		}else{
			sb.append("|第一页|上一页 ");
		}

		if ( currentPage < totalPageCount ){
			sb.append("|<A  HREF=\"" + displayFormater.getPageURL() + "?page=" + (currentPage + 1) + "\">下一页</A>" +
					  "| <A HREF=\"" + displayFormater.getPageURL() + "?page=" + totalPageCount + "\">最后页</A> ");
		}else{
			sb.append("|下一页|最后页");
		}
		// The GO button checks the typed page in the browser against the page count and the
		// current page before navigating to the page URL with ?page=.
		sb.append("|第<input type='text' name='page123' size='2' maxlength='3' class=here value='"+currentPage+"'>页");
		sb.append("<input   type='button' onclick =\"{ var page = document.all('page123').value ; if(page > "+totalPageCount+") {");
		sb.append(" alert('超过最大页数，最大页数为"+totalPageCount+"'); document.all('page123').value='';document.all('page123').focus();}");
		sb.append(" else if (page < 1 ){ alert('页数不能小于1');document.all('page123').value=''; document.all('page123').focus(); } ");
		sb.append(" else if (page == "+currentPage+" ){void(0);}");  //当前页查看时过略
		sb.append(" else if (page.indexOf('.')>0){alert('页数不能出现小数点');document.all('page123').value='';document.all('page123').focus(); } ");
	    sb.append(" else { window.location.href='" + displayFormater.getPageURL()+ "?page=' + page;} void(0);}\" value='GO'/>");
		return sb.toString();


	}


	//全选、全不选、显示选中、还原和上一步的控制条
	public String getControlBarHTML() {
		StringBuffer sb = new StringBuffer();
		// No bar when there are no rows or the formatter draws no leading checkbox; the
		// show-selected and restore links send showSelectOnly=1 or 0 to the page URL.
		if (totalRowCount <= 0 ){
			return "";
		}
		if (! displayFormater.isNeedLeadingCheckBox()){
			return "";
		}

		sb.append("|<a href=\"javaScript:selectall()\">全选</a>") ;
		sb.append("|<a href=\"javaScript:selectnone()\">全不选</a>");
		sb.append("|<a  HREF=\""+displayFormater.getPageURL()+"?showSelectOnly=1\">显示选中</a>");
		sb.append("|<a href=\"" + displayFormater.getPageURL() + "?showSelectOnly=0\">还原</a>");
		sb.append("|<a href=\"javaScript:window.history.go(-1)\">上一步</a>|");

		return sb.toString();
	}


	public DisplayPageFormater getDisplayFormater() {
		return displayFormater;
	}


	/**
	 * Recounts pages at once but leaves currentPage as it is, so it may now exceed totalPageCount.
	 */
	public void setRowPerPage(int rowPerPage) {
		this.rowPerPage = rowPerPage;
		refreshPageInfo();
	}

	public String getKeyValueStr() {
		return keyValueStr;
	}
	public String[] getKeyValueArr() {
		// null until setKeyValueStr supplies a string; otherwise the string is split on bars.
		if (keyValueStr == null) return null;
		return StringUtils.splitString(keyValueStr,"|");
	}
	public void setKeyValueStr(String keyValueStr) {
		this.keyValueStr = keyValueStr;
	}

	public String getSelectStr() {
		return this.selectStr;
	}








}
