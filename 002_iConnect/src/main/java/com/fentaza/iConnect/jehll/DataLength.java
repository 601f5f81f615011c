package com.fentaza.iConnect.jehll;

/**
* This class will be passed to jHllApi to get data length back.
* If this data length will be used for all calling, please consider to set it
* as class variable.
*/
public class DataLength
{
  /**
   * Carries a length into one call and back out. ClientAgent returns whatever value hllapi leaves
   * here.
   */
  private short dataLength = 0;
  /**
  * Default constructor.
  */
  public DataLength()
  {
  }

  /**
  * Constructor which sets data length.
  * @param dataLength data length.
  */
  public DataLength(short dataLength)
  {
    this.dataLength = dataLength;
  }
  /**
  * Method to get data length.
  * @return data length.
  */
  public short getDataLength()
  {
    return dataLength;
  }

  /**
  * Method to set data length.
  * @param dataLength data length.
  */
  public void setDataLength(short dataLength)
  {
    this.dataLength = dataLength;
  }
}
