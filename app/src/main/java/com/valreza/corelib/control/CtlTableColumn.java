/*
 * Holds one column's cells in insertion order along with its size, left offset and visibility.
 * destroy calls destroy on each cell before dropping the list, unlike CtlTableRow.destroy, and any
 * later cell call throws because the list is then null.
 */
package com.valreza.corelib.control;

import java.util.Vector;

public class CtlTableColumn
{
	private float size = 0.0f;
	private float left = 0.0f;
	private boolean visible = true;
	Vector<Object> cells = new Vector<Object>();

	public CtlTableColumn()
	{
	}

	public void destroy()
	{
		CtlTableCell cell;

		for (int i = 0; i < cells.size(); i++)
		{
			cell = (CtlTableCell)cells.get(i);
			cell.destroy();
		}

		cells.clear();
		cells = null;
	}

	public void addCell(CtlTableCell cell)
	{
		cells.add(cell);
	}

	public int getCellCount()
	{
		return cells.size();
	}

	/**
	 * A negative index or one past the end gives null instead of throwing.
	 */
	public Object getCell(int index)
	{
		if (index < 0) return null;

		Object obj = null;

		if (cells.size() > index)
			obj = cells.get(index);

		return obj;
	}

	public void clearCell()
	{
		cells.clear();
	}

	public void setSize(float size)
	{
		this.size = size;
	}

	public float getSize()
	{
		return size;
	}

	public void setLeft(float left)
	{
		this.left = left;
	}

	public float getLeft()
	{
		return left;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
