/*
 * Observer callbacks for a field added, changed or deleted at a position.
 */
package com.valreza.corelib.shared.InterestManager.data;

public interface IFieldObserver {
	void onAdd(int pos);
	void onChange(int pos, int stateType);
	void onDelete(int pos);
}
