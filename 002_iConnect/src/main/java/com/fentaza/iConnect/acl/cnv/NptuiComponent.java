package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLNptuiComponent;
import com.fentaza.iConnect.acl.ACLNptuiContainer;
import com.fentaza.iConnect.acl.emu.D5250NptuiComponent;

/**********************************************************************
 *  Class:         <code>NptuiComponent</code>
 *  Interfaces:    <code>ACLNptuiComponent</code>
 *
 *  Wraps one component of the 5250 emulator's NPTUI table for the API.
 **********************************************************************/
	abstract class NptuiComponent
		implements	ACLNptuiComponent
	{
		protected		D5250NptuiComponent		emuComponent;
		protected		ACLNptuiContainer		container;
		protected		Terminal5250			terminal;
		/**
		 * Set by subclasses. It stays 0 when a subclass never sets it.
		 */
		protected		int						screenOffset;
		
		
		/**
		 * emuComponent may be null, as it is for a choice or the screen.
		 */
		NptuiComponent(D5250NptuiComponent emuComponent, ACLNptuiContainer container, Terminal5250 terminal)
		{
			this.emuComponent	= emuComponent;
			this.container		= container;
			this.terminal		= terminal;
		} //- NptuiComponent()
		
		
		public ACLNptuiContainer getContainer()
		{
			return container;
		} //- getContainer()
		
		
		public int getScreenOffset()
		{
			return screenOffset;
		} //- getScreenOffset()
		
		
		public boolean isShadow()
		{
			// A wrapper with no emulator component is never a shadow.
			return emuComponent != null && emuComponent.isShadow();
		} //- isShadow()
		
		
		/**
		 * Drops what this wrapper built; a leaf holds nothing to drop.
		 */
		void release()
		{
		} //- release()

	} //- class NptuiComponent

/********************<end of NptuiComponent.java>************************/
