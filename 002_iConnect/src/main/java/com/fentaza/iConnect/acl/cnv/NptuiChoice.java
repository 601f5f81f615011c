package com.fentaza.iConnect.acl.cnv;

import com.fentaza.iConnect.acl.ACLNptuiChoice;
import com.fentaza.iConnect.acl.emu.D5250NptuiMSChoiceText;
import com.fentaza.iConnect.acl.emu.D5250NptuiSelectionField;
import com.fentaza.iConnect.acl.util.Translator;

/**********************************************************************
 *  Class:         <code>NptuiChoice</code>
 *  Superclasses:  <code>NptuiComponent</code>
 *  Interfaces:    <code>ACLNptuiChoice</code>
 *
 *  One choice of a selection field, read from its choice text minor
 *  structure.
 **********************************************************************/
	final class NptuiChoice 
		extends 	NptuiComponent
		implements	ACLNptuiChoice
	{
		private			D5250NptuiMSChoiceText		emuChoice;
		private			String						text;
		
		
		NptuiChoice(D5250NptuiMSChoiceText emuChoice, NptuiSelectionField container, Terminal5250 terminal)
		{
			// A choice wraps no emulator component of its own. isShadow is asked of the container
			// instead.
			super(null, container, terminal);
			this.emuChoice = emuChoice;
			// The emulator places a choice at its indicator; the offset given here is that of its
			// text, after the indicator (two cells when on the left) and the text's attribute.
			boolean left = ((D5250NptuiSelectionField) container.emuComponent).getIndicators() == D5250NptuiSelectionField.INDICATORS_LEFT;
			// For example, a choice at cell 100 gives 103 with indicators on the left, and 101
			// otherwise.
			screenOffset = emuChoice.getScreenPos() + (left ? 2 : 0) + 1;
			
			// The choice text is EBCDIC, converted one byte at a time as the window does.
			Translator translator = terminal.accessTranslatorService();
			byte[] emuText = emuChoice.getChoiceText();
			// A null choice text gives an empty string, so getLength is 0.
			char[] unicodes = new char[emuText == null ? 0 : emuText.length];
			for (int k=0; k < unicodes.length; k++)
				unicodes[k] = translator.ebcdicToUnicode(emuText[k]);
			text = new String(unicodes);
		} //- NptuiChoice()
		
		
		D5250NptuiMSChoiceText getEmuChoice()
		{
			return emuChoice;
		} //- getEmuChoice()
		
		
		public boolean isShadow()
		{
			return getContainer().isShadow();
		} //- isShadow()
		
		
		public int getLength()
		{
			return text.length();
		} //- getLength()
		
		
		public boolean isAvailable()
		{
			return emuChoice.isAvailable();
		} //- isAvailable()
		
		
		/**
		 * The emulator keeps a choice's selected state as its default flag.
		 */
		public boolean isSelected()
		{
			return emuChoice.isDefault();
		} //- isSelected()
		
		
		/**
		 * Highlighted is where the selection cursor stands.
		 */
		public boolean isHilighted()
		{
			return emuChoice.isCursorSelected();
		} //- isHilighted()
		
		
		public int getMnemonicOffset()
		{
			return emuChoice.getMnemonicOffset();
		} //- getMnemonicOffset()
		
		
		public String getText()
		{
			return text;
		} //- getText()
		
		
		public String toString()
		{
			return toString("");
		} //- toString()
		
		
		String toString(String ident)
		{
			return new StringBuffer()
				.append(ident)
				.append("ACLNptuiChoice[")
				.append("screenOffset=").append(getScreenOffset()).append(",")
				.append("text=\"").append(getText()).append("\",")
				.append("available=").append(isAvailable()).append(",")
				.append("selected=").append(isSelected()).append(",")
				.append("hilighted=").append(isHilighted()).append(",")
				.append("mnemonicOffset=").append(getMnemonicOffset())
				.append("]")
				.toString();
		} //- toString(String ident)

	} //- class NptuiChoice

/********************<end of NptuiChoice.java>************************/
