package com.fentaza.iConnect.acl.emu;

/**
 * Data stream error.
 */
final class DataStreamError implements Cloneable {

  /**
   * Sense code.
   */
  public int sense;

  /**
   * Programming Check code.
   */
  public int progCheck;

  /**
   * Constructor instantiating class data.
   * @param sense      Sense code.
   * @param progCheck  Programming Check code.
   */
  public DataStreamError( int sense, int progCheck ) {
    // Both values are stored exactly as given, without any check.
    this.sense = sense;
    this.progCheck = progCheck;
  }
}
