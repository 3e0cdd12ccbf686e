/*
 * Copies one stream into another through a buffer and reads a whole stream into a byte array;
 * neither stream is closed here.
 */
package aero.followme.utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

  public static long copy(InputStream source, OutputStream sink) throws IOException {
    return copyWithBuffer(source, sink, 8024);
  }

  public static long copyWithBuffer(InputStream source, OutputStream sink, int bufferSize)
      throws IOException {
    final byte[] buffer = new byte[bufferSize];
    long nRead, readTotal = 0;
    // Reads until end of stream (-1); the return value is the sum of every chunk written.
    while (-1 != (nRead = source.read(buffer))) {
      sink.write(buffer, 0, (int)nRead);
      readTotal += nRead;
    }
    return readTotal;
  }

  public static byte[] readAllBytes(InputStream inputStream) throws IOException {
    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    copy(inputStream, baos);
    return baos.toByteArray();
  }
}
