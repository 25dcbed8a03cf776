/*
 * Stores objects in an array with a separate count, where only the first elementCount slots are
 * live. The array grows in fixed steps. Removals shift later elements left and null out the freed
 * slot so it holds no stale reference.
 */
package com.solsatra.android.GAND.GloftWAMF.S800x480;

/**
 * Dynamic array container with append,
 * indexed access, and removal. Grows by a fixed increment.
 */
public final class ObjectVector {

	public Object[] elements;

	int elementCount;

	/**
	 * The array grows linearly rather than doubling: a full array of 30 slots becomes 60, then 90.
	 */
	private int growSize = 30;

	ObjectVector() { elements = new Object[30]; }

	ObjectVector(int capacity) { elements = new Object[capacity]; }

	/** Appends an element, growing the array by a fixed increment when full. */
	public final void addElement(Object obj) {
		int required = elementCount + 1;

		if (required > elements.length) {
			Object[] grown = new Object[elements.length + growSize];

			for (int i = 0; i < elements.length; i++) {
				grown[i] = elements[i];
				elements[i] = null;
			}

			elements = null; // Allow GC to reclaim old array
			elements = grown;
		}

		elements[elementCount++] = obj;
	}

	/** O(1) indexed access (not checked against the element count). */
	public final Object elementAt(int index) { return elements[index]; }

	/** O(n) indexOf. Returns -1 if not found. */
	public final int indexOf(Object obj) {
		int i;

		// A null argument is matched by reference, since equals cannot be called on null.
		if (obj == null) {
			for (i = 0; i < elementCount; i++) {
				if (elements[i] == null) {
					return i;
				}
			}
		} else {
			for (i = 0; i < elementCount; i++) {
				if (obj.equals(elements[i])) {
					return i;
				}
			}
		}

		return -1;
	}

	/** Clears all references and resets the count; the array is kept. */
	public final void removeAllElements() {
		for (int i = 0; i < elementCount; i++) {
			elements[i] = null;
		}
		elementCount = 0;
	}

	public final boolean removeElement(Object obj) {
		// Only the first match is removed; any later duplicates stay in place.
		int idx = indexOf(obj);
		if (idx < 0) return false;
		removeElementAt(idx);
		return true;
	}

	public final void removeElementAt(int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException();
		}

		// Example: with a count of 5, removing index 1 moves the three elements at 2..4 down to
		// 1..3, clears slot 4 and leaves a count of 4.
		int remaining = elementCount - index - 1;
		if (remaining > 0) {
			System.arraycopy(elements, index + 1, elements, index, remaining);
		}

		elements[--elementCount] = null;
	}

	public final void setElementAt(Object obj, int index) {
		// Only live slots can be replaced, so this cannot be used to append past the count.
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException();
		}

		elements[index] = obj;
	}

	public final int size() { return elementCount; }
}
