package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLNptuiComponent;
import com.fentaza.iConnect.acl.ACLNptuiContainer;
import com.fentaza.iConnect.acl.emu.D5250NptuiComponent;

/**********************************************************************
 *  Class:         <code>NptuiContainer</code>
 *  Superclasses:  <code>NptuiComponent</code>
 *  Interfaces:    <code>ACLNptuiContainer</code>
 **********************************************************************/
	abstract class NptuiContainer 
		extends 	NptuiComponent
		implements	ACLNptuiContainer
	{
		protected		NptuiComponent[]		components;
		
		
		NptuiContainer(D5250NptuiComponent emuComponent, ACLNptuiContainer container, Terminal5250 terminal)
		{
			super(emuComponent, container, terminal);
		} //- NptuiContainer()
		
		
		public ACLNptuiComponent[] getComponents()
		{
			// Returns the array itself, not a copy. It is null after release until the next
			// refresh.
			return components;
		} //- getComponents()
		
		
		/**
		 * Releases the wrapped children and forgets them until the next refresh.
		 */
		void release()
		{
			// Each child is released in turn, so nested containers drop their own children too.
			if (components != null)
			{
				for (int i=0; i < components.length; i++)
					if (components[i] != null)
						components[i].release();
			}
			components = null;
		} //- release()
		
		
		/**
		 * Sorts by screen offset, in place; null slots go last.
		 */
		static void sortComponents(ACLNptuiComponent[] list)
		{
			// An insertion sort that keeps equal offsets in their order. For example, offsets [30,
			// null, 10] become [10, 30, null].
			for (int i=1; i < list.length; i++)
			{
				ACLNptuiComponent c = list[i];
				int j = i - 1;
				// A null c never moves, and a null ahead of a non-null c is stepped over, which
				// sends every null to the end.
				while (j >= 0 && c != null && (list[j] == null || list[j].getScreenOffset() > c.getScreenOffset()))
				{
					list[j + 1] = list[j];
					j--;
				}
				list[j + 1] = c;
			}
		} //- sortComponents()

	} //- class NptuiContainer

/********************<end of NptuiContainer.java>************************/
