/*
 * Data for one grid cell: id, image, title, course title and type title as public strings. The
 * getters are private, so other classes use the fields directly, and the constructor takes title
 * before itemImage.
 */
package com.nortaro.koalapass.bean;

/**
 * gridview每一项item对应的类
 */
public class GridViewItem {
    public String itemId;
    public String itemImage;//每一个item代表的图标
	public String title;
	public String courseTitle;
	public String typeTitle;

	public GridViewItem() {
		super();
	}

	public GridViewItem(String itemId, String title, String itemImage,String courseTitle,String typeTitle) {
		this.itemId=itemId;
		this.itemImage = itemImage;
		this.title = title;
		this.courseTitle = courseTitle;
		this.typeTitle = typeTitle;
	}

	private String getItemImage() {
		return itemImage;
	}
	
	private String getItemId() { return itemId;}

	private String getTitle() {
		return title;
	}
}
