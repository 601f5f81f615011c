package com.fentaza.iConnect.jehll;

/**
* This class will be passed to jHllApi.
* If this data will be used for all calling, please consider to set it
* as class variable.
*/
public class Data
{
  /**
   * Stays null until set. ClientAgent answers a null payload with a header-only reply.
   */
  private byte[] data = null;
  /**
  * Default constructor.
  */
  public Data()
  {
  }

  /**
  * Constructor which sets byte array for data.
  * @param data Array of byte data which will be passed to jHllApi.
  */
  public Data(byte[] data)
  {
    this.data = data;
  }

  /**
  * Constructor which sets String for data.
  * @param strData String data which will be passed to jHllApi.
  */
  public Data(String strData)
  {
    if (strData != null)
    {
      // getBytes and getString both use the platform default charset. A round trip keeps only text
      // that this charset can encode.
      data = strData.getBytes();
    }
  }

  /**
  * Method to get byte array from data string.
  * @return byte array data.
  */
  public byte[] getData()
  {
    return data;
  }

  /**
  * Method to set byte array for data string.
  * @param data Array of byte data which will be passed to jHllApi.
  */
  public void setData(byte[] data)
  {
    this.data = data;
  }

  /**
  * Method to get string data if data is not null, return null otherwise.
  * @return String data.
  */
  public String getString()
  {
    String strResult = null;
    if (data != null)
    {
      strResult = new String(data);
    }
    return strResult;
  }

  /**
  * Method to set byte array for data string.
  * @param strData String data which will be passed to jHllApi.
  */
  public void setString(String strData)
  {
    // A null string leaves the current bytes in place, unlike setData(null), which clears them.
    if (strData != null)
    {
      data = strData.getBytes();
    }
  }
}
