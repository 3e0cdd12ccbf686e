/*
 * A plain holder filled by SharedFileReader; the booleans stay false until a reader sets them.
 */
package aero.followme.utilities;

import java.io.Serializable;

public class SharedFile implements Serializable {

    public byte[] content;
    public boolean isValid;
    public boolean isTemporary;
    public String name;
    public String path;
}
