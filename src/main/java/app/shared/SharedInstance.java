package app.shared;

/**
 * The one instance shared by all buffer tables; app.buffer.BufferTable creates it on first use.
 */
public class SharedInstance {

   public static SharedInstance instance;
}
