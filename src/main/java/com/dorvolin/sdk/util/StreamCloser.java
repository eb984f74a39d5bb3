/*
 * Closes a stream that may be null, printing any IOException instead of throwing it, so finally
 * blocks stay short.
 */
package com.dorvolin.sdk.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamCloser {

  public static void closeQuietly(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
