package com.nordadex.piratelegends;

import java.lang.reflect.Method;

import org.json.JSONObject;

// ---------------------------------------------------------
// Data structure used to store information about methods
// to be invoked in the just-created thread
// ---------------------------------------------------------

public class NDKMessage {
  public Method methodToCall;
  /**
   * Arguments for methodToCall, held as one JSON object.
   */
  public JSONObject methodParams;
}
