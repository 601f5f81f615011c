package com.fentaza.iConnect.acl;

import java.util.Vector;

/**
 * Control through ACL the presentation space of a TN3270 or TN5250 session.
 * Each character of this presentation space can have a host and a local value.
 * <br>Terminal handling ACL for a Telnet, IBM 3270 and IBM 5250 session.
 */
public interface ACLPS extends ACL {
	/**
	 * Returns, if a field attribute should be substituted by an unprotected field.
	 * @return If a field attribute should be substituted by an unprotected field
	 */
	public boolean isSubstituteUnprotectedField();
	/**
	 * Sets, if a field attribute should be substituted by an unprotected field.
	 * @param v If a field attribute should be substituted by an unprotected field
	 */
	public void setSubstituteUnprotectedField(boolean v);
	/**
	 * Sets the character that should be substituted for a field attribute, if the attribute should be substituted by an unprotected field.
	 * @param v The character that should be substituted for a field attribute.
	 */
	public void setUnprotectedFieldSubstituteChar(char v);
	/**
	 * Sets the character that will be used to create a ket stroke that clears the current input field.
	 * @param v The character that will be used to create a ket stroke that clears the current input field
	 */
	public void setUnprotectedFieldChar(char v);
	/**
	 * Returns the character that will be substituted for a field attribute, if the attribute will be substituted by an unprotected field.
	 * @return The character that will be substituted for a field attribute.
	 */
	public char getUnprotectedFieldSubstituteChar();
	/**
	 * Returns the character that will be used to create a ket stroke that clears the current input field.
	 * @return The character that will be used to create a ket stroke that clears the current input field
	 */
	public char getSubstituteUnprotectedFieldChar();
	/**
	 * Returns, if this ACLPS instance substitutes 0x00 characters in the presentation space with an local substitute character.
	 * @return If this ACLPS instance substitutes 0x00 characters in the presentation space with an local substitute character
	 */
	public boolean isSubstituteNull();
	/**
	 * Sets, if this ACLPS instance should substitute 0x00 characters in the presentation space with an local substitute character.
	 * @param v If this ACLPS instance should substitute 0x00 characters in the presentation space with an local substitute character
	 */
	public void setSubstituteNull(boolean v);
	/**
	 * Returns, if this ACLPS instance substitutes attributes in the presentation space with an local substitute character.
	 * @return If this ACLPS instance substitutes attributes in the presentation space with an local substitute character
	 */
	public boolean isSubstituteAttribute();
	/**
	 * Sets, if this ACLPS instance should substitute attributes in the presentation space with an local substitute character.
	 * @param v If this ACLPS instance should substitute attributes in the presentation space with an local substitute character
	 */
	public void setSubstituteAttribute(boolean v);
	/**
	 * Returns, if this ACLPS instance substitutes APL FIELDS in the presentation space with an local substitute character.
	 * @return If this ACLPS instance substitutes APL FIELDS in the presentation space with an local substitute character
	 */
	public boolean isSubstituteAPL();
	/**
	 * Sets, if this ACLPS instance should substitute APL FIELDS in the presentation space with an local substitute character.
	 * @param v If this ACLPS instance should substitute APL FIELDS in the presentation space with an local substitute character
	 */
	public void setSubstituteAPL(boolean v);
	/**
	 * Returns, if this ACLPS instance substitutes non display characters in the presentation space with an local substitute character.
	 * @return If this ACLPS instance substitutes non display characters in the presentation space with an local substitute character
	 */
	public boolean isSubstituteInvisible();
	/**
	 * Sets, if this ACLPS instance should substitute non display characters in the presentation space with an local substitute character.
	 * @param v If this ACLPS instance should substitute non display characters in the presentation space with an local substitute character
	 */
	public void setSubstituteInvisible(boolean v);
	/**
	 * Returns, if this ACLPS instance substitutes field marks in the presentation space with an local substitute character.
	 * @return If this ACLPS instance substitutes field marks in the presentation space with an local substitute character
	 */
	public boolean isSubstituteFieldMark();
	/**
	 * Sets, if this ACLPS instance should substitute field marks in the presentation space with an local substitute character.
	 * @param v If this ACLPS instance should substitute field marks in the presentation space with an local substitute character
	 */
	public void setSubstituteFieldMark(boolean v);
	/**
	 * Returns, if characters, wich has same position on host, should substituted with a duplicate character
	 * @return If this ACLPS instance should substitute characters, wich has same position on host, with a duplicate character
	 */
	public boolean isSubstituteDuplicate();
	/**
	 * Sets, if characters, wich has same position on host, should substituted with a duplicate character
	 * @param v If this ACLPS instance should substitute characters, wich has same position on host, with a duplicate character
	 */
	public void setSubstituteDuplicate(boolean v);
	/**
	 * Returns the character that will be substituted for a 0x00 character in the presentation space, if this option is activated using setSubstituteNull().
	 * @return A character that will be substituted for a 0x00 character in the presentation space, if this option is activated using setSubstituteNull()
	 */
	public char getNullSubstituteChar();
	/**
	 * Sets the character that will be substituted for a 0x00 character in the presentation space, if this option is activated using setSubstituteNull().
	 * @param c A character that will be substituted for a 0x00 character in the presentation space, if this option is activated using setSubstituteNull()
	 */
	public void setNullSubstituteChar(char c);
	/**
	 * Returns the character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteAttribute().
	 * @return A character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteAttribute()
	 */
	public char getAttributeSubstituteChar();
	/**
	 * Sets the character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteAttribute().
	 * @param c A character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteAttribute()
	 */
	public void setAttributeSubstituteChar(char c);
	/**
	 * Returns the character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteAPL().
	 * @return A character that will be substituted for APL attribute characters in the presentation space, if this option is activated using setSubstituteAPL()
	 */
	public char getAPLSubstituteChar();
	/**
	 * Sets the character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteAPL().
	 * @param c A character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteAPL()
	 */
	public void setAPLSubstituteChar(char c);
	/**
	 * Returns the character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteInvisible().
	 * @return A character that will be substituted for non display characters in the presentation space, if this option is activated using setSubstituteInvisible()
	 */
	public char getInvisibleSubstituteChar();
	/**
	 * Sets the character that will be substituted for attributes in the presentation space, if this option is activated using setSubstituteInvisible().
	 * @param c A character that will be substituted for non display characters in the presentation space, if this option is activated using setSubstituteInvisible()
	 */
	public void setInvisibleSubstituteChar(char c);
	/**
	 * Returns the character that will be substituted for field marks in the presentation space, if this option is activated using setSubstituteFieldMark().
	 * @return A character that will be substituted for field marks in the presentation space, if this option is activated using setSubstituteFieldMark()
	 */
	public char getFieldMarkSubstituteChar();
	/**
	 * Sets the character that will be substituted for field marks in the presentation space, if this option is activated using setSubstituteFieldMark().
	 * @param c A character that will be substituted for field marks in the presentation space, if this option is activated using setSubstituteFieldMark()
	 */
	public void setFieldMarkSubstituteChar(char c);
	/**
	 * Sets the character that will be substituted for a duplicate character in the presentation space, if this option is activated using setSubstituteDuplicate().
	 * @param v A character that will be substituted for a duplicate character in the presentation space, if this option is activated using setSubstituteDuplicate()
	 */
	public void setDuplicateSubstituteChar(char v);
	/**
	 * Returns the character that will be substituted for a duplicate character in the presentation space, if this option is activated using setSubstituteDuplicate().
	 * @return A character that will be substituted for a duplicate character in the presentation space, if this option is activated using setSubstituteDuplicate()
	 */
	public char getDuplicateSubstituteChar();
	/**
	 * Returns, if the host updating currently the presentation space.
	 * @return <center>true</center> - if the host currently updating the presentation space
	 * @return <center>false</center> - if the host currently not updating the presentation space
	 * @see ACLPSHostUpdateListener
	 * @see ACLPSLocalUpdateListener
	 */
	public boolean isHostUpdating();
	/**
	 * Returns, if the client updating the presentation space.
	 * @return <center>true</center> - if it is still written to the presentation space
	 * @return <center>false</center> - if it is write operation finished
	 * @see ACLPSHostUpdateListener
	 * @see ACLPSLocalUpdateListener
	 */
	public boolean isLocalUpdating();
	/**
	 * Returns the cursor position.
	 * @return Position of the cursor in the presentation space
	 */
	public int getCursor();
	/**
	 * Returns the number of rows in the presentation space.
	 * @return Number of rows
	 */
	public int getRows();
	/**
	 * Returns the number of columns in the presentation space.
	 * @return Number of columns
	 */
	public int getColumns();
	/**
	 * Returns, if the emulation is ready for input (unlocked).
	 * @return <center>true</center> - if the emulation is ready for input (unlocked)
	 * @return <center>false</center> - if the emulation is not ready for input
	 * @see #addACLPSReadyForInputListener
	 */
	public boolean isReadyForInput();
	/**
	 * Returns, if at least one of the specified triggers is able to fire at the moment.
	 * @param t Tags used to specify the moment
	 * @param pollTime Time, in milliseconds, between the checks for fulfillment
	 * @param timeout Time in milliseconds to wait, until the trigger fires, or 0 to wait for ever
	 * @return <center>true</center> - if at least one of the specified triggers is able to fire at the moment
	 * @return <center>false</center> - if none of the specified triggers is able to fire at the moment
	 * @see #sendActionAndWait
	 * @see #sendEbcdicAndWait
	 * @see #sendTextAndWait
	 */
	public boolean isTriggered(ACLPSTag[] t, int pollTime, long timeout);
	/**
	 * Adds an 'ACLPSLocalUpdateListener' that will be called if the client wrote data into the ACLPS instance.
	 * @param l The 'ACLPSLocalUpdateListener' that will be called
	 * @see ACLPSHostUpdateListener
	 */
	public void addACLPSLocalUpdateListener(ACLPSLocalUpdateListener l);
	/**
	 * Removes an 'ACLPSLocalUpdateListener'.
	 * @param l An 'ACLPSLocalUpdateListener' that should be removed
	 */
	public void removeACLPSLocalUpdateListener(ACLPSLocalUpdateListener l);
	/**
	 * Adds an 'ACLPSHostUpdateListener' that will be called if the host wrote data into the ACLPS instance.
	 * @param l The 'ACLPSHostUpdateListener' that will be called
	 * @see ACLPSLocalUpdateListener
	 */
	public void addACLPSHostUpdateListener(ACLPSHostUpdateListener l);
	/**
	 * Removes an 'ACLPSHostUpdateListener'.
	 * @param l An 'ACLPSHostUpdateListener' that should be removed
	 */
	public void removeACLPSHostUpdateListener(ACLPSHostUpdateListener l);
	/**
	 * Adds an 'ACLPSCursorListener' that will be called if the cursor of an ACLPS instance has moved.
	 * @param l The 'ACLPSCursorListener' that will be called
	 */
	public void addACLPSCursorListener(ACLPSCursorListener l);
	/**
	 * Removes an 'ACLPSCursorListener'.
	 * @param l An 'ACLPSCursorListener' that should be removed
	 */
	public void removeACLPSCursorListener(ACLPSCursorListener l);
	/**
	 * Adds an 'ACLPSCursorStyleListener' that will be called if the cursor style of an ACLPS instance has changed.
	 * @param l The 'ACLPSCursorStyleListener' that will be called
	 * @see ACLPSCursorStyleEvent#getCursorStyle
	 */
	public void addACLPSCursorStyleListener(ACLPSCursorStyleListener l);
	/**
	 * Removes an 'ACLPSCursorStyleListener'.
	 * @param l An 'ACLPSCursorStyleListener' that should be removed
	 */
	public void removeACLPSCursorStyleListener(ACLPSCursorStyleListener l);
	/**
	 * Reverse-video listeners get an ACLPSReverseVideoEvent whose getReverse() tells whether
	 * reverse video was turned on or off.
	 */
	public void removeACLPSReverseVideoListener(ACLPSReverseVideoListener l);
	/**
	 * Registering the same ACLPSReverseVideoListener here is paired with
	 * removeACLPSReverseVideoListener above, which takes the same instance to stop the calls.
	 */
	public void addACLPSReverseVideoListener(ACLPSReverseVideoListener l);
	/**
	 * The newline listener type is ACLPSVTNewLineListener, even though the method names drop the
	 * VT part; remove takes the instance that was added.
	 */
	public void removeACLPSNewLineListener(ACLPSVTNewLineListener l);
	/**
	 * Each newline event carries the line's characters and a parallel int array of attributes, one
	 * entry per character.
	 */
	public void addACLPSNewLineListener(ACLPSVTNewLineListener l);
	/**
	 * The print listener methods are named addACLPSPrintScreen and removeACLPSPrintScreen, without
	 * the usual Listener suffix; ACLPSPrintListener.printScreen takes no event argument.
	 */
	public void removeACLPSPrintScreen(ACLPSPrintListener l);
	/**
	 * A registered ACLPSPrintListener is called when the host tells the client to print the
	 * presentation space.
	 */
	public void addACLPSPrintScreen(ACLPSPrintListener l);
	/**
	 * Adds an 'ACLPSDataListener' that will be called if the content of an ACLPS instance was changed.
	 * @param l The 'ACLPSDataListener' that will be called
	 */
	public void addACLPSDataListener(ACLPSDataListener l);
	/**
	 * Removes an 'ACLPSDataListener'.
	 * @param l An 'ACLPSDataListener' that should be removed
	 */
	public void removeACLPSDataListener(ACLPSDataListener l);
	/**
	 * Adds an 'ACLPSSizeListener' that will be called if the size of the presentation space has changed.
	 * @param l The 'ACLPSSizeListener' that will be called
	 */
	public void addACLPSSizeListener(ACLPSSizeListener l);
	/**
	 * Removes an 'ACLPSSizeListener'.
	 * @param l An 'ACLPSSizeListener' that should be removed
	 */
	public void removeACLPSSizeListener(ACLPSSizeListener l);
	/**
	 * Adds an 'ACLPSReadyForInputListener' that will be called each time the keyboard is locked or unlocked.
	 * @param l The 'ACLPSReadyForInputListener' that will be called
	 * @see #isReadyForInput
	 */
	public void addACLPSReadyForInputListener(ACLPSReadyForInputListener l);
	/**
	 * Removes an 'ACLPSReadyForInputListener'.
	 * @param l An 'ACLPSReadyForInputListener' that should be removed
	 */
	public void removeACLPSReadyForInputListener(ACLPSReadyForInputListener l);
	/**
	 * Adds an 'ACLPSTriggerListener' that will be called each time a monitored moment can be reached.
	 * @param l The 'ACLPSTriggerListener' that will be called
	 * @param t An array of tags describing the monitored moment
	 * @param pollTime How many time (in ms) should be waited between the status check of the trigger pre-conditions
	 * @param timeout When should the trigger stop checking the pre-conditions?
	 * @return A unique registration ID that identifies this trigger. This ID is usable to remove the trigger before it was fired or times out.
	 * @see #addACLSoundListener
	 */
	public Object addACLPSTriggerListener(ACLPSTriggerListener l, ACLPSTag[] t, int pollTime, long timeout);
	/**
	 * Removes an 'ACLPSTriggerListener'.
	 * @param id A unique registration ID that was returned by a <center>addACLPSTriggerLister</center> call
	 */
	public void removeACLPSTriggerListener(Object id);
	/**
	 * Adds an 'ACLSoundListener' that will be called each time the host tries to play a sound.
	 * @param l The 'ACLSoundListener' that will be called
	 * @see #addACLPSTriggerListener
	 * @see com.fentaza.iConnect.acl.ACLPrinterPanel#addACLSoundListener
	 */
	public void addACLSoundListener(ACLSoundListener l);
	/**
	 * Removes an 'ACLSoundListener'.
	 * @param l An 'ACLSoundListener' that should be removed
	 */
	public void removeACLSoundListener(ACLSoundListener l);
	/**
	 * Returns the Fields instance that contains all fields of the presentation space.
	 * The returned Fields instance is 'live', so all changes of the presentation space are reflected in the fields instance.
	 * @return The Fields instance that contains all fields of the presentation space
	 * @see ACLField
	 */
	public ACLFields getFields();
	/**
	 * Returns the field that contains a specified position of the presentation space.
	 * @param pos The position in the presentation space
	 * @return The field that contains the position 'pos'
	 * @see ACLField
	 */
	public ACLField getField(int pos);
	/**
	 * Moves the cursor to the given position.
	 * @param pos The new position of the cursor
	 */
	public void moveCursor(int pos);
	/**
	 * Sends a string to the host.
	 * @param text The string that should be sent to the host
	 * @return <center>true</center>&nbsp;- if the string was sent successfully
	 * @return <center>false</center>&nbsp;- if some characters could not be converted or the keyboard is locked
	 * @see #sendTextAndWait
	 */
	public boolean sendText(String text);
	/**
	 * Sends a string to the host and waits until one of the given pre-conditions is true.
	 * @param text The string that should be sent to the host
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @return <center>true</center>&nbsp;- if the string was sent successfully
	 * @return <center>false</center>&nbsp;- if some characters could not be converted or the keyboard is locked
	 * @see #sendTextAndWait(String, long, long, ACLPSTag[]) ACLPS.sendTextAndWait(String text, long timeout, long pollTime, ACLPSTag[] t)
	 * @see #sendText
	 * @see #isTriggered
	 */
	public boolean sendTextAndWait(String text, long timeout, long pollTime);
	/**
	 * Sends a string to the host and waits until one of the given pre-conditions is true.
	 * @param text The string that should be sent to the host
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @param conditions An array of tags describing the condition
	 * @return <center>true</center>&nbsp;- if the string was sent successfully
	 * @return <center>false</center>&nbsp;- if some characters could not be converted or the keyboard is locked
	 * @see #sendTextAndWait(String, long, long, Vector) ACLPS.sendTextAndWait(String text, long timeout, long pollTime, Vector conditions)
	 * @see #sendText
	 * @see #isTriggered
	 */
	public boolean sendTextAndWait(String text, long timeout, long pollTime, ACLPSTag[] conditions);
	/**
	 * Sends a string to the host and waits until one of the given pre-conditions is true.
	 * @param text The string that should be sent to the host
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @param conditions A vector containing ACLPSTag objects
	 * @return -1: triggered sth. unknown<br>0: no condition was met<br>1 to conditions.length: number of the condition+1
	 * @see #sendTextAndWait(String, long, long, ACLPSTag[]) ACLPS.sendTextAndWait(String text, long timeout, long pollTime, ACLPSTag[] t)
	 * @see #sendTextAndWait(String, long, long) ACLPS.sendTextAndWait(String text, long timeout, long pollTime)
	 * @see #sendText
	 * @see #isTriggered
	 */
	public int sendTextAndWait(String text, long timeout, long pollTime, Vector conditions);
	/**
	 * Sends an ACLPSAction to the host.
	 * @param action The ACLPS action that should be sent to the host
	 * @return <center>true</center>&nbsp;- if action was sent successfully
	 * @return <center>false</center>&nbsp;- if keyboard is locked
	 * @see #sendActionAndWait
	 */
	public boolean sendAction(int action);
	/**
	 * Sends an ACLPSAction to the host and waits until one of the given pre-conditions is true.
	 * @param action The ACLPS action that should be sent to the host
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @return <center>true</center>&nbsp;- if the string was sent successfully
	 * @return <center>false</center>&nbsp;- if some characters could not be converted or the keyboard is locked
	 * @see #sendActionAndWait(int, long, long, ACLPSTag[]) ACLPS.sendActionAndWait(int action, long timeout, long pollTime, ACLPSTag[] t)
	 * @see #sendAction
	 * @see #isTriggered
	 */
	public boolean sendActionAndWait(int action, long timeout, long pollTime);
	/**
	 * Sends an ACLPSAction to the host and waits until one of the given pre-conditions is true.
	 * @param action The ACLPS action that should be sent to the host
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @param conditions An array of tags describing the condition
	 * @return <center>true</center>&nbsp;- if the string was sent successfully
	 * @return <center>false</center>&nbsp;- if some characters could not be converted or the keyboard is locked
	 * @see #sendActionAndWait(int, long, long, Vector) ACLPS.sendActionAndWait(int action, long timeout, long pollTime, Vector conditions)
	 * @see #sendAction
	 * @see #isTriggered
	 */
	public boolean sendActionAndWait(int action, long timeout, long pollTime, ACLPSTag[] conditions);
	/**
	 * Sends an ACLPSAction to the host and waits until one of the given pre-conditions is true.
	 * @param action The ACLPS action that should be sent to the host
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @param conditions A vector containing ACLPSTag objects
	 * @return -1: triggered sth. unknown<br>0: no condition was met<br>1 to conditions.length: number of the condition+1
	 * @see #sendActionAndWait(int, long, long, ACLPSTag[]) ACLPS.sendActionAndWait(int action, long timeout, long pollTime, ACLPSTag[] t)
	 * @see #sendActionAndWait(int, long, long) ACLPS.sendActionAndWait(int action, long timeout, long pollTime)
	 * @see #sendAction
	 * @see #isTriggered
	 */
	public int sendActionAndWait(int action, long timeout, long pollTime, Vector conditions);
	/**
	 * Writes an array of EBCDIC coded characters (&lt;cr&gt; is xull transffered as &lt;cr&gt;&lt;lf&gt;) to the terminal screen.<br>
	 * @param data The EBCDIC coded character array.
	 * @param offset Transmitting starts at this position in the character array.
	 * @param length Length of data to be transmitted.
	 * @see #sendEbcdicAndWait
	 */
	public boolean sendEbcdic(byte[] data, int offset, int length);
	/**
	 * Writes an array of EBCDIC coded characters (&lt;cr&gt; is xull transffered as &lt;cr&gt;&lt;lf&gt;) to the terminal screen and waits until one of the given pre-conditions is true.<br>
	 * @param data The EBCDIC coded character array.
	 * @param offset Transmitting starts at this position in the character array.
	 * @param length Length of data to be transmitted.
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @return <center>true</center>&nbsp;- if the string was sent successfully
	 * @return <center>false</center>&nbsp;- if some characters could not be converted or the keyboard is locked
	 * @see #sendEbcdic
	 */
	public boolean sendEbcdicAndWait(byte[] data, int offset, int length, long timeout, long pollTime);
	/**
	 * Writes an array of EBCDIC coded characters (&lt;cr&gt; is xull transffered as &lt;cr&gt;&lt;lf&gt;) to the terminal screen and waits until one of the given pre-conditions is true.<br>
	 * @param data The EBCDIC coded character array.
	 * @param offset Transmitting starts at this position in the character array.
	 * @param length Length of data to be transmitted.
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @param conditions An array of tags describing the condition
	 * @return <center>true</center>&nbsp;- if the string was sent successfully
	 * @return <center>false</center>&nbsp;- if some characters could not be converted or the keyboard is locked
	 * @see #sendEbcdic
	 */
	public boolean sendEbcdicAndWait(byte[] data, int offset, int length, long timeout, long pollTime, ACLPSTag[] conditions);
	/**
	 * Writes an array of EBCDIC coded characters (&lt;cr&gt; is xull transffered as &lt;cr&gt;&lt;lf&gt;) to the terminal screen and waits until one of the given pre-conditions is true.<br>
	 * @param data The EBCDIC coded character array.
	 * @param offset Transmitting starts at this position in the character array.
	 * @param length Length of data to be transmitted.
	 * @param timeout The maximum time to wait for a condition match
	 * @param pollTime How often should the code check if a condition is true
	 * @param conditions A vector containing ACLPSTag objects
	 * @return <center>-1</center>&nbsp;- triggered sth. unknown<br>0: no condition was met<br>1 to conditions.length: number of the condition+1
	 * @see #sendEbcdic
	 */
	public int sendEbcdicAndWait(byte[] data, int offset, int length, long timeout, long pollTime, Vector conditions);
	/**
	 * Inserts a string into a rectangular area on the current emulator screen, if an input field is active.
	 * @param text The text string that should be inserted in the rectangle area
	 * @return New position of the cursor or zero if no rectangle is defined
	 */
	public int pasteRectangle(String text);
	/**
	 * Copies a string into the presentation space.
	 * @param text The string that should be copied into the presentation space
	 * @param pos The position in the presentation space
	 * @return The new cursor position (position after last written char)
	 */
	public int setText(String text, int pos);
	/**
	 * Searches for a given text in the presentation space.
	 * @param text The string that should be searched for
	 * @param pos The starting position of the search (default 0)
	 * @param step The searching increment (direction, default 1)
	 * @param ignoreCase Should upper-case and lower-case letter behave differently in the search?
	 * @param wrap If there is no hit in the current search direction should the search continue at the start point (only first position will be matched)? If not and no hit was found, -1 will be returned
	 * @return The position of the first matching character or -1 if the text was not found
	 */
	public int findText(String text, int pos, int step, boolean ignoreCase, boolean wrap);
	/**
	 * Reads data from the presentation space into a char array.
	 * @param buffer The char array into which the presentation space data should be written
	 * @param offset At this index of 'buffer' the data will be written
	 * @param pos The start position in the presentation space
	 * @param step Length of text to be retrieved (string has to be an array with adequate space).
	 */
	public void retrieveText(char[] buffer, int offset, int pos, int step);
	/**
	 * Reads text from the given position in the presentation space.
	 * @param pos The start position in the presentation space
	 * @param step Length of text to be retrieved
	 * @return The text starting at position 'pos'
	 */
	public String retrieveTextString(int pos, int step);
	/**
	 * Gets the character displayed under the cursor, searching the 'pos' position only.
	 * @param pos The position that should be read
	 * @return The character at position 'pos'
	 */
	public char retrieveTextChar(int pos);
	/**
	 * Reads data (in visual format) from the presentation space into a short array.
	 * @param attributes Bit 0 to 2 contains a color attribute, bit 3 is 0 if char is normal, 1 if char is intensified. Default: null
	 * @param offset At this index of 'attributes' the data will be written
	 * @param pos The start position in the presentation space
	 * @param step Length of text to be retrieved (string has to be an array with adequate space).
	 */
	public void retrieveVisual(short[] attributes, int offset, int pos, int step);
	/**
	 * Reads data (in visual format) from the presentation space into an int array.
	 * @param buffer The int array into which the presentation space data should be written
	 * @param offset At this index of 'buffer' the data will be written
	 * @param pos The start position in the presentation space
	 * @param step Length of text to be retrieved (string has to be an array with adequate space).
	 */
	public void retrieveVisual(int[] buffer, int offset, int pos, int step);
	/**
	 * Retrieves the visual attribute byte at the specified position.
	 * @param pos The position
	 * @return The visual attribute byte
	 */
	public int retrieveVisualInt(int pos);
	/**
	 * Retrieves the visual attribute byte at the specified position.
	 * @param pos The position
	 * @return The visual attribute byte
	 */
	public short retrieveVisualShort(int pos);
	/**
	 * Returns the extended behavior attributes.
	 * Example:<br>
	 * <center>
	 * <table border=1 cellspacing=2 cellspadding=4>
	 * <caption>Extended Behavior Flag Attributes</caption>
	 * <tr>
	 * <td>bit 0</td>
	 * <td>space comp</td>
	 * <td>bit 1</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 2</td>
	 * <td>cursor position</td>
	 * <td>bit 3</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 4</td>
	 * <td>end marker</td>
	 * <td>bit 5</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 6</td>
	 * <td>extended color setting</td>
	 * <td>bit 7</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 8</td>
	 * <td>extended highlighting setting</td>
	 * <td>bit 9</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 10</td>
	 * <td>valid check attribute</td>
	 * <td>bit 11</td>
	 * <td>valid extended color attribute</td>
	 * </tr>
	 * <tr>
	 * <td>bit 12</td>
	 * <td>valid extended highlighting attribute</td>
	 * <td>bits 13-15</td>
	 * <td>unused</td>
	 * </tr>
	 * </table>
	 * </center>
	 *
	 * @param buffer The short array into which the presentation space data should be written
	 * @param offset At this index of 'buffer' the data will be written
	 * @param pos Starting position
	 * @param step Length of text to be retrieved (string has to be an array with adequate space).
	 */
	public void retrieveBehavior(short[] buffer, int offset, int pos, int step);
	/**
	 * Returns the extended behavior attributes.
	 * Example:<br>
	 * <center>
	 * <table border=1 cellspacing=2 cellspadding=4>
	 * <caption>Extended Behavior Flag Attributes</caption>
	 * <tr>
	 * <td>bit 0</td>
	 * <td>space comp</td>
	 * <td>bit 1</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 2</td>
	 * <td>cursor position</td>
	 * <td>bit 3</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 4</td>
	 * <td>end marker</td>
	 * <td>bit 5</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 6</td>
	 * <td>extended color setting</td>
	 * <td>bit 7</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 8</td>
	 * <td>extended highlighting setting</td>
	 * <td>bit 9</td>
	 * <td>unused</td>
	 * </tr>
	 * <tr>
	 * <td>bit 10</td>
	 * <td>valid check attribute</td>
	 * <td>bit 11</td>
	 * <td>valid extended color attribute</td>
	 * </tr>
	 * <tr>
	 * <td>bit 12</td>
	 * <td>valid extended highlighting attribute</td>
	 * <td>bits 13-15</td>
	 * <td>unused</td>
	 * </tr>
	 * </table>
	 * </center>
	 *
	 * @param pos Starting position
	 * @return The extended behavior flags at the location specified by <i>pos</i>
	 */
	public short retrieveBehaviorShort(int pos);
	/**
	 * Fills attr from index offset with len bytes of field attributes starting at presentation
	 * space position pos; attr must hold at least offset + len bytes, for example offset 0 and len
	 * 80 need 80 bytes.
	 */
	public void retrieveHllapiFieldAttributes(byte[] attr, int offset, int pos, int len);
	/**
	 * Same buffer rules as retrieveHllapiFieldAttributes: len bytes of extended attributes go into
	 * attr starting at offset, read from position pos onward.
	 */
	public void retrieveHllapiExtendedAttributes(byte[] attr, int offset, int pos, int len);
	/**
	 * Simulate mouse event on host.
	 * The following mouse actions are possible:
	 * <dl>
	 * <dt>0<dd>Simple click at specified coordinates. If the field at x,y is activated the cursor moves to x,y after the click.<br>
	 * <dt>1<dd>Double-click at specified coordinate.<br>
	 * <dt>2<dd>Move the cursor to the specified coordinates. The mouse click events will not be sent to the host system.</p>
	 * </dl>
	 * <dt><b>Notes:</b><dd>Cursor positions start with 0, valid values are 0..(full_cols-1/full_rows-1).</p>
	 * @param x The x coordinate on the screen (column)
	 * @param y The y coordinate on the screen (row)
	 * @param timeout The timeout of the action
	 * @param flag Specifies the event activated at coordinates x, y.
	 * @return False on error
	 */
	public boolean mouseAction(int x, int y, long timeout, int flag);
}
