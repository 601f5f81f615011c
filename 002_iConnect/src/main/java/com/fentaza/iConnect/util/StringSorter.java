package com.fentaza.iConnect.util;

import java.text.Collator;
import java.util.Vector;

/**
 * Sorting helpers for strings.
 */
public final class StringSorter { 
	
	/**
	 * Sorts a array of strings.
	 * 
	 * @param A array to sort
	 * @param p first element
	 * @param r last element
	 */
	public static void quickSortStrings(String A[], int p, int r) {
		// Bounds are inclusive, so sort a whole array with p = 0 and r = A.length - 1. Elements
		// must be non-null, and compareTo makes the order case-sensitive, so "B" comes before "a".
		if (p < r) {
			int q = quickPartition(A, p, r);
			quickSortStrings(A, p, q);
			quickSortStrings(A, q + 1, r);
		}
	}
	
	private static int quickPartition(String A[], int p, int r) {
		// Hoare partition around A[p]. The returned j satisfies p <= j < r, so both recursive
		// ranges shrink. For example, {"b","a","c"} returns 0 after one swap, leaving
		// {"a","b","c"}.
		String x = A[p];
		int i = p - 1;
		int j = r + 1;
		do {
			do {
				j--;
			} while (A[j].compareTo(x) > 0);

			do {
				i++;
			} while (A[i].compareTo(x) < 0);
			
			if (i < j) {
				swap(A, i, j);
			} else {
				return j;
			}
		} while (true);
	}
	
	private static void swap(String[] a, int i, int j) {
		String T;
		T = a[i];
		a[i] = a[j];
		a[j] = T;
	}    

	//bubble sort
	/**
	 * Sorts a vector of strings.
	 * 
	 * @param v
	 * @return Vector 
	 */
	public static Vector sortStringVector(Vector v) {
		Collator coll = Collator.getInstance();
		// PRIMARY strength ignores case and accent differences, so "a" and "A" compare equal and
		// keep their input order. v is sorted in place and returned.
		coll.setStrength(Collator.PRIMARY);

		while (true) {
			boolean modified = false;
			for (int i = 0; i < v.size() - 1; i++) {
				String s0=(String)v.elementAt(i+0);
				String s1=(String)v.elementAt(i+1);

				if (coll.compare(s0, s1)>0) {
					modified = true;
					v.removeElementAt(i);
					v.removeElementAt(i);
					v.insertElementAt(s1,i+0);
					v.insertElementAt(s0,i+1);
				}
			}

			if (!modified) {
				return v;
			}
		}
	}

	/**
	 * Removes adjacent duplicate elements in vector.
	 * 
	 * @param v
	 * @return Vector
	 */
	public static Vector removeDuplicatesInSortedStringVector(Vector v) {
		// Uses equals, so strings equal only under the collator stay. i-- re-checks the same
		// position, collapsing a run: ["x","x","x"] becomes ["x"]. An empty vector skips the loop.
		for(int i=0; i < v.size() - 1; ++i) {
			String s0=(String)v.elementAt(i+0);
			String s1=(String)v.elementAt(i+1);
			if (s0.equals(s1)) {
				v.removeElementAt(i--);
			}
		}
		return v;
	}
}
