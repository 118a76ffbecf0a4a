/*
 * Grid adapter that keeps the grid a second time, typed as CtlGridIntr, alongside a list of
 * integer values.
 */
package com.valreza.corelib.control.grid;

import com.valreza.corelib.control.CtlGrid;
import com.valreza.corelib.control.CtlGridIntr;

import java.util.Vector;

public class IntrGridAdapter extends GridAdapter
{
	CtlGridIntr intrGrid;
	Vector<Integer> values = new Vector<Integer>();

	public IntrGridAdapter(CtlGrid grid, GridDataManager dataManager)
	{
		super(grid, dataManager);
		// Throws ClassCastException unless grid is a CtlGridIntr.
		intrGrid = (CtlGridIntr)grid;
	}
}
