/* Replacement (stand-in) for the archive framework's TableHeaderModel, written from how this project calls it. */
package esac.archive.absi.modules.cl.widgets.table;

import esac.archive.absi.modules.common.querybean.ScalarItem;

import java.awt.Component;

/**
 * Header of one table column: a title, optionally a component (a button, clicked through the
 * header), a preferred width in pixels, whether the user may resize it, and the query item the
 * column shows; a column with an item can be sorted by clicking its header.
 */
public class TableHeaderModel {

	private final String title;
	private Component component;
	private Integer width;
	private boolean resizable = true;
	private ScalarItem item;

	public TableHeaderModel(String title) {
		this.title = title;
	}

	public TableHeaderModel(String title, Component component) {
		this(title);
		this.component = component;
	}

	public TableHeaderModel(String title, Component component, int width) {
		this(title, component);
		this.width = width;
	}

	public TableHeaderModel(String title, int width) {
		this(title);
		this.width = width;
	}

	/** @param resizable false for a column kept at the width of its contents */
	public TableHeaderModel(String title, boolean resizable) {
		this(title);
		this.resizable = resizable;
	}

	public TableHeaderModel(String title, ScalarItem item) {
		this(title);
		this.item = item;
	}

	public TableHeaderModel(String title, ScalarItem item, int width) {
		this(title, item);
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	public Component getComponent() {
		return component;
	}

	/** Preferred width in pixels, or null. */
	public Integer getWidth() {
		return width;
	}

	public boolean isResizable() {
		return resizable;
	}

	/** The query item to order by, or null when the column cannot be sorted. */
	public ScalarItem getItem() {
		return item;
	}

	public void setItem(ScalarItem item) {
		this.item = item;
	}
}
